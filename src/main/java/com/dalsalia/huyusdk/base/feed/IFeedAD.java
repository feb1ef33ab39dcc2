/*
 * A feed ad as the splash flow uses it: title, source and image URL for drawing, or a ready-made
 * view from getAdView. render wires the present and click callbacks to a splash listener, and
 * isValid reports whether the ad has what drawing needs.
 */
package com.dalsalia.huyusdk.base.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;

/**
 * 信息流广告，开屏广告以它渲染
 */
public interface IFeedAD extends IAD {
    String getTitle();

    String getDescription();

    View getAdView(boolean loadAdLogo, boolean loadInteractionTypeText);

    String getSource();

    String getImageUrl();

    int getInteractionType();

    int getImageMode();

    /** Shows the ad in container and reports present and click to the listener. */
    void render(ViewGroup container, SplashADListenerWithAD listener);

    void setActivityForDownloadApp(Activity activity);

    boolean isValid();
}
