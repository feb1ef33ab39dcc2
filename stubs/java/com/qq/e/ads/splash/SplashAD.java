package com.qq.e.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK's splash (not served). There is no ad network: created with
 * a position id, it puts a solid creative into the container at once (well within fetchDelay);
 * without one it reports the no-ad error. Once on screen it reports present and exposure, then
 * ticks each second for SPLASH_MS and is dismissed at the end, or earlier by a tap on the skip
 * view. Clicks on the creative are reported.
 */
public class SplashAD {
    static final long SPLASH_MS = 5000;
    private static final long TICK_MS = 1000;

    private final SplashADListener mListener;
    private final int mFetchDelay;
    private boolean mDismissed;

    public SplashAD(Activity activity, final ViewGroup container, View skipContainer, String appId, final String posId,
                    SplashADListener listener, int fetchDelay) {
        mListener = listener;
        mFetchDelay = fetchDelay;
        StandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                mListener.onNoAD(new AdError(StandIn.NO_AD, "no ad"));
                return;
            }
            final FrameLayout creative = StandIn.placeholder(activity, StandIn.SPLASH_COLOR);
            creative.setOnClickListener(v -> mListener.onADClicked());
            if (skipContainer != null) {
                skipContainer.setOnClickListener(v -> dismiss());
            }
            container.removeAllViews();
            container.addView(creative);
            StandIn.whenShown(creative, () -> {
                mListener.onADPresent();
                mListener.onADExposure();
                tick(creative, SPLASH_MS);
            });
        });
    }

    private void tick(final View creative, final long left) {
        if (mDismissed) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        mListener.onADTick(left);
        creative.postDelayed(() -> tick(creative, left - TICK_MS), TICK_MS);
    }

    private void dismiss() {
        if (!mDismissed) {
            mDismissed = true;
            mListener.onADDismissed();
        }
    }
}
