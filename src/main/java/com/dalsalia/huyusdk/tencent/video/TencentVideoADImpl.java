/*
 * Wraps a loaded Tencent RewardVideoAD as an IVideoAD so callers can show it and check whether it
 * is still usable. showVideoAD delegates to the SDK's showAD and does not use the Activity
 * argument. isExpired compares the ad's expiry timestamp with SystemClock.elapsedRealtime and also
 * checks whether the ad was already shown. Playback events reach callers through
 * TencentVideoADLoader's listener, not through this object.
 */
package com.dalsalia.huyusdk.tencent.video;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;

public class TencentVideoADImpl extends BaseAD implements IVideoAD {

    public RewardVideoAD rewardVideoAD;

    public TencentVideoADImpl(RewardVideoAD rewardVideoAD) {
        LogUtil.e("gdt_devuser init " + rewardVideoAD);
        this.rewardVideoAD = rewardVideoAD;
    }

    @Override
    public void showVideoAD(Activity activity) {
        LogUtil.e("gdt_devuser show " + rewardVideoAD);
        rewardVideoAD.showAD();
    }

    @Override
    public void setVideoADListener(IVideoADListenerWithAD iVideoADListenerWithAD) {

    }

    @Override
    public void setShowDownLoadBar(boolean showDownLoadBar) {

    }

    @Override
    public boolean isExpired() {
        // Remaining lifetime in milliseconds, taking the expiry as a value on the elapsedRealtime
        // clock. For example, 600000 left logs 10 minutes, and any negative value means the ad has
        // expired.
        long time = rewardVideoAD.getExpireTimestamp() - SystemClock.elapsedRealtime();
        LogUtil.e("加载到了广告" + " 剩余时间 " + (time / 1000 / 60) + " hasShown " + rewardVideoAD.hasShown());
        // An ad that has already been shown also counts as expired, so the same ad is not offered
        // for a second show.
        return time < 0 || rewardVideoAD.hasShown();
    }
}
