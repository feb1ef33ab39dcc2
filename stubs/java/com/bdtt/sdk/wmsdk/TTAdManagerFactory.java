/*
 * Every call gets the same manager; context is not used.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

/** Stand-in for the ByteDance (Pangle) ad SDK's entry point (not served): one manager per process. */
public class TTAdManagerFactory {
    private static TTAdManager sManager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }
}
