package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's Xiaomi push channel (not served): no Xiaomi push service here. */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "register appId=" + appId);
    }
}
