/*
 * Tests the game's Lua bridge to the plugin SDK end to end. setUp resets plugin state, grants
 * permissions, reports Wi-Fi, starts the game activity, registers Lua function 7 and the host, and
 * registers a plugin callback that records into pluginCalls. Tests call InkeInterface and
 * InKeSdkPluginAPI. They read what reached Lua through LuaHttpTest.luaMessages, which parses the
 * bridge's log lines, and what reached the plugin through pluginCalls. Each test ends by waiting
 * for its telemetry uploads, so none spills into the next test.
 */
package com.sybelix.xsdk;

import static com.quavatro.ingkee.sdkplugin.PluginTestBase.freshPluginState;
import static com.quavatro.ingkee.sdkplugin.PluginTestBase.waitForUploads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.PluginServer;

/** The live plugin bridge, from Lua's calls through the plugin host SDK and back to Lua. */
@RunWith(RobolectricTestRunner.class)
public class InkeInterfaceTest {
    /**
     * Copy-on-write because plugin callbacks may arrive from threads other than the test thread.
     */
    private final List<String> pluginCalls = new CopyOnWriteArrayList<>();
    private Application app;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        PluginServer.start();
        // Only the telemetry lines are cleared here; freshPluginState resets the same plugin state
        // as PluginTestBase does.
        PluginServer.TRACKS.clear();
        app = RuntimeEnvironment.getApplication();
        freshPluginState(app);
        shadowOf(app).grantPermissions(PermissionChecker.REQUIRED_PERMISSIONS);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // 7 is the Lua function id whose messages the bridge logs as "to Lua function 7: ", which
        // luaMessages parses.
        InkeInterface.registerLuaCallFunc(7);
        InkeInterface.registerInke("group-1", "device-1", "inner-1");
        // The plugin, once loaded, registers itself with the SDK.
        InKeSdkPluginAPI.register(new IInkePluginCallback() {
            public void dealLogin(InkeUserInfo user) { pluginCalls.add("login:" + user.openid + ":" + user.sex); }
            public void setXlGlod(int gold) { pluginCalls.add("gold:" + gold); }
            public void dealPay(String productId, boolean ok) { pluginCalls.add("pay:" + productId + ":" + ok); }
            public void dealPush(String push) { pluginCalls.add("push:" + push); }
        });
        // Clears earlier log lines, so luaMessages sees only the messages this test causes.
        ShadowLog.clear();
    }

    /**
     * Summarises each Lua message as "type" or "type:status"; used only in await's failure
     * message.
     */
    private static List<String> luaTypes() throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject msg : LuaHttpTest.luaMessages()) {
            types.add(msg.getString("callfuncType") + (msg.has("status") ? ":" + msg.getString("status") : ""));
        }
        return types;
    }

    /**
     * Polls 400 times at 50 ms, about 20 seconds, for the first message whose "type:status" starts
     * with type. A message without status reads as "TYPE:", so await("INKE_PRELOAD:2") needs
     * status 2 while await("EXCHANGE") accepts any status; an earlier matching message wins.
     */
    private static JSONObject await(String type) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (JSONObject msg : LuaHttpTest.luaMessages()) {
                if ((msg.getString("callfuncType") + ":" + msg.optString("status")).startsWith(type)) {
                    return msg;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " to Lua, got " + luaTypes());
    }

    @Test
    public void redDotAndPreloadReachLua() throws Exception {
        // The red-dot value is expected back unchanged as the message's response.
        InKeSdkPluginAPI.setRedDot("3");
        assertEquals("3", await("REQ_RED_DOT").getString("response"));

        // Preloading is expected to report status 2 and then status 3 to Lua, and to upload a
        // preload download and an install.
        InkeInterface.preloadInke();
        await("INKE_PRELOAD:2");
        await("INKE_PRELOAD:3");
        waitForUploads("sdk_download_preload", "sdk_install");
    }

    @Test
    public void loginOpensThePluginAndExchangeGoesThroughLua() throws Exception {
        // Sex is passed as the string "2" and reaches the plugin as user.sex 2, which gives
        // "login:openid-1:2".
        InkeInterface.loginInke("openid-1", "token-1", "nick", "2", "");
        // Login starts the loading screen; building it from that intent is what drives the plugin
        // start below.
        Intent loading = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(com.quavatro.ingkee.sdkplugin.LoadingActivity.class, loading).setup();
        // Each pass calls luaMessages to idle the main looper, so posted start steps run; it gives
        // up after 400 passes of 50 ms.
        for (int i = 0; i < 400 && !PluginCore.getInstance().isStarted(); i++) {
            LuaHttpTest.luaMessages();
            Thread.sleep(50);
        }
        assertTrue(PluginCore.getInstance().isStarted());
        assertEquals(List.of("login:openid-1:2"), pluginCalls);
        assertEquals("com.quavatro.ingkee.sdk.InkeMainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The plugin asks the host to pay: loading layer and EXCHANGE to Lua.
        InKeSdkPluginAPI.resultPay(game, "prod-9");
        // A pay request reaches Lua as EXCHANGE with the product in preId, and it also starts a
        // loading layer on the game.
        assertEquals("prod-9", await("EXCHANGE").getString("preId"));
        Intent layer = nextStarted(LoadingActivity.class);
        InkeInterface.openPApp("https://pay.example/order/1");
        assertEquals("https://pay.example/order/1", nextStarted(XLWaitView.class).getStringExtra("loadUrl"));
        InkeInterface.openPSelectView("{\"order\":1}");
        assertEquals("{\"order\":1}", nextStarted(XLSelectView.class).getStringExtra("orderInfo"));
        // The layer is built from its intent only now, so pSuccess can be seen to finish it.
        LoadingActivity shown = Robolectric.buildActivity(LoadingActivity.class, layer).setup().get();
        InkeInterface.pSuccess();
        assertTrue(shown.isFinishing());
        // A second payment answered with pFail reaches the plugin as "pay:prod-10:false".
        InKeSdkPluginAPI.resultPay(game, "prod-10");
        InkeInterface.pFail();
        InkeInterface.updateUserAssets(120);
        assertEquals(List.of("login:openid-1:2", "pay:prod-9:true", "pay:prod-10:false", "gold:120"), pluginCalls);
        assertEquals(120, InKeSdkPluginAPI.getXlGold());

        // Exit reaches Lua as INKE_CLOSE; the session's five telemetry events must then all be on
        // the server.
        InKeSdkPluginAPI.exit();
        await("INKE_CLOSE");
        waitForUploads("sdk_start", "sdk_download", "sdk_install", "sdk_startup", "sdk_use_duration");
    }

    /**
     * Idles the main looper so posted activity starts happen, then takes the game's next started
     * activity and checks its class. getNextStartedActivity consumes the intent, so successive
     * calls see successive screens.
     */
    private Intent nextStarted(Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
