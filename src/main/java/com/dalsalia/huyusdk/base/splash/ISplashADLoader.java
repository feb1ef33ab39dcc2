/*
 * Splash loader that only loads; the IFeedAD it delivers is shown later through render.
 */
package com.dalsalia.huyusdk.base.splash;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/**
 * Results arrive through loaderCallback; a loaded ad is an IFeedAD.
 */
public interface ISplashADLoader {
    void loadSplashAD(Activity activity, ADSlot adSlot, IADLoaderCallback loaderCallback);
}
