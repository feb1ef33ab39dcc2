/*
 * Reads a boolean switch from the shared preferences file "xl_ad_log". It is false when the key
 * was never written, and MODE_MULTI_PROCESS makes the read see values written by other processes
 * of the app.
 */
package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;

/**
 * 调试开关：为 true 时请求走调试服务器
 */
public class LogPreferenceHelper {

    private static final String PREFERENCE_NAME = "xl_ad_log";
    private static final String DEBUG_SERVER = "debug_server";

    /**
     * Reads the preferences on every call, so a change takes effect on the next request without a
     * restart.
     */
    public static boolean isDebugServer(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).getBoolean(DEBUG_SERVER, false);
    }
}
