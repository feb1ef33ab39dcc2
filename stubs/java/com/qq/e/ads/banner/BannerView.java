package com.qq.e.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK's banner view (not served). There is no ad network: loadAD
 * with a position id fills the view with a solid creative, without one it reports the no-ad
 * error. The creative reports its exposure once on screen and each click; the close control
 * (setShowClose) removes the banner and reports it closed. The stand-in has a single creative, so
 * the refresh interval is only kept.
 */
public class BannerView extends FrameLayout {
    private final String mAppId;
    private final String mPosId;
    private final ADSize mSize;
    private AbstractBannerADListener mListener;
    private boolean mShowClose;
    private int mRefreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        mSize = size;
        mAppId = appId;
        mPosId = posId;
    }

    public void setRefresh(int seconds) {
        mRefreshSeconds = seconds;
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(StandIn.NO_AD, "no ad"));
                return;
            }
            removeAllViews();
            FrameLayout creative = StandIn.placeholder(getContext(), StandIn.BANNER_COLOR);
            creative.setOnClickListener(v -> mListener.onADClicked());
            if (mShowClose) {
                StandIn.control(creative, "×").setOnClickListener(v -> {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    mListener.onADClosed();
                });
            }
            addView(creative);
            StandIn.whenShown(this, () -> mListener.onADExposure());
            mListener.onADReceiv();
        });
    }
}
