/*
 * Loads a splash ad through the SDK's splash API and passes it to the IADLoaderCallback wrapped as
 * ByteDanceSplashADImpl, leaving display to that wrapper. It implements the same ISplashADLoader
 * contract as the feed-based loader, so either one can serve the same caller. Errors and timeouts
 * both become loadFailed, and a timeout uses a fixed message.
 */
package com.dalsalia.huyusdk.bytedance.splash;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.nativ.ByteDanceSplashADImpl;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;

public class RealSplashADLoader implements ISplashADLoader {

    @Override
    public void loadSplashAD(Activity activity, ADSlot adSlot, final IADLoaderCallback callback) {

        if (LogUtil.isLogOn()) {
            callback.toString();
            LogUtil.d(this, "加载真的头条开屏广告");
        }
        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        TTAdNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appId, appName).createAdNative(activity);
        ttAdNative.loadSplashAd(AdSlotConvert.convert(adSlot), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // This is logged without the isLogOn check that guards the opening log. The code
                // and message are joined with no separator, so code 5 with message x logs as 5x.
                LogUtil.e("RealSplashADLoader onError " + code + message);
                callback.loadFailed(message);
            }

            @Override
            public void onTimeout() {
                LogUtil.e("RealSplashADLoader onTimeout ");
                // A timeout is reported through the same loadFailed call as an SDK error, so the
                // caller can only tell them apart by the text.
                callback.loadFailed("onTimeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.e("RealSplashADLoader onSplashAdLoad " + ad);
                // No view is attached here. The wrapper receives the TTSplashAd exactly as the SDK
                // delivered it.
                callback.loadFinish(new ByteDanceSplashADImpl(ad));
            }
        });
    }
}
