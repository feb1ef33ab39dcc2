/*
 * Keeps one static application Context for the huyusdk code. NetUtils and the preference readers
 * fail until it has been set through init or setApplicationContext.
 */
package com.dalsalia.huyusdk.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context that the preference helpers and URL choice read.
 */
public class AndroidUtils {

    private static Context sApplicationContext;

    /**
     * Called on every load that has an activity; the ids are given for the SDK's init.
     */
    public static void init(String appId, String appKey, String userId, Activity activity) {
        // Only the activity is used; the app context is taken from it, so the activity itself is
        // not held.
        setApplicationContext(activity.getApplicationContext());
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    /**
     * Null until init or setApplicationContext has run.
     */
    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
