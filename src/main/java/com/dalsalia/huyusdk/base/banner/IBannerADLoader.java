/*
 * Contract for loading a banner ad into an Activity, reporting the outcome through
 * IADLoaderCallback.
 */
package com.dalsalia.huyusdk.base.banner;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

public interface IBannerADLoader {
    void loadBannerAD(Activity activity, ADSlot adSlot, IADLoaderCallback loaderCallback);
}
