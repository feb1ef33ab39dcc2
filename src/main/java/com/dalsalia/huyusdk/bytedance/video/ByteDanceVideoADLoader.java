/*
 * Loads a reward video through the SDK's TTAdNative and turns the result into a
 * ByteDanceVideoADImpl, delivered in one of two ways. For slots marked as online video, the
 * wrapper goes to videoADListener.onADLoaded as soon as onRewardVideoAdLoad fires. For other slots
 * nothing is delivered until onRewardVideoCached, when loadFinish hands the wrapper to
 * callback.loadFinish. The anonymous listener keeps the loaded ad in a field so the later cache
 * event can reach it. Each loaded ad also gets a download listener that shows a one-time toast.
 */
package com.dalsalia.huyusdk.bytedance.video;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTAppDownloadListener;
import com.bdtt.sdk.wmsdk.TTRewardVideoAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;
import com.dalsalia.huyusdk.base.video.IVideoADLoader;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;
import com.dalsalia.huyusdk.bytedance.util.AdSlotConvert;

public class ByteDanceVideoADLoader implements IVideoADLoader {

    @Override
    public void loadVideoAD(final Activity activity, final ADSlot adSlot, final IADLoaderCallback callback, final IVideoADListenerWithAD videoADListener) {
        TTAdNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, adSlot.getAppId(), adSlot.getAppId()).createAdNative(activity);
        // The download listener's toast uses this application context rather than the activity.
        final Context applicationContext = activity.getApplicationContext();

        LogUtil.e("激励视频 -- 加载头条视频");

        ttAdNative.loadRewardVideoAd(AdSlotConvert.convert(adSlot),new TTAdNative.RewardVideoAdListener() {

            // Set by onRewardVideoAdLoad and read by loadFinish; if the cache event arrived first,
            // this would still be null and loadFinish would deliver nothing.
            private TTRewardVideoAd mTTRewardVideoAd;

            @Override
            public void onError(int code, String message) {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(ByteDanceVideoADLoader.this, "激励视频 load onError " + code + " " + message);
                }
                // Load errors reach videoADListener; a cached slot's callback fails the load too.
                if (!adSlot.isOnlineVideo() && callback != null) {
                    callback.loadFailed(message);
                }
                // onNoAD is called without a null check, so videoADListener must be non-null for
                // every slot, online or not.
                videoADListener.onNoAD(new ADError(message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (LogUtil.isLogOn()) {
                    LogUtil.e("激励视频 onRewardVideoAdLoad " + ad.getClass().getName());
                }
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    // One flag per loaded ad: the toast appears on the first onDownloadActive
                    // only, and later progress reports are ignored.
                    private boolean show = false;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!show) {
                            show = true;
                            Toast.makeText(applicationContext, "开始下载应用",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });

                // Online slots are delivered here, before caching; example: isOnlineVideo true
                // gives onADLoaded now, and the later onRewardVideoCached does nothing.
                if (adSlot.isOnlineVideo()) {
                    ByteDanceVideoADImpl videoAD = new ByteDanceVideoADImpl(mTTRewardVideoAd);
                    videoAD.setActivity(activity);
                    videoAD.setAdSlot(adSlot);
                    videoAD.setCallback(callback);
                    videoAD.setVideoADListener(videoADListener);
                    videoADListener.onADLoaded(videoAD);
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(ByteDanceVideoADLoader.this, "激励视频 onRewardVideoCached");
                }
                // 在线视频可直接播放
                if (!adSlot.isOnlineVideo()){
                    loadFinish();
                }
            }

            // Needs both a callback and a stored ad; if either is missing, the cached ad is
            // dropped and no listener is told.
            private void loadFinish() {
                if (callback != null && mTTRewardVideoAd != null) {
                    ByteDanceVideoADImpl videoAD = new ByteDanceVideoADImpl(mTTRewardVideoAd);
                    videoAD.setActivity(activity);
                    videoAD.setAdSlot(adSlot);
                    videoAD.setCallback(callback);
                    videoAD.setVideoADListener(videoADListener);
                    callback.loadFinish(videoAD);
                }
            }
        });
    }
}
