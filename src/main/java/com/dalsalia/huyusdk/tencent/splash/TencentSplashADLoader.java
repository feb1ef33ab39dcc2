/*
 * Loads Tencent native ads for a splash slot and returns the first usable one through
 * IADLoaderCallback as a TencentFeedADImpl. loadSplashAD reads the app id, code id and ad count
 * from the slot, then asks NativeAD for that many ads. onADLoaded scans the returned list in
 * order, wraps the first entry that TencentFeedADImpl.isValid accepts and stops there. An empty
 * list, or a list with no valid entry, ends in loadFailed. SDK error and no-ad callbacks also go
 * to loadFailed, carrying the SDK's message.
 */
package com.dalsalia.huyusdk.tencent.splash;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.tencent.nativ.TencentFeedADImpl;

import java.util.List;

/**
 * 加载开屏广告
 */
public class TencentSplashADLoader implements ISplashADLoader {

    @Override
    public void loadSplashAD(Activity activity, ADSlot adSlot, final IADLoaderCallback iADLoaderCallback) {
        if (LogUtil.isLogOn()) {
            LogUtil.d(this, iADLoaderCallback.toString());
        }
        String appId = adSlot.getAppId();
        String codeId = adSlot.getCodeId();
        int adCount = adSlot.getAdCount();
        // A count of 0 is treated as unset and becomes 5; any other value, including a negative
        // one, is passed to loadAD unchanged.
        if (adCount == 0) {
            adCount = 5;
        }
        NativeAD nativeAD = new NativeAD(activity, appId, codeId, new NativeAD.NativeAdListener() {

            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, "腾讯开屏广告加载成功");
                }
                if (list == null || list.size() == 0) {
                    iADLoaderCallback.loadFailed("腾讯开屏广告 没有数据");
                    return;
                }
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, "加载到了 " + list.size() + " 条腾讯开屏广告");
                }
                // Records whether the loop delivered an ad. For example, 3 entries that all fail
                // isValid end in a single loadFailed instead of no callback at all.
                boolean isValid = false;
                for (NativeADDataRef nativeADDataRef : list) {
                    if (TencentFeedADImpl.isValid(nativeADDataRef)) {
                        isValid = true;
                        if (LogUtil.isLogOn()) {
                            LogUtil.d(this, "腾讯开屏广告" + " isValid");
                        }
                        iADLoaderCallback.loadFinish(new TencentFeedADImpl(nativeADDataRef));
                        // Stopping at the first valid entry keeps later valid entries from
                        // triggering more loadFinish calls.
                        break;
                    }
                }
                if (!isValid) {
                    iADLoaderCallback.loadFailed("腾讯开屏广告 没有符合的数据");
                }
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                if (LogUtil.isLogOn()) {
                    LogUtil.e("腾讯开屏广告" + "  onADError " + adError.toString());
                }
                // An error tied to a single ad still fails the whole load, with the SDK message as
                // the reason.
                iADLoaderCallback.loadFailed(adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (LogUtil.isLogOn()) {
                    LogUtil.e("腾讯开屏广告" + "  onNoAD " + adError.getErrorMsg());
                }
                iADLoaderCallback.loadFailed(adError.getErrorMsg());
            }
        });
        nativeAD.loadAD(adCount);
    }
}
