/*
 * Public interstitial callbacks for dismiss, no ad, present and click, with no ad object attached.
 */
package com.dalsalia.huyusdk.base.interstitial;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * 插屏广告监听者
 */
public interface InterstitialListener {
    void onADDismissed();

    void onNoAD(ADError adError);

    void onADPresent();

    void onADClicked();
}
