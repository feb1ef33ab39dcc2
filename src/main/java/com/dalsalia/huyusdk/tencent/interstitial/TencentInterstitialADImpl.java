/*
 * Wraps an already loaded InterstitialAD and becomes its listener on construction, so later open,
 * click and close events reach the listener the caller sets. showAD shows the ad as a popup. An
 * open reports onADPresent; a click closes the popup, destroys the ad and then reports the click;
 * a close destroys the ad and then reports dismissal. setInterstitialListener should be called
 * before showAD, because events that arrive earlier find no listener and are only logged.
 */
package com.dalsalia.huyusdk.tencent.interstitial;

import android.app.Activity;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;
import com.dalsalia.huyusdk.base.util.LogUtil;

public class TencentInterstitialADImpl extends BaseAD implements IInterstitialAD, InterstitialADListener {

    private InterstitialListenerWithAD mInterstitialListener;
    private InterstitialAD mInterstitialAD;

    public TencentInterstitialADImpl(InterstitialAD interstitialAD) {
        this.mInterstitialAD = interstitialAD;
        // This replaces the listener the loader set, so from now on only this object receives the
        // ad's events.
        this.mInterstitialAD.setADListener(this);
    }

    @Override
    public void setInterstitialListener(InterstitialListenerWithAD interstitialListener) {
        this.mInterstitialListener = interstitialListener;
    }

    @Override
    public void showAD(Activity activity) {
        // The activity argument is not used; the ad shows itself as a popup window.
        if (mInterstitialAD != null){
            mInterstitialAD.showAsPopupWindow();
        }
    }

    //-----------------InterstitialADListener
    @Override
    public void onADReceive() {
    }

    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onADOpened() {
        if (mInterstitialListener != null){
            mInterstitialListener.onADPresent(this);
        }
        LogUtil.e("腾讯插屏广告--onADOpened");
    }

    @Override
    public void onADExposure() {
        LogUtil.e("腾讯插屏广告--onADExposure");
    }

    @Override
    public void onADClicked() {
        LogUtil.e("腾讯插屏广告--onADClicked");
        // On a click the popup is closed and the ad destroyed before the caller hears of the
        // click.
        if (mInterstitialAD != null){
            mInterstitialAD.closePopupWindow();
            mInterstitialAD.destroy();
        }

        if (mInterstitialListener != null){
            mInterstitialListener.onADClicked(this);
        }
    }

    @Override
    public void onADLeftApplication() {
        LogUtil.e("腾讯插屏广告--onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        LogUtil.e("腾讯插屏广告--onADClosed");

        // The ad is destroyed before the caller is told it was dismissed.
        if (mInterstitialAD != null){
            mInterstitialAD.destroy();
        }

        if (mInterstitialListener != null){
            mInterstitialListener.onADDismissed();
        }

    }

}
