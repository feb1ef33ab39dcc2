/*
 * Tests the app as Robolectric creates it from the manifest. It checks the application class and
 * its global reference, the game activity becoming the Cocos2d-x context, and push token and
 * message fields stored in the "PushDataManager" preferences. It also checks that one receiver is
 * declared for the push broadcast action. Tests share no setup and read the application
 * Robolectric built.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.sybelix.xsdk.GlobalVariables;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Start, push capture and the Meizu receiver: the app as Android creates it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Preferences where startup and the push handlers store the token and message fields under
     * "YOUMENG_" keys.
     */
    private SharedPreferences pushData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PushDataManager", Context.MODE_PRIVATE);
    }

    @Test
    public void appStartsAndGameActivityOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AGApplication);
        // Startup is expected to publish the same application object in
        // GlobalVariables.application.
        assertSame(RuntimeEnvironment.getApplication(), GlobalVariables.application);
        assertTrue(XsdkConfig.isUseUmengPush());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Idles the main looper so posted startup work has run before the context is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pushTokenAndMessageFieldsAreStored() throws Exception {
        // The token is stored at startup; the test expects 40 characters, equal to the static
        // myToken.
        String token = pushData().getString("YOUMENG_DeviceToken", null);
        assertEquals(40, token.length());
        assertEquals(token, AGApplication.myToken);

        JSONObject json = new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"Match\",\"text\":\"Your table is ready\",\"after_open\":\"go_custom\","
                + "\"custom\":\"room=7\"},\"extra\":{\"room\":\"7\"}}");
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // The message handler is expected to store title, msg_id and extra, with extra written in
        // map form as "{room=7}"; the absent url is stored as the text "null".
        agent.getMessageHandler().handleMessage(RuntimeEnvironment.getApplication(), new UMessage(json));
        assertEquals("Match", pushData().getString("YOUMENG_title", null));
        assertEquals("m1", pushData().getString("YOUMENG_msg_id", null));
        assertEquals("{room=7}", pushData().getString("YOUMENG_extra", null));
        assertEquals("null", pushData().getString("YOUMENG_url", null));

        // Changing custom to room=9 shows that the click handler stores the value from this
        // message, not one left from before.
        json.getJSONObject("body").put("custom", "room=9");
        agent.getNotificationClickHandler().handleMessage(RuntimeEnvironment.getApplication(), new UMessage(json));
        assertEquals("room=9", pushData().getString("YOUMENG_custom", null));
    }

    @Test
    public void meizuPushReceiverIsRegistered() {
        // Asks the package manager for manifest receivers of this action; exactly one, of the
        // named class, must match.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent("com.meizu.flyme.push.intent.MESSAGE"), 0);
        assertEquals(1, receivers.size());
        assertEquals("com.dalsalia.ddz.MeizuReceiver", receivers.get(0).activityInfo.name);
    }
}
