/*
 * Checks that XLBuglyReport passes Lua errors and log lines to Bugly only after initCrashReport,
 * and how it shapes them. Two Robolectric shadows replace the static
 * InnerApi.postCocos2dxCrashAsync and BuglyLog methods so that each call is appended as a string
 * to the shared calls list, which the test compares in full.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.inner.InnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Lua crash reporting through the real Bugly package; its report and log calls are recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {XLBuglyReportTest.RecordingInnerApi.class, XLBuglyReportTest.RecordingBuglyLog.class})
public class XLBuglyReportTest {
    // Static so the shadows and the test share it; nothing clears it between tests.
    static final List<String> calls = new ArrayList<>();

    @Implements(InnerApi.class)
    public static class RecordingInnerApi {
        @Implementation
        protected static void postCocos2dxCrashAsync(int category, String name, String reason, String stack) {
            // Records category, name, reason and stack in that order, so the expected strings show
            // where XLBuglyReport puts each part.
            calls.add("crash " + category + " " + name + " | " + reason + " | " + stack);
        }
    }

    @Implements(BuglyLog.class)
    public static class RecordingBuglyLog {
        @Implementation protected static void e(String tag, String msg) { calls.add("e " + tag + " " + msg); }
        @Implementation protected static void w(String tag, String msg) { calls.add("w " + tag + " " + msg); }
        @Implementation protected static void i(String tag, String msg) { calls.add("i " + tag + " " + msg); }
        @Implementation protected static void d(String tag, String msg) { calls.add("d " + tag + " " + msg); }
        @Implementation protected static void v(String tag, String msg) { calls.add("v " + tag + " " + msg); }
    }

    @Test
    public void reportsOnlyAfterInitWithNameCutAndLevels() {
        // The activity is opened first; the two calls before initCrashReport must then leave calls
        // empty.
        Robolectric.buildActivity(AppActivity.class).setup();
        XLBuglyReport.buglyReportLuaException("[string \"a.lua\"]:12: nil value", "stack");
        XLBuglyReport.buglyLog("1", "early");
        assertTrue(calls.isEmpty());

        XLBuglyReport.initCrashReport("bugly-app-id");
        XLBuglyReport.buglySetUserId("user-1");
        XLBuglyReport.buglySetTag("7");
        XLBuglyReport.buglyAddUserValue("room", "7");
        // Worked case: the name sent is the text before the first colon, [string "a.lua"], and the
        // whole message is the reason, with category 6. "plain error" has no colon, so it is both
        // name and reason.
        XLBuglyReport.buglyReportLuaException("[string \"a.lua\"]:12: nil value", "stack");
        XLBuglyReport.buglyReportLuaException("plain error", "stack2");
        // An empty stack yields no crash entry, as the expected list shows.
        XLBuglyReport.buglyReportLuaException("no stack", "");
        // Levels 1 to 5 map to e, w, i, d and v with tag luaLog; 0 and 6 record nothing.
        for (String level : new String[] {"0", "1", "2", "3", "4", "5", "6"}) {
            XLBuglyReport.buglyLog(level, "msg" + level);
        }
        assertEquals(List.of(
                "crash 6 [string \"a.lua\"] | [string \"a.lua\"]:12: nil value | stack",
                "crash 6 plain error | plain error | stack2",
                "e luaLog msg1", "w luaLog msg2", "i luaLog msg3", "d luaLog msg4", "v luaLog msg5"), calls);
    }
}
