/*
 * Adapts a ByteDance TTSplashAd to IFeedAD. getAdView hands out the vendor's own view, and the
 * image and text getters return null or 0. render forwards the vendor's click, show, skip and
 * time-over events to the splash listener, and isValid only checks that the vendor still supplies
 * a view.
 */
package com.dalsalia.huyusdk.bytedance.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;

/**
 * Wraps a ByteDance splash ad, which brings its own view and countdown. Its title "realSplash"
 * makes SplashAD add that view as it is.
 */
public class ByteDanceSplashADImpl extends BaseAD implements IFeedAD {

    /**
     * The constructor does not check this value; a null ad fails on the first getAdView, render or
     * isValid call.
     */
    private TTSplashAd mTTSplashAd;

    public ByteDanceSplashADImpl(TTSplashAd ad) {
        mTTSplashAd = ad;
    }

    @Override
    public String getTitle() {
        // A fixed marker rather than the ad's own title; any code that compares against it must
        // use exactly the same text.
        return "realSplash";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public View getAdView(boolean loadAdLogo, boolean loadInteractionTypeText) {
        // Asked from the vendor ad on every call, including from isValid; this wrapper keeps no
        // copy.
        return mTTSplashAd.getSplashView();
    }

    @Override
    public String getSource() {
        // A fixed label, not one read from the vendor ad.
        return "bytedance";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    /**
     * Only the listener is set on the vendor ad; placing the view is left to whoever adds the view
     * from getAdView.
     */
    @Override
    public void render(ViewGroup container, final SplashADListenerWithAD splashADListener) {
        // Skip and time-over both end as onADDismissed, as in ByteDancePortraitSplashADLoader.
        mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A null listener is allowed; events are then dropped.
                if (splashADListener != null) {
                    // Passes this wrapper, so statistics see BaseAD's priority and extra map.
                    splashADListener.onADClicked(ByteDanceSplashADImpl.this);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (splashADListener != null) {
                    splashADListener.onADPresent(ByteDanceSplashADImpl.this);
                }
            }

            @Override
            public void onAdSkip() {
                if (splashADListener != null) {
                    splashADListener.onADDismissed();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (splashADListener != null) {
                    splashADListener.onADDismissed();
                }
            }
        });
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    @Override
    public boolean isValid() {
        // A null view from the vendor means there is nothing that can be shown.
        return mTTSplashAd.getSplashView() != null;
    }
}
