/*
 * Loads one interstitial through the ad SDK. It reports the ad to the IADLoaderCallback wrapped as
 * ByteDanceInterstitialADImpl, or calls loadFailed with the SDK's message. Unlike the banner
 * loader, it logs nothing.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTInteractionAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;

public class ByteDanceInterstitialADLoader implements IInterstitialADLoader {

    @Override
    public void loadInterstitialAD(Activity activity, ADSlot adSlot, final IADLoaderCallback loaderCallback) {
        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        // A new TTAdNative is created for each load from the manager returned for this app id.
        TTAdNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appId, appName).createAdNative(activity);
        ttAdNative.loadInteractionAd(AdSlotConvert.convert(adSlot), new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                // The numeric error code is discarded, and only the message reaches the caller.
                loaderCallback.loadFailed(message);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                loaderCallback.loadFinish(new ByteDanceInterstitialADImpl(ttInteractionAd));
            }
        });
    }
}
