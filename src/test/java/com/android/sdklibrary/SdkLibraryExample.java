/*
 * Drives the share/login SDK end to end under Robolectric and prints what happens instead of
 * asserting it. SdkServer is started and one SdkDirector is configured, then the same three calls
 * run twice: first with the other app registered in the shadow package manager, then with it
 * deleted. After each call, show reads the activity intent the SDK started, or first taps the
 * install dialog's button. nextStarted and await advance the paused main looper until that start
 * appears. SdkLibraryTest reuses otherApp, await and nextStarted, so changing them affects both
 * files.
 */
package com.android.sdklibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.android.sdklibrary.admin.SdkDirector;
import com.android.sdklibrary.admin.SdkImplBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/**
 * The share/login SDK as its caller uses it: set up, log in, share a link, share an image, first
 * with the other app installed, then without it (the install dialog). Run by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryExample {
    /**
     * Package that otherApp installs or deletes; SdkLibraryTest also checks every started intent's
     * package against it.
     */
    public static final String OTHER_APP = "com.aides.brother.brotheraides";

    /** Installs (or removes) the other app with one activity for each of its two actions. */
    public static void otherApp(boolean installed) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        if (!installed) {
            pm.deletePackage(OTHER_APP);
            return;
        }
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER_APP;
        pm.installPackage(info);
        // Each action gets an activity named OTHER_APP + "." + action, for example
        // OTHER_APP.cn.recently for action cn.recently.
        for (String action : new String[] {"cn.cn.sdk", "cn.recently"}) {
            ComponentName screen = new ComponentName(OTHER_APP, OTHER_APP + "." + action);
            pm.addActivityIfNotPresent(screen);
            IntentFilter filter = new IntentFilter(action);
            // The DEFAULT category is required because implicit startActivity calls and
            // MATCH_DEFAULT_ONLY lookups only match filters that declare it. Without it, the SDK's
            // intents would resolve to nothing even with the package installed.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(screen, filter);
        }
    }

    /** Runs the main looper until done holds (20 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time. Each pass sleeps 10 ms, then runs every task already
        // due on the paused main looper, so work posted there from other threads gets delivered
        // between checks.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The condition is tested before the deadline, so a condition that already holds
            // returns at once without idling. Otherwise the test fails with "timed out" after 20
            // 000 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the code starts, waiting for it. */
    public static Intent nextStarted() throws InterruptedException {
        // A one-element array lets the lambda keep the intent it takes. getNextStartedActivity
        // removes the intent from the queue, so it cannot be read a second time.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so SDK log lines appear in between the printed
        // steps.
        ShadowLog.stream = System.out;
        SdkServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The setters chain on the director, so one expression sets app id, secret, openid, token
        // and id. The same instance is then used for both passes.
        SdkDirector sdk = SdkDirector.getInstance(activity, new SdkImplBuilder())
                .setAppId("10001").setAppSecret("cn-secret-10001")
                .setOpenId("openid-1").setAccessToken("token-1").setId("1");
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        byte[] thumb = new byte[] {1, 2, 3};

        // The installed pass runs first; the second pass deletes the package, while the director
        // keeps its settings across the switch.
        for (boolean installed : new boolean[] {true, false}) {
            otherApp(installed);
            System.out.println("== " + OTHER_APP + (installed ? " installed" : " not installed"));
            System.out.println("-- login");
            sdk.cnAuthLogin(activity);
            show(installed);
            System.out.println("-- share link");
            sdk.shareLink(activity, SdkDirector.LINK, "https://www.download.example/game", "https://www.download.example/thumb.png",
                    thumb, "Come and play", "ddz", "Three players, one deck", "room=7");
            show(installed);
            System.out.println("-- share image");
            sdk.shareImage(activity, SdkDirector.IMAGE, image, thumb, "My hand", "ddz", "win");
            show(installed);
        }
    }

    /** Prints the screen the SDK opened: the other app's, or the install dialog and its action. */
    private static void show(boolean installed) throws Exception {
        if (!installed) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("install dialog showing: " + dialog.isShowing() + "; tapping its download button");
            // In the not-installed case, the intent printed below is the one this button click
            // starts, not a screen of the other app.
            dialog.findViewById(R.id.txt2).performClick();
        }
        Intent intent = nextStarted();
        System.out.println("started action " + intent.getAction() + " package " + intent.getPackage()
                + " data " + intent.getDataString() + " extras " + intent.getExtras());
    }
}
