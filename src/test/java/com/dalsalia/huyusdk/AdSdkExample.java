package com.dalsalia.huyusdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsalia.huyusdk.activity.WebViewActivity;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.sharedpreference.AdConfigPreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AdPlatformServer;

/**
 * Example of the ad SDK, doing its caller's part against the stand-in ad platform: a splash for
 * slot 1001 (served with an own "ZhiKe" ad) loaded into a container, shown with countdown and
 * skip, clicked (the web screen opens). Prints the listener's events and the stats the platform
 * received. Run: see README "Examples".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkExample {
    private Activity activity;

    @Test
    public void run() throws Exception {
        AdPlatformServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        splash();
        printStats();
    }

    private void splash() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADSlot slot = new ADSlot.Builder().setMid("1001").setAppId("demo").setShowTick(true).build();

        System.out.println("== splash, first load: cloud control not there yet");
        new SplashAD().loadSplashAD(activity, container, slot, listener("splash#1"));
        await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig("1001")));
        System.out.println("cloud control requests (v=): " + AdPlatformServer.CLOUD_REQUESTS
                + ", slot config requests (mid=): " + AdPlatformServer.CONFIG_REQUESTS);

        System.out.println("== splash, second load: the own ad from the stored slot config");
        new SplashAD().loadSplashAD(activity, container, slot, listener("splash#2"));
        idle(Duration.ZERO);
        idle(Duration.ofSeconds(1));
        ImageView image = container.findViewById(R.id.hys_iv_splash);
        await(() -> image.getDrawable() != null);
        System.out.println("creative loaded: " + image.getDrawable().getIntrinsicWidth() + "x"
                + image.getDrawable().getIntrinsicHeight());

        container.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("web screen opened: " + shadowOf(page).getLastLoadedUrl());

        View skip = container.findViewById(R.id.hys_jump_layout);
        skip.performClick();
        idle(Duration.ofSeconds(10));
    }

    private void printStats() {
        // The click is the last step posted.
        await(() -> AdPlatformServer.STATS.stream().anyMatch(r -> r.get("type").getAsInt() == 3));
        System.out.println("== stats received by the platform");
        for (JsonObject record : AdPlatformServer.STATS) {
            System.out.println("stat " + record);
        }
    }

    private static SplashADListener listener(final String name) {
        return new SplashADListener() {
            @Override public void onADDismissed() { System.out.println(name + " onADDismissed"); }
            @Override public void onNoAD(ADError e) { System.out.println(name + " onNoAD " + e.getMessage()); }
            @Override public void onADPresent() { System.out.println(name + " onADPresent"); }
            @Override public void onADClicked() { System.out.println(name + " onADClicked"); }
            @Override public void onADTick(long ms) { System.out.println(name + " onADTick " + ms); }
        };
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until done holds (network replies arrive through it). */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
