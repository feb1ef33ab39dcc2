/*
 * Splash loader that loads and shows in one call. It takes a caller-supplied skip view, the slot,
 * an internal listener and an IAD.
 */
package com.dalsalia.huyusdk.base.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;

/**
 * Loads and shows a portrait splash in the given container; outcomes go to the listener.
 */
public interface IPortraitSplashADLoader {
    void loadSplashAD(Activity activity, ViewGroup container, View skipView, ADSlot adSlot,
                      SplashADListenerWithAD listener, IAD ad);
}
