/*
 * Single-method interstitial loader: the activity and slot go in, and the loaded ad or the failure
 * comes back through the callback.
 */
package com.dalsalia.huyusdk.base.interstitial;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/**
 * Results arrive through loaderCallback, as loadFinish or loadFailed.
 */
public interface IInterstitialADLoader {
    void loadInterstitialAD(Activity activity, ADSlot adSlot, IADLoaderCallback loaderCallback);
}
