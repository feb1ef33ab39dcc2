package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's Meizu push channel (not served): no Meizu push service here. */
public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "register appId=" + appId);
    }
}
