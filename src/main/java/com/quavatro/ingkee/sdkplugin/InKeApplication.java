/*
 * Application subclass that sets up the VirtualAPK PluginManager in attachBaseContext and logs how
 * many milliseconds that took. In onCreate it stores itself in AppContext, fills
 * DeviceInfo.phoneInfo and initialises PhoneUtil and ModelManager.
 */
package com.quavatro.ingkee.sdkplugin;

import android.app.Application;
import android.content.Context;

import com.didi.virtualapk.PluginManager;
import com.quavatro.ingkee.common.base.device.DeviceInfo;
import com.quavatro.ingkee.common.base.device.PhoneUtil;
import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.base.utils.Logger;

public class InKeApplication extends Application {
    public static final String TAG = "InKeApplication";

    /**
     * 初始化VA配置
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // AppContext receives this Application before PluginManager init runs; onCreate sets it
        // again along with the application reference.
        AppContext.setContext(this);
        long start = System.currentTimeMillis();
        PluginManager.getInstance(base).init();
        Logger.info(TAG, "use time:" + (System.currentTimeMillis() - start));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        AppContext.setApplication(this);
        initComponents();
    }

    private void initComponents() {
        DeviceInfo.phoneInfo = PhoneUtil.getPhoneInfo();
        PhoneUtil.init();
        com.quavatro.ingkee.common.base.model.ModelManager.getInstance().init();
    }

}
