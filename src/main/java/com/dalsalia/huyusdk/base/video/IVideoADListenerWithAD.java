package com.dalsalia.huyusdk.base.video;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.util.ADError;

/**
 * 视频广告接口
 */
public interface IVideoADListenerWithAD extends IADListener {

    /** 广告关闭回调。 */
    void onAdClose();

    /** 奖励校验回调。 */
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String errorMsg);

    /** 视频播放完毕。 */
    void onVideoComplete();

    /** 视频缓存完成。 */
    void onADCached();

    /** 视频载入成功。 */
    void onADLoaded(IVideoAD iVideoAD);

    /** 广告请求失败。 */
    @Override
    void onNoAD(ADError error);

    /*** 广告展示 */
    void onAdShow(IAD ad);

    /** 广告的下载条被点击。 */
    void onAdVideoBarClick(IAD ad);

}
