/*
 * Public rewarded-video callbacks for cache, load, show, bar click, close, completion, reward
 * check and failure; onADLoaded hands over the video ad itself.
 */
package com.dalsalia.huyusdk.base.video;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * 激励视频广告监听者
 */
public interface IVideoADListener {
    void onADCached();

    void onADLoaded(IVideoAD iVideoAD);

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String errorMsg);

    void onNoAD(ADError error);
}
