/*
 * Process-wide hook for uncaught exceptions. getInstance builds a single instance that keeps the
 * application context and the default handler in place at that moment, and install() puts this
 * instance in front of it. On a crash, it reports the stack trace through
 * SdkTrackEvents.reportCrash, ignoring any error from that, and waits 500 ms. It then passes the
 * throwable to the captured handler. The previous handler is captured at construction, not in
 * install, so a handler set between the two calls is bypassed.
 */
package com.quavatro.ingkee.sdkplugin.crash;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quavatro.ingkee.sdkplugin.track.SdkTrackEvents;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    //CrashHandler实例
    private static CrashHandler instance;
    //程序的Context对象
    private Application application;
    //系统默认的UncaughtException处理类
    private UncaughtExceptionHandler defaultHandler;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler(Context context) {
        application = (Application) context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** 安装 */
    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance(Context context) {
        // Only the first call's context is used; contexts passed in later calls are ignored.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            SdkTrackEvents.reportCrash(Log.getStackTraceString(e));
        } catch (Throwable ex) {
        }

        try {
            //延迟500毫秒后交给系统默认处理
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        defaultHandler.uncaughtException(t, e);
    }

}
