package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** S2: config.json read through AppInfo and ConstString. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void constStringReadsCustomExtra() {
        assertEquals("110001", ConstString.meizuAppID);
        assertEquals("qiyu-app-key", ConstString.qiyuAppKey);
        assertEquals("com.dalsalia.ddz", ConstString.packageName);
        assertEquals("voice-debug", ConstString.yayaVoiceId);
        assertEquals("official", AppInfo.getInstance().get_channel());
    }

    @Test
    public void voiceIdFollowsIsDebug() throws Exception {
        AppInfo info = new AppInfo();
        assertEquals("voice-debug", info.getExtraStringByKey("VOICE_ID"));
        Field extra = AppInfo.class.getDeclaredField("m_jsonObject_extra");
        extra.setAccessible(true);
        ((JSONObject) extra.get(info)).put("isDebug", "0");
        assertEquals("voice-release", info.getExtraStringByKey("VOICE_ID"));
        assertEquals(null, info.getExtraStringByKey("noSuchKey"));
    }
}
