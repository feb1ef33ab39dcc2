/*
 * Wraps the Logger library so debug, error and JSON messages reach logcat only while one static
 * switch is on. The static block registers a pretty-format adapter with the fixed tag when the
 * class loads.
 */
package com.dalsalia.huyusdk.base.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtil {

    private static String TAG = "xianlaisdk ";
    /**
     * Off by default, so d, e and json drop every message until setLogOn(true) is called.
     */
    private static boolean sLogOn = false;

    static {
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(TAG)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    /**
     * 打印debug日志，仅在日志开关打开时输出。
     * @param obj
     * @param msg
     */
    public static void d(Object obj,String msg) {
        // Only msg is logged; obj is ignored.
        if(sLogOn)Logger.d(msg);
    }

    public static void e(String msg) {
        if(sLogOn)Logger.e(msg);
    }

    public static void json(String msg) {
        if(sLogOn)Logger.json(msg);
    }

    public static boolean isLogOn() {
        return sLogOn;
    }

    public static void setLogOn(boolean logOn) {
        sLogOn = logOn;
    }
}
