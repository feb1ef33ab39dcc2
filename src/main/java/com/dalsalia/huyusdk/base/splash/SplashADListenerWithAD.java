/*
 * Callbacks a splash ad loader fires as the ad is presented, clicked, counts down, is dismissed,
 * or fails to load. The four string constants are the local broadcast actions
 * PortraitSplashActivity sends for dismiss, no-ad, present and click.
 */
package com.dalsalia.huyusdk.base.splash;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.util.ADError;

/**
 * 开屏广告回调接口
 */
public interface SplashADListenerWithAD extends IADListener {
    String DISMISS_ACTION = "dismiss";
    String NOAD_ACTION = "noad";
    String AD_PRESENT_ACTION = "present";
    String AD_CLICK_ACTION = "click";
    /**
     * 当开屏广告加载后展示时回调
     * @param ad
     */
    void onADPresent(IAD ad);

    /**
     * 当广告点击时回调
     */
    void onADClicked(IAD ad);

    /**
     * 开屏广告关闭时的回调接口
     */
    void onADDismissed();

    /**
     * 倒计时的时间回调接口
     * @param millisUntilFinished
     */
    void onADTick(long millisUntilFinished);

    /**
     * 开屏广告加载失败时
     * @param adError
     */
    @Override
    void onNoAD(ADError adError);
}
