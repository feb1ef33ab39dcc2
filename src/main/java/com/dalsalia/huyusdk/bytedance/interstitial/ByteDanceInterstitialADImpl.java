/*
 * Adapts a loaded TTInteractionAd to IInterstitialAD by making the wrapper the ad's own
 * interaction listener. Click, show and dismiss events are relayed to the
 * InterstitialListenerWithAD. The SDK listener is set in the constructor, so events route here
 * from the start. The framework listener can be attached later, but events that fire before it is
 * attached are dropped.
 */
package com.dalsalia.huyusdk.bytedance.interstitial;

import android.app.Activity;

import com.bdtt.sdk.wmsdk.TTInteractionAd;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;

public class ByteDanceInterstitialADImpl extends BaseAD implements IInterstitialAD, TTInteractionAd.AdInteractionListener {

    private InterstitialListenerWithAD mInterstitialListener;
    private TTInteractionAd mInterstitialAD;

    public ByteDanceInterstitialADImpl(TTInteractionAd ad) {
        mInterstitialAD = ad;
        mInterstitialAD.setAdInteractionListener(this);
    }

    @Override
    public void setInterstitialListener(InterstitialListenerWithAD interstitialListener) {
        mInterstitialListener = interstitialListener;
    }

    @Override
    public void showAD(Activity activity) {
        if (mInterstitialAD != null) {
            // The ad is shown on whichever activity is passed in, not the one used to load it.
            mInterstitialAD.showInteractionAd(activity);
        }
    }

    /**
     * Click and show pass this wrapper so the listener knows which ad fired, while dismissal
     * carries no ad.
     */
    @Override
    public void onAdClicked() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onADClicked(this);
        }
    }

    @Override
    public void onAdShow() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onADPresent(this);
        }
    }

    @Override
    public void onAdDismiss() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onADDismissed();
        }
    }
}
