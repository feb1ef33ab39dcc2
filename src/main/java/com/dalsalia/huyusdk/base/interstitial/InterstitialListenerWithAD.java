/*
 * Internal interstitial callbacks. Present and click pass the IAD for statistics, and onNoAD is
 * inherited from IADListener.
 */
package com.dalsalia.huyusdk.base.interstitial;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;

/**
 * 插屏广告内部回调，带上广告对象用于统计
 */
public interface InterstitialListenerWithAD extends IADListener {
    void onADDismissed();

    void onADPresent(IAD ad);

    void onADClicked(IAD ad);
}
