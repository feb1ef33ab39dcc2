/*
 * Serves splash requests with a feed ad. It loads feed ads through the SDK, picks the first one
 * that ByteDanceFeedADImpl.isValid accepts, and delivers it to the IADLoaderCallback wrapped as
 * ByteDanceFeedADImpl. Each SDK response ends in a single callback: loadFailed for an SDK error, a
 * null or empty list, or a list with no valid ad, and loadFinish otherwise.
 */
package com.dalsalia.huyusdk.bytedance.splash;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.nativ.ByteDanceFeedADImpl;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;

import java.util.List;

public class ByteDanceSplashADLoader implements ISplashADLoader {

    @Override
    public void loadSplashAD(Activity activity, ADSlot adSlot, final IADLoaderCallback callback) {

        if (LogUtil.isLogOn()) {
            callback.toString();
            LogUtil.d(this, "加载Feed头条开屏广告");
        }
        String appId = adSlot.getAppId();
        String appName = adSlot.getAppId();
        TTAdNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appId, appName).createAdNative(activity);
        ttAdNative.loadFeedAd(AdSlotConvert.convert(adSlot), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {

                if (LogUtil.isLogOn()) {
                    LogUtil.e("头条开屏广告 onError " + code + " " + message);
                }
                // The numeric code is only logged; the caller gets the SDK's message alone.
                callback.loadFailed(message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

                if (LogUtil.isLogOn()) {
                    // Here this is the anonymous listener, unlike the later log calls that pass
                    // the outer loader.
                    LogUtil.d(this, "头条开屏广告 onFeedAdLoad ");
                }
                // A null or empty list fails the load, so the caller is not left waiting.
                if (list == null || list.size() == 0) {
                    callback.loadFailed("头条开屏广告 没有数据");
                    return;
                }
                if (LogUtil.isLogOn()) {
                    LogUtil.d(ByteDanceSplashADLoader.this, "头条开屏广告 onFeedAdLoad " + list.size());
                }

                // isOK records whether any ad passed isValid. For a list of three where only the
                // second is valid, the first is skipped, the second is delivered and the loop
                // breaks, so the third is never checked.
                boolean isOK = false;
                for (TTFeedAd ad : list) {
                    if (!ByteDanceFeedADImpl.isValid(ad)) {
                        continue;
                    }
                    isOK = true;
                    LogUtil.d(ByteDanceSplashADLoader.this, "头条开屏广告 onFeedAdLoad isValid");
                    ByteDanceFeedADImpl feedAD = new ByteDanceFeedADImpl(ad);
                    callback.loadFinish(feedAD);
                    // Breaking after the first valid ad makes loadFinish fire only once, even when
                    // several ads are valid.
                    break;
                }
                if (!isOK) {
                    // This is reached only when the list held ads but none passed isValid.
                    callback.loadFailed("头条开屏广告 没有符合的数据");
                }
            }
        });
    }
}
