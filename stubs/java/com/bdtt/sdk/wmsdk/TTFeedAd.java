/*
 * Title, source and image are fixed at creation; the image list always holds exactly one image.
 */
package com.bdtt.sdk.wmsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's feed ad (not served): a title, a source and one
 * solid image. The app draws it; the ad reports its show once the app's container is on screen
 * and a click on the registered view.
 */
public class TTFeedAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    private final String mTitle;
    private final String mSource;
    private final TTImage mImage;

    TTFeedAd(String title, String source, TTImage image) {
        mTitle = title;
        mSource = source;
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSource() {
        return mSource;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(mImage);
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        StandIn.whenShown(container, () -> listener.onAdShow(this));
    }
}
