/*
 * Wraps one loaded TTRewardVideoAd behind the IVideoAD interface. Showing the ad and toggling the
 * download bar pass straight through to the SDK object. setVideoADListener relays the SDK's
 * reward-video events to the app's listener, and passes this wrapper along for show and bar-click
 * events. isExpired adds a check on top of BaseAD's: it reads a declared field of the SDK ad
 * object by reflection, treats its value as a file path, and reports expiry when that file is
 * missing. The activity, slot and callback setters only store values, and the loader fills them in
 * after constructing the wrapper.
 */
package com.dalsalia.huyusdk.bytedance.video;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.TTRewardVideoAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;

import java.io.File;
import java.lang.reflect.Field;

public class ByteDanceVideoADImpl extends BaseAD implements IVideoAD {

    private TTRewardVideoAd mVideoAd = null;
    Activity activity;
    ADSlot adSlot;
    IADLoaderCallback callback;

    public ByteDanceVideoADImpl(TTRewardVideoAd mVideoAd) {
        this.mVideoAd = mVideoAd;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdSlot(ADSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setCallback(IADLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showVideoAD(Activity activity) {
        mVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void setVideoADListener(final IVideoADListenerWithAD videoADListener) {
        // The listener is captured as final, and every relay checks it for null, so passing null
        // silences all events without throwing.
        mVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                if (videoADListener != null) {
                    videoADListener.onAdShow(ByteDanceVideoADImpl.this);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (videoADListener != null) {
                    videoADListener.onAdVideoBarClick(ByteDanceVideoADImpl.this);
                }
            }

            @Override
            public void onAdClose() {
                if (videoADListener != null) {
                    videoADListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (videoADListener != null) {
                    videoADListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                if (videoADListener != null) {
                    videoADListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }
        });
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
        mVideoAd.setShowDownLoadBar(show);
    }

    @Override
    public boolean isExpired() {
        boolean isExpired = super.isExpired();
        try {
            // If the field is absent or inaccessible, or holds null so that toString throws, the
            // exception is caught below and the result stays whatever super.isExpired() returned.
            Field field = mVideoAd.getClass().getDeclaredField("h");
            field.setAccessible(true);//访问私有的成员变量
            LogUtil.e("tt_adtrace"+field.get(mVideoAd));
            String url = field.get(mVideoAd).toString();
            File file = new File(url);
            if (!file.exists()){
                LogUtil.e("tt_adtrace 文件不存在");
            }
            // Example: the base check says not expired but the path names no file on disk, so true
            // is returned; an existing file leaves the base answer unchanged.
            if (!file.exists()) {
                isExpired = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("tt_adtrace"+e.getMessage());
        }
        return isExpired;
    }
}
