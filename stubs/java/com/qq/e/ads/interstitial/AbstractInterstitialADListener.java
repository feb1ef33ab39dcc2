package com.qq.e.ads.interstitial;

/**
 * Stand-in for the Tencent GDT ad SDK's interstitial listener base (not served): the load result
 * must be handled, the other events are optional.
 */
public abstract class AbstractInterstitialADListener implements InterstitialADListener {
    @Override
    public void onADOpened() {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
    }
}
