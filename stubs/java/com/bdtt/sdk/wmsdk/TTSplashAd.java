package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's splash ad (not served): a solid view with a skip
 * control. Once on screen it reports its show and then its time-over after SPLASH_MS, unless
 * skipped first; clicks on the creative are reported.
 */
public class TTSplashAd {
    static final long SPLASH_MS = 5000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout mView;
    private AdInteractionListener mListener;
    private boolean mEnded;

    TTSplashAd(Context context) {
        mView = StandIn.placeholder(context, StandIn.SPLASH_COLOR);
        mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(v, StandIn.LANDING_PAGE);
            }
        });
        StandIn.control(mView, "skip").setOnClickListener(v -> {
            if (!mEnded && mListener != null) {
                mEnded = true;
                mListener.onAdSkip();
            }
        });
        StandIn.whenShown(mView, () -> {
            if (mListener != null) {
                mListener.onAdShow(mView, StandIn.LANDING_PAGE);
            }
            mView.postDelayed(() -> {
                if (!mEnded && mListener != null) {
                    mEnded = true;
                    mListener.onAdTimeOver();
                }
            }, SPLASH_MS);
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }
}
