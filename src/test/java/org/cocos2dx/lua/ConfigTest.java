/*
 * Checks that config.json values reach the game code: ConstString's static fields, AppInfo's
 * channel, the voice id picked by the isDebug flag, and null fields when the file cannot be found.
 * The last test loads fresh copies of AppInfo and ConstString through a class loader that hides
 * config.json, so their static setup runs again without the file.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/** config.json read through AppInfo and ConstString. */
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
        // m_jsonObject_extra is private, so reflection is used to change isDebug on the parsed
        // object after construction; the next assertion proves the VOICE_ID lookup reads the flag
        // on each call and does not keep the first answer.
        Field extra = AppInfo.class.getDeclaredField("m_jsonObject_extra");
        extra.setAccessible(true);
        ((JSONObject) extra.get(info)).put("isDebug", "0");
        assertEquals("voice-release", info.getExtraStringByKey("VOICE_ID"));
        // An unknown key gives null rather than throwing.
        assertEquals(null, info.getExtraStringByKey("noSuchKey"));
    }

    @Test
    public void missingConfigLeavesConstStringsNull() throws Exception {
        // AppInfo and ConstString loaded afresh by a loader that has no assets/config.json.
        ClassLoader noConfig = new ClassLoader(getClass().getClassLoader()) {
            @Override
            public InputStream getResourceAsStream(String name) {
                return name.endsWith("config.json") ? null : super.getResourceAsStream(name);
            }

            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // All other classes come from the parent, so the fresh copies still share
                // JSONObject and the Android classes with the test.
                if (!name.equals(AppInfo.class.getName()) && !name.equals(ConstString.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // A second request for the same name must return the class already defined,
                // because calling defineClass twice for one name in one loader throws
                // LinkageError.
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                // The parent's class bytes are defined again in this loader, which gives a second
                // class with its own statics, initialised separately from the copy the other tests
                // use.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] code = in.readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // forName with initialize set to true runs the fresh ConstString's static initialiser, and
        // get(null) reads the static field.
        assertNull(Class.forName(ConstString.class.getName(), true, noConfig).getField("meizuAppID").get(null));
    }
}
