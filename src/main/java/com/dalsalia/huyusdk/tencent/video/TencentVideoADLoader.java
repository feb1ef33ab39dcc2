/*
 * Loads a Tencent rewarded video for a slot and relays its events to two receivers:
 * IADLoaderCallback for the load result and IVideoADListenerWithAD for playback. Which SDK event
 * counts as loaded depends on adSlot.isOnlineVideo(). Online slots report through the video
 * listener's onADLoaded as soon as onADLoad fires, while other slots wait for onVideoCached and
 * report through iADLoaderCallback.loadFinish. Both paths wrap the stored RewardVideoAD in a
 * TencentVideoADImpl and keep it, and later show and click events pass that wrapper back. The
 * RewardVideoAD is built on the application context and assigned to its field before loadAD runs,
 * and the callbacks depend on that field.
 */
package com.dalsalia.huyusdk.tencent.video;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;
import com.dalsalia.huyusdk.base.video.IVideoADLoader;
import com.dalsalia.huyusdk.tencent.ClazzUtil;

/**
 * 加载激励视频广告
 */
public class TencentVideoADLoader implements IVideoADLoader {

    /**
     * State shared with the listener below. rewardVideoAD is replaced on each loadVideoAD call.
     * tencentVideoAD is set by onADLoad or loadFinish and stays null until one of them succeeds.
     */
    private RewardVideoAD rewardVideoAD = null;
    private TencentVideoADImpl tencentVideoAD = null;

    @Override
    public void loadVideoAD(Activity activity, final ADSlot adSlot, final IADLoaderCallback iADLoaderCallback, final IVideoADListenerWithAD iVideoADListenerWithAD) {
        LogUtil.e("gdt 激励视频 loadVideoAD " + this);
        String appId = adSlot.getAppId();
        String codeId = adSlot.getCodeId();
        rewardVideoAD = new RewardVideoAD(activity.getApplicationContext(),
                appId, codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtil.e("gdt 激励视频 onADLoad ");
                // Online slot: the ad counts as loaded when its data arrives, without waiting for
                // the video cache, and iADLoaderCallback is never called on this path.
                if (adSlot.isOnlineVideo()) {
                    LogUtil.e("gdt 激励视频 onADLoad loadFinish");
                    if (adSlot.isOnlineVideo()) {
                        // rewardVideoAD is non-null here because the field is assigned before
                        // loadAD starts the request.
                        if (iVideoADListenerWithAD != null && rewardVideoAD != null) {
                            tencentVideoAD = new TencentVideoADImpl(rewardVideoAD);
                            iVideoADListenerWithAD.onADLoaded(tencentVideoAD);
                        }
                    }
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.e("gdt 激励视频 onVideoCached ");
                // Cached slot: loading completes only once the video has been cached.
                if (!adSlot.isOnlineVideo()) {
                    LogUtil.e("gdt 激励视频 onVideoCached loadFinish");
                    loadFinish(iADLoaderCallback);
                }
            }

            @Override
            public void onADShow() {
                LogUtil.e("gdt 激励视频 onADShow " + Thread.currentThread());
                // A show event that arrives before any wrapper exists is not forwarded.
                if (iVideoADListenerWithAD != null && tencentVideoAD != null) {
                    iVideoADListenerWithAD.onAdShow(tencentVideoAD);
                }
            }

            @Override
            public void onADExpose() {
                LogUtil.e("gdt 激励视频 onADExpose ");
            }

            @Override
            public void onReward() {
                ClazzUtil.logListener(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onReward ");
                if (iVideoADListenerWithAD != null) {
                    // Reward verification always reports true with the fixed values 300 and
                    // "tencent"; no reward data from the SDK is read.
                    iVideoADListenerWithAD.onRewardVerify(true, 300, "tencent");
                }
            }

            @Override
            public void onADClick() {
                ClazzUtil.logListener(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onADClick ");
                if (iVideoADListenerWithAD != null) {
                    iVideoADListenerWithAD.onAdVideoBarClick(tencentVideoAD);
                }
            }

            @Override
            public void onVideoComplete() {
                ClazzUtil.logListener(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onVideoComplete ");
                if (iVideoADListenerWithAD != null) {
                    iVideoADListenerWithAD.onVideoComplete();
                }
            }

            @Override
            public void onADClose() {
                ClazzUtil.logListener(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onADClose ");
                if (iVideoADListenerWithAD != null) {
                    iVideoADListenerWithAD.onAdClose();
                }
            }

            @Override
            public void onError(AdError adError) {
                ClazzUtil.logListener(rewardVideoAD);
                LogUtil.e("gdt 激励视频 onError " + adError.getErrorMsg());
                if (LogUtil.isLogOn()) {
                    LogUtil.d(TencentVideoADLoader.this, "腾讯激励视频" + " load" + " onError " + adError.getErrorMsg());
                }
                // A cached slot's load error (before loadFinish made the wrapper) also fails the
                // load for iADLoaderCallback.
                if (!adSlot.isOnlineVideo() && tencentVideoAD == null && iADLoaderCallback != null) {
                    iADLoaderCallback.loadFailed(adError.getErrorMsg());
                }
                if (iVideoADListenerWithAD != null) {
                    // Load errors and play errors both reach the video listener.
                    iVideoADListenerWithAD.onNoAD(new ADError(adError.getErrorMsg()));
                }
            }
        });
        // Starts the request; every result comes back through the listener above.
        rewardVideoAD.loadAD();
    }

    /**
     * Wraps the stored RewardVideoAD, keeps the wrapper for later events and reports it to the
     * load callback. Does nothing when the callback is null or no ad object exists.
     */
    private void loadFinish(final IADLoaderCallback iADLoaderCallback) {
        if (iADLoaderCallback != null && rewardVideoAD != null) {
            tencentVideoAD = new TencentVideoADImpl(rewardVideoAD);
            iADLoaderCallback.loadFinish(tencentVideoAD);
        }
    }
}
