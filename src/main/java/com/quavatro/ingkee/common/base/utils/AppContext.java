/*
 * Static holder for the application Context and Application used across the SDK. The getters do
 * not check for null, so getResources and getPackageName throw if they are called before
 * setContext.
 */
package com.quavatro.ingkee.common.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context for code that has none at hand. Set by InKeApplication in
 * attachBaseContext and again in onCreate.
 */
public class AppContext {

    /**
     * Set at most to the application context; it is kept for the whole process.
     */
    private static Context context;
    private static Application application;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Null until setContext has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
