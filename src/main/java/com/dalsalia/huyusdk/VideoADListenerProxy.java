/*
 * Forwards rewarded video events to the caller's IVideoADListener and does the SDK's bookkeeping
 * alongside them. Cached, loaded and no-ad events end the mid's entry in VideoAD.loadingHashMap so
 * isLoading stops blocking new loads. Shows and bar clicks upload statistics and bump the per-mid
 * daily counters, and closing clears videos from AllADCache through clearGCVideos.
 */
package com.dalsalia.huyusdk;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListener;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.sharedpreference.DayPreferenceHelper;

public class VideoADListenerProxy implements IVideoADListenerWithAD {

    private IVideoADListener videoADListener;
    private String mid;

    /**
     * The showId stored here is the slot mid passed by VideoAD, so it matches the key used in
     * loadingHashMap and the daily counters.
     */
    public VideoADListenerProxy(IVideoADListener videoADListener,String showId){
        this.videoADListener = videoADListener;
        this.mid = showId;
    }

    @Override
    public void onADCached() {
        // The caller is notified before the loading entry is removed.
        videoADListener.onADCached();
        VideoAD.loadingHashMap.remove(mid);
    }

    @Override
    public void onADLoaded(IVideoAD iad) {
        videoADListener.onADLoaded(iad);
        VideoAD.loadingHashMap.remove(mid);
    }

    @Override
    public void onAdShow(IAD iad) {
        // There is no first-show guard here, so every onAdShow uploads a statistic and adds to the
        // daily show count.
        StatController.uploadShowStat(iad);
        videoADListener.onAdShow();
        DayPreferenceHelper.setShowCount(mid);
        DayPreferenceHelper.setLastShowTime(mid,System.currentTimeMillis());
    }

    @Override
    public void onAdVideoBarClick(IAD iad) {
        StatController.uploadClickStat(iad);
        videoADListener.onAdVideoBarClick();
        DayPreferenceHelper.setClickCount(mid);
    }

    @Override
    public void onAdClose() {
        videoADListener.onAdClose();
        // Cache cleanup runs after the caller has been told the video closed.
        AllADCache.getInstance().clearGCVideos();
    }

    @Override
    public void onVideoComplete() {
        videoADListener.onVideoComplete();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String errorMsg) {
        videoADListener.onRewardVerify(rewardVerify,rewardAmount,errorMsg);
    }

    @Override
    public void onNoAD(ADError error) {
        // Removing the entry lets the next load for this mid proceed at once instead of waiting
        // out the window.
        videoADListener.onNoAD(error);
        VideoAD.loadingHashMap.remove(mid);
    }
}
