/*
 * The dislike control stays hidden until setShowDislikeIcon is called.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's banner (not served): a solid view that reports its
 * show once on screen and each click; with the dislike icon on, tapping it picks the one reason.
 */
public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final FrameLayout mView;
    private final TextView mDislike;
    private AdInteractionListener mListener;

    TTBannerAd(Context context) {
        mView = StandIn.placeholder(context, StandIn.BANNER_COLOR);
        mDislike = StandIn.control(mView, "×");
        mDislike.setVisibility(View.GONE);
        mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(v, StandIn.LANDING_PAGE);
            }
        });
        StandIn.whenShown(mView, () -> {
            if (mListener != null) {
                mListener.onAdShow(mView, StandIn.LANDING_PAGE);
            }
        });
    }

    public View getBannerView() {
        return mView;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void setShowDislikeIcon(final TTAdDislike.DislikeInteractionCallback callback) {
        mDislike.setVisibility(View.VISIBLE);
        // Any tap selects position 0 with "not interested"; onCancel is never called.
        mDislike.setOnClickListener(v -> callback.onSelected(0, "not interested"));
    }
}
