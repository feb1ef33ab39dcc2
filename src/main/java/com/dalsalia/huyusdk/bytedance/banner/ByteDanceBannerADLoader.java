/*
 * Loads one banner through the ad SDK and passes it to the IADLoaderCallback, wrapped as
 * ByteDanceBannerADImpl. An SDK error becomes loadFailed with the SDK's message. The loader keeps
 * no state, so each call gets the SDK manager again and creates a fresh TTAdNative from the
 * activity.
 */
package com.dalsalia.huyusdk.bytedance.banner;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTBannerAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;

public class ByteDanceBannerADLoader implements IBannerADLoader {

    @Override
    public void loadBannerAD(Activity activity, ADSlot adSlot, final IADLoaderCallback callback) {

        if (LogUtil.isLogOn()) {
            callback.toString();
            LogUtil.d(this, "加载头条Banner广告");
        }
        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        TTAdNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appId, appName).createAdNative(activity);
        // The framework's ADSlot is turned into the SDK's slot type by AdSlotConvert before the
        // request is made.
        ttAdNative.loadBannerAd(AdSlotConvert.convert(adSlot), new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {

                if (LogUtil.isLogOn()) {
                    LogUtil.e("头条Banner广告 onError " + code + " " + message);
                }
                // The numeric error code only reaches the log, and only when logging is on. The
                // caller sees just the message.
                callback.loadFailed(message);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {

                if (LogUtil.isLogOn()) {
                    LogUtil.e("头条Banner广告 加载到了");
                }
                // The wrapper registers its SDK callbacks in its constructor, so they are in place
                // before the caller receives the ad.
                callback.loadFinish(new ByteDanceBannerADImpl(ttBannerAd));
            }
        });
    }
}
