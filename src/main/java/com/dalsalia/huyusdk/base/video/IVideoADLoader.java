/*
 * Single-method rewarded-video loader. It takes both a loader callback and an internal listener,
 * so one call can serve either way of delivering results.
 */
package com.dalsalia.huyusdk.base.video;

import android.app.Activity;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;

/**
 * A cached load reports through loaderCallback; an online video goes straight to listener.
 */
public interface IVideoADLoader {
    void loadVideoAD(Activity activity, ADSlot adSlot, IADLoaderCallback loaderCallback,
                     IVideoADListenerWithAD listener);
}
