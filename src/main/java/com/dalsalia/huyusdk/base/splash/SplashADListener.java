/*
 * Public splash callbacks; on top of the banner and interstitial set, it adds onADTick for the
 * countdown.
 */
package com.dalsalia.huyusdk.base.splash;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * 开屏广告监听者
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(ADError adError);

    void onADPresent();

    void onADClicked();

    /** 倒计时剩余毫秒数 */
    void onADTick(long millisUntilFinished);
}
