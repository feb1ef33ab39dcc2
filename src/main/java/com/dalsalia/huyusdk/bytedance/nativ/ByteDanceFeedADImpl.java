/*
 * Adapts a ByteDance TTFeedAd to IFeedAD so the splash path can draw it as an image ad. Title,
 * source and first image come from the wrapped ad, while the view-related getters return null or
 * 0. render registers the container for show and click tracking and forwards both events to the
 * splash listener, with this wrapper as the ad. The static isValid checks a raw ad, and the
 * instance isValid applies the same check to the wrapped one.
 */
package com.dalsalia.huyusdk.bytedance.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bdtt.sdk.wmsdk.TTFeedAd;
import com.bdtt.sdk.wmsdk.TTImage;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;

/**
 * Wraps a ByteDance feed ad shown as a splash: the splash layout draws its image, and the ad
 * reports its show and clicks on the container.
 */
public class ByteDanceFeedADImpl extends BaseAD implements IFeedAD {

    /**
     * The constructor does not check this value, so a null ad fails only when a getter or render
     * runs.
     */
    private TTFeedAd mTTFeedAd;

    public ByteDanceFeedADImpl(TTFeedAd ad) {
        mTTFeedAd = ad;
    }

    /**
     * A feed ad can be a splash only with an image to draw.
     */
    public static boolean isValid(TTFeedAd ad) {
        // The checks run in order, so each one runs only if the previous passed: non-null ad,
        // non-null image list, non-empty list, then a valid first image. Only image 0 is checked.
        return ad != null && ad.getImageList() != null && !ad.getImageList().isEmpty()
                && ad.getImageList().get(0).isValid();
    }

    @Override
    public String getTitle() {
        return mTTFeedAd.getTitle();
    }

    @Override
    public String getDescription() {
        // Description and view are null, and interaction type and image mode are 0, so splash
        // drawing has to rely on the title, source and image URL.
        return null;
    }

    @Override
    public View getAdView(boolean loadAdLogo, boolean loadInteractionTypeText) {
        return null;
    }

    @Override
    public String getSource() {
        return mTTFeedAd.getSource();
    }

    @Override
    public String getImageUrl() {
        // Reads image 0 without a check; with an empty list this throws IndexOutOfBoundsException,
        // which isValid rules out beforehand.
        TTImage image = mTTFeedAd.getImageList().get(0);
        return image.getImageUrl();
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public void render(ViewGroup container, final SplashADListenerWithAD splashADListener) {
        // The container is passed as both the ad's parent view and its clickable view, so a tap
        // anywhere inside it counts as a click.
        mTTFeedAd.registerViewForInteraction(container, container, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTFeedAd ad) {
                // A null listener is allowed; events are then dropped.
                if (splashADListener != null) {
                    // Passes this wrapper rather than the TTFeedAd, so statistics see BaseAD's
                    // priority and extra map.
                    splashADListener.onADClicked(ByteDanceFeedADImpl.this);
                }
            }

            @Override
            public void onAdShow(TTFeedAd ad) {
                if (splashADListener != null) {
                    splashADListener.onADPresent(ByteDanceFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    @Override
    public boolean isValid() {
        return isValid(mTTFeedAd);
    }
}
