/*
 * Runs one scripted pass through the ad SDK and prints it instead of asserting. A two-load splash
 * for slot 1001 is clicked and skipped, then a banner, an interstitial, a rewarded video and a
 * portrait splash follow. Finally every stat record the server received is printed. Unlike
 * AdNetworksTest, no slot is primed beforehand, so loads that need a stored slot config are issued
 * twice, the first one only to fetch it. Printer and listener() tag each line with a name, so the
 * events of different loads can be told apart.
 */
package com.dalsalia.huyusdk;

import static com.dalsalia.huyusdk.AdNetworksTest.withText;
import static com.dalsalia.huyusdk.AdSdkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalsalia.huyusdk.activity.PortraitSplashActivity;
import com.dalsalia.huyusdk.activity.WebViewActivity;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListener;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListener;
import com.dalsalia.huyusdk.core.stat.IStat;
import com.dalsalia.huyusdk.sharedpreference.AdConfigPreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.AdPlatformServer;

/**
 * Example of the ad SDK, doing its caller's part against the stand-in ad platform: a splash for
 * slot 1001 (served with an own "ZhiKe" ad) loaded into a container, shown with countdown and
 * skip, clicked (the web screen opens); then, through the stand-ins of the ad networks, a banner
 * (Tencent), an interstitial (ByteDance), a rewarded video (ByteDance) and a portrait splash
 * (ByteDance, in its own activity). Prints the listeners' events and the stats the platform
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
        networks();
        printStats();
    }

    private void splash() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // setShowTick(true) makes the splash report onADTick, so the countdown appears in the
        // output.
        ADSlot slot = new ADSlot.Builder().setMid("1001").setAppId("demo").setShowTick(true).build();

        System.out.println("== splash, first load: cloud control not there yet");
        // Runs before any cloud control or slot config is stored. The await waits until the slot
        // config reaches preferences, and the printed counters show which requests the server got.
        new SplashAD().loadSplashAD(activity, container, slot, listener("splash#1"));
        await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig("1001")));
        System.out.println("cloud control requests (v=): " + AdPlatformServer.CLOUD_REQUESTS
                + ", slot config requests (mid=): " + AdPlatformServer.CONFIG_REQUESTS);

        System.out.println("== splash, second load: the own ad from the stored slot config");
        new SplashAD().loadSplashAD(activity, container, slot, listener("splash#2"));
        // A zero-length idle runs only the tasks already due; the extra second lets the second
        // load's delayed steps run before the image view is looked up.
        idle(Duration.ZERO);
        idle(Duration.ofSeconds(1));
        ImageView image = container.findViewById(R.id.hys_iv_splash);
        await(() -> image.getDrawable() != null);
        System.out.println("creative loaded: " + image.getDrawable().getIntrinsicWidth() + "x"
                + image.getDrawable().getIntrinsicHeight());

        container.performClick();
        // The click only records the WebViewActivity start, so the activity is built from that
        // intent to see which URL its WebView loaded.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the web activity's content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("web screen opened: " + shadowOf(page).getLastLoadedUrl());

        View skip = container.findViewById(R.id.hys_jump_layout);
        // Skipped after the click, then 10 s of idling let the remaining countdown and dismissal
        // tasks finish before the network part replaces the content view.
        skip.performClick();
        idle(Duration.ofSeconds(10));
    }

    /**
     * Slots 2006-2012 name ByteDance and Tencent sources. Loads without a container (video,
     * interstitial) only fetch the slot config the first time; the next load uses it.
     */
    private void networks() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        System.out.println("== banner, slot 2008 (Tencent): slot config fetched, then the banner shown");
        new BannerAD().loadBannerAD(activity, container, slot("2008"), new Printer("banner"));
        // The banner load fetches its config itself and then adds the banner to the container; 100
        // ms more lets its display callbacks run.
        await(() -> container.getChildCount() > 0);
        idle(Duration.ofMillis(100));
        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        System.out.println("container holds " + banner.getClass().getName());
        banner.getChildAt(0).performClick();
        withText(banner, "×").performClick();

        System.out.println("== interstitial, slot 2009 (ByteDance)");
        new InterstitialAD().loadInterstitialAD(activity, slot("2009"), new Printer("interstitial#1"));
        // The first interstitial load only stores the slot config; the second load, made once the
        // config is there, shows the dialog.
        await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig("2009")));
        new InterstitialAD().loadInterstitialAD(activity, slot("2009"), new Printer("interstitial#2"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        idle(Duration.ofMillis(100));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "×").performClick();
        // Three seconds after the close let the close callbacks and their stats go out.
        idle(Duration.ofSeconds(3));

        System.out.println("== rewarded video, slot 2006 (ByteDance)");
        new VideoAD().loadVideoAD(activity, slot("2006"), new Printer("video#1"));
        await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig("2006")));
        VideoAD video = new VideoAD();
        video.loadVideoAD(activity, slot("2006"), new Printer("video#2"));
        // Waits until the video is cached, then 3 s more, so the load's wait period ends before
        // the video is shown.
        await(() -> VideoAD.hasVideoAD("2006"));
        idle(Duration.ofSeconds(3));
        System.out.println("hasVideoAD " + VideoAD.hasVideoAD("2006") + ", showing it");
        video.showVideoAD("2006", activity);
        // Six seconds of playback pass before × closes the dialog; hasVideoAD is then printed a
        // second time.
        idle(Duration.ofSeconds(6));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "×").performClick();
        System.out.println("hasVideoAD " + VideoAD.hasVideoAD("2006"));

        System.out.println("== portrait splash, slot 2012 (ByteDance), in its own activity");
        new SplashAD().loadSplashAD(activity, container, slot("2012"), listener("portrait"));
        // peekNextStartedActivity leaves the start queued, so the following getNextStartedActivity
        // still returns it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + intent.getComponent().getShortClassName());
        PortraitSplashActivity portrait = Robolectric.buildActivity(PortraitSplashActivity.class, intent).setup().get();
        // Six seconds pass the portrait splash's 5 s display, so its finishing state can be
        // printed.
        idle(Duration.ofSeconds(6));
        System.out.println("portrait splash finished: " + portrait.isFinishing());
    }

    private static ADSlot slot(String mid) {
        return new ADSlot.Builder().setMid(mid).setAppId("demo").build();
    }

    /** Prints the events of a banner, interstitial or video listener. */
    private static class Printer implements BannerListener, InterstitialListener, IVideoADListener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        private void print(String event) {
            System.out.println(name + " " + event);
        }

        @Override public void onADDismissed() { print("onADDismissed"); }
        @Override public void onNoAD(ADError e) { print("onNoAD " + e.getMessage()); }
        @Override public void onADPresent() { print("onADPresent"); }
        @Override public void onADClicked() { print("onADClicked"); }
        @Override public void onADCached() { print("onADCached"); }
        @Override public void onADLoaded(IVideoAD ad) { print("onADLoaded"); }
        @Override public void onAdShow() { print("onAdShow"); }
        @Override public void onAdVideoBarClick() { print("onAdVideoBarClick"); }
        @Override public void onAdClose() { print("onAdClose"); }
        @Override public void onVideoComplete() { print("onVideoComplete"); }
        @Override public void onRewardVerify(boolean ok, int amount, String name) { print("onRewardVerify " + ok); }
    }

    private void printStats() {
        // The click is the last step posted.
        await(() -> AdPlatformServer.STATS.stream().anyMatch(r -> r.get("type").getAsInt() == IStat.CLICK_AD));
        System.out.println("== stats received by the platform");
        for (JsonObject record : AdPlatformServer.STATS) {
            System.out.println("stat " + record);
        }
    }

    /**
     * Splash listener that prints every callback, ticks included, prefixed by the load's name.
     */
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
        // Advances the looper clock by the duration and runs every task due in that span;
        // Duration.ZERO runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
