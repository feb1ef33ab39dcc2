package com.dalsalia.huyusdk.bytedance;

import android.content.Context;

import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdManagerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字节跳动sdk管理类
 */
public class ByteDanceADManager {

    /**
     * The key is appId and appName joined with no separator, so "ab"+"c" and "a"+"bc" share one
     * manager.
     */
    private static Map<String,TTAdManager> mManagerHashMap = new ConcurrentHashMap<String,TTAdManager>();

    /**
     * Only the first call for a key configures a manager. Later calls return it unchanged and
     * ignore their context.
     */
    public static TTAdManager getTTAdManager(final Context context, String appId, String appName) {
        if (mManagerHashMap.get(appId+appName) == null) {
            TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
            ttAdManager.setAppId(appId);
            ttAdManager.setName(appName);

            //title bar theme config
            ttAdManager.setTitleBarTheme(1);
            //Set whether to allow sdk to display notifications in the notification bar
            ttAdManager.setAllowShowNotifiFromSDK(true);
//            allow the landing page to show when the screen is locked
            ttAdManager.setAllowLandingPageShowWhenScreenLock(true);
//            open debug mode
            ttAdManager.openDebugMode();

//            setting the download network configuration
            ttAdManager.setDirectDownloadNetworkType(4);

            mManagerHashMap.put(appId+appName,ttAdManager);
        }
        return mManagerHashMap.get(appId+appName);
    }

}
