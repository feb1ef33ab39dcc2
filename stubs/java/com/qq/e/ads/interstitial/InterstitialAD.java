package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK's interstitial (not served). There is no ad network: loadAD
 * with a position id reports an ad received, without one the no-ad error. showAsPopupWindow opens
 * a solid pop-up over the activity and reports it opened and exposed; a click on it is reported,
 * and its close control closes it and reports it closed. closePopupWindow and destroy close it
 * without a report; after destroy no event is reported.
 */
public class InterstitialAD {
    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private InterstitialADListener mListener;
    private Dialog mPopup;

    public InterstitialAD(Activity activity, String appId, String posId) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            if (mListener == null) {
                return;
            }
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(StandIn.NO_AD, "no ad"));
            } else {
                mListener.onADReceive();
            }
        });
    }

    public void showAsPopupWindow() {
        mPopup = new Dialog(mActivity);
        FrameLayout creative = StandIn.placeholder(mActivity, StandIn.INTERACTION_COLOR);
        creative.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onADClicked();
            }
        });
        StandIn.control(creative, "×").setOnClickListener(v -> {
            closePopupWindow();
            if (mListener != null) {
                mListener.onADClosed();
            }
        });
        mPopup.setContentView(creative);
        mPopup.setOnShowListener(d -> {
            if (mListener != null) {
                mListener.onADOpened();
                mListener.onADExposure();
            }
        });
        mPopup.show();
    }

    public void closePopupWindow() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

    public void destroy() {
        closePopupWindow();
        mListener = null;
    }
}
