package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for the Tencent X5 web core (not served): there is no X5 core here, so the system WebView stays. */
public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Loaded);

        void onCoreInitFinished();
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
