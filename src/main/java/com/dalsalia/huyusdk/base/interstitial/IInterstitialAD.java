/*
 * Interstitial ad that accepts an event listener and is shown over a given Activity.
 */
package com.dalsalia.huyusdk.base.interstitial;

import android.app.Activity;

import com.dalsalia.huyusdk.base.IAD;

public interface IInterstitialAD extends IAD {
    void setInterstitialListener(InterstitialListenerWithAD listenerWithAD);
    void showAD(Activity activity);
}
