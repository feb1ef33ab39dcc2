/*
 * Adapts a Tencent native ad record to IFeedAD so a splash can draw it from its image URL. It
 * returns no view of its own. render reports the exposure to the Tencent record and to the
 * listener at once, then makes the whole container clickable. Each click reports to the record
 * first and then to the listener. Validity depends only on the record having an image URL.
 */
package com.dalsalia.huyusdk.tencent.nativ;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;

/**
 * Wraps a Tencent native ad shown as a splash: the splash layout draws its image; the exposure
 * and clicks on the container are reported to the SDK and to the listener.
 */
public class TencentFeedADImpl extends BaseAD implements IFeedAD {

    private NativeADDataRef mNativeADDataRef;

    /**
     * The record is kept as given; a null record passes the constructor but fails isValid.
     */
    public TencentFeedADImpl(NativeADDataRef nativeADDataRef) {
        mNativeADDataRef = nativeADDataRef;
    }

    /**
     * A native ad can be a splash only with an image to draw.
     */
    public static boolean isValid(NativeADDataRef nativeADDataRef) {
        // An empty string and a null URL both count as no image.
        return nativeADDataRef != null && !TextUtils.isEmpty(nativeADDataRef.getImgUrl());
    }

    @Override
    public String getTitle() {
        return mNativeADDataRef.getTitle();
    }

    @Override
    public String getDescription() {
        return mNativeADDataRef.getDesc();
    }

    /**
     * Always null, so callers must draw the ad from getImageUrl themselves.
     */
    @Override
    public View getAdView(boolean loadAdLogo, boolean loadInteractionTypeText) {
        return null;
    }

    @Override
    public String getSource() {
        return "tencent";
    }

    @Override
    public String getImageUrl() {
        return mNativeADDataRef.getImgUrl();
    }

    /**
     * Fixed at 0 for every ad; the record's own values are not consulted.
     */
    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public void render(final ViewGroup container, final SplashADListenerWithAD splashADListener) {
        // Exposure is reported as soon as render runs, before the container has drawn anything.
        mNativeADDataRef.onExposured(container);
        if (splashADListener != null) {
            splashADListener.onADPresent(this);
        }
        // Replaces any click listener the container already had; the clicked view, which is the
        // container, is what the record is told about.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNativeADDataRef.onClicked(view);
                if (splashADListener != null) {
                    splashADListener.onADClicked(TencentFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    /**
     * Same rule as the static check, applied to the wrapped record.
     */
    @Override
    public boolean isValid() {
        return isValid(mNativeADDataRef);
    }
}
