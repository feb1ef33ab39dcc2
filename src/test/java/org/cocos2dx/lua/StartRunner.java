/*
 * Drives the app's start-up end to end under Robolectric: it starts PluginServer, fakes a
 * connected Wi-Fi network and granted permissions, opens AppActivity, then makes the
 * InkeInterface, InKeSdkPluginAPI and QRCodeInterface calls in the game's order, printing each
 * step. Much of the work is queued on the main looper, so after each step the test idles it, or
 * polls with waitFor until a plugin status is reached or the time runs out. Robolectric only
 * records activities that are started, so the test takes each started intent and builds that
 * activity itself.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quavatro.ingkee.common.base.utils.permission.PermissionChecker;
import com.quavatro.ingkee.sdkplugin.IInkePluginCallback;
import com.quavatro.ingkee.sdkplugin.InKeSdkPluginAPI;
import com.quavatro.ingkee.sdkplugin.LoadingActivity;
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;
import com.sybelix.xsdk.InkeInterface;
import com.sybelix.xsdk.QRCodeInterface;
import com.sybelix.xsdk.QRScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.PluginServer;

/**
 * The start (README): Robolectric creates AGApplication from the manifest, then the launcher
 * AppActivity opens; then the Lua game's part: its bridge calls, as the game makes them. The
 * stand-in servers answer in place of the outside ones. Run with -Drobolectric.logging=stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    @Test
    public void start() throws Exception {
        PluginServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device: Wi-Fi, and the user grants what the live plugin asks for.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's network is what getActiveNetworkInfo returns to the app: connected, type
        // TYPE_WIFI, subtype 0, available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric reports runtime permissions as denied until they are granted on the shadow
        // application.
        shadowOf(app).grantPermissions(PermissionChecker.REQUIRED_PERMISSIONS);

        System.out.println("== AppActivity (the game's activity) opens");
        // setup() takes the activity through create, start, post-create, resume and visible before
        // any Lua-side call is made.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        System.out.println("== started: " + activity.getClass().getName());

        System.out.println("== Lua: InkeInterface.registerLuaCallFunc(1); registerInke; preloadInke");
        InkeInterface.registerLuaCallFunc(1);
        InkeInterface.registerInke("ddz-group", "device-1", "inner-1");
        InkeInterface.preloadInke();
        // The preload ends when its install has ended (STATUS_INSTALL, or STATUS_INSTALL_ERROR).
        waitFor(() -> PluginCore.getInstance().getStatus() == PluginCore.STATUS_INSTALL
                || PluginCore.getInstance().getStatus() == PluginCore.STATUS_INSTALL_ERROR, 20000);

        System.out.println("== plugin (loaded): InKeSdkPluginAPI.register");
        // The callbacks only print what the plugin hands back, so nothing about login, gold, pay
        // or push is asserted.
        InKeSdkPluginAPI.register(new IInkePluginCallback() {
            @Override
            public void dealLogin(InkeUserInfo userInfo) {
                System.out.println("== plugin got login: " + userInfo.openid);
            }

            @Override
            public void setXlGlod(int gold) {
                System.out.println("== plugin got gold: " + gold);
            }

            @Override
            public void dealPay(String productId, boolean success) {
                System.out.println("== plugin got pay result: " + productId + " " + success);
            }

            @Override
            public void dealPush(String push) {
                System.out.println("== plugin got push: " + push);
            }
        });

        System.out.println("== Lua: InkeInterface.loginInke (the live plugin opens)");
        InkeInterface.loginInke("openid-1", "token-1", "player", "1", "");
        // The intent that login recorded is built as LoadingActivity so the plugin actually runs.
        Intent loading = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        // A time-out does not fail the test: it carries on and prints false.
        waitFor(() -> PluginCore.getInstance().isStarted(), 20000);
        System.out.println("== plugin open: " + PluginCore.getInstance().isStarted());

        System.out.println("== plugin: red dot, asks to pay; Lua: pSuccess, updateUserAssets; plugin exits");
        InKeSdkPluginAPI.setRedDot("1");
        InKeSdkPluginAPI.resultPay(activity, "gold-60");
        // Runs what resultPay posted before the Lua-side pSuccess and updateUserAssets(60) replies
        // follow.
        idle();
        InkeInterface.pSuccess();
        InkeInterface.updateUserAssets(60);
        InKeSdkPluginAPI.exit();
        idle();

        System.out.println("== Lua: sendHttpRequestGet / sendHttpRequestPost");
        InkeInterface.sendHttpRequestGet("https://web.service.example/app/sdk_upgrade_api?os=android", "", "HTTP_GET");
        InkeInterface.sendHttpRequestPost("https://web.service.example/app/sdk_upgrade_api", "{\"os\":\"android\"}", "{\"X-Game\":\"ddz\"}", "HTTP_POST");
        // A condition that is never true makes waitFor pump the looper for the whole 2000 ms,
        // giving both requests time to answer.
        waitFor(() -> false, 2000);

        System.out.println("== Lua: QRCodeInterface.registerLuaCallFunc(2); QRCodeInterface.openQRScan()");
        QRCodeInterface.registerLuaCallFunc(2);
        QRCodeInterface.openQRScan();
        idle();
        // openQRScan may start other activities first; intents are skipped until one names
        // QRScanActivity, and scan is null if none does.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        while (scan != null && !scan.getComponent().getClassName().equals(QRScanActivity.class.getName())) {
            scan = shadowOf(activity).getNextStartedActivity();
        }
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, scan).setup().get();
        System.out.println("== scanner open: " + scanner.getClass().getName());
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds or the time is up. */
    private static void waitFor(java.util.function.BooleanSupplier done, long millis) throws InterruptedException {
        // Each pass checks done first, then idles and sleeps 50 ms so other threads can post; the
        // last idle runs what came in during the final sleep. Example: millis 2000 with done never
        // true gives about 40 passes, then the method returns normally.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }
}
