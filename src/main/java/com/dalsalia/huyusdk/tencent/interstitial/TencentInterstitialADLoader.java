/*
 * Creates a Tencent InterstitialAD for the slot's app and code ids, sets a listener that reports
 * no-ad as a failure and a received ad as a success, and then starts loading. On success the
 * callback gets a TencentInterstitialADImpl. Its constructor swaps in its own listener, so this
 * loader's listener sees no later events.
 */
package com.dalsalia.huyusdk.tencent.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;

public class TencentInterstitialADLoader implements IInterstitialADLoader {

    @Override
    public void loadInterstitialAD(Activity activity, ADSlot adSlot, IADLoaderCallback loaderCallback) {

        String appId = adSlot.getAppId();
        String posId = adSlot.getCodeId();

        final InterstitialAD iad = new InterstitialAD(activity, appId, posId);
        iad.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e("腾讯插屏广告--onNoAD");
                if (loaderCallback != null){
                    loaderCallback.loadFailed("没有腾讯插屏广告 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADReceive() {
                LogUtil.e("腾讯插屏广告--onADReceive");
                // iad is final and assigned before the listener is built, so only a null callback
                // skips the report.
                if (loaderCallback != null && iad != null){
                    loaderCallback.loadFinish(new TencentInterstitialADImpl(iad));
                }
            }

            @Override
            public void onADClicked() {
                // The click and close overrides only defer to the base listener.
                super.onADClicked();
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
            }
        });
        // Loading begins after the listener is set, so no result can arrive before it is in place.
        iad.loadAD();
    }
}
