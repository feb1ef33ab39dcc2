/*
 * Maps the active network to one of three codes: none, Wi-Fi or mobile.
 */
package com.dalsalia.huyusdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型，随统计上报
 */
public class NetUtils {

    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;

    /**
     * Needs AndroidUtils' context to be set; with a null context the call throws. Any connected
     * network that is not Wi-Fi, Ethernet included, counts as NET_MOBILE.
     */
    public static int getNetState() {
        ConnectivityManager manager = (ConnectivityManager) AndroidUtils.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or a missing active network both lead to NET_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
