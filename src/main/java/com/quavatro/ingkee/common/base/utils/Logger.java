/*
 * Writes info and debug lines to logcat.
 */
package com.quavatro.ingkee.common.base.utils;

import android.util.Log;

/**
 * The SDK's log, written to logcat under the caller's tag.
 */
public class Logger {

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
