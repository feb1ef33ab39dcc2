package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

/** Stand-in for Umeng's Huawei push channel (not served): no Huawei push service here. */
public class HuaWeiRegister {
    public static void register(Application application) {
        Log.i("HuaWeiRegister", "register " + application.getPackageName());
    }
}
