/*
 * A Dialog over the activity; closing it with the control or with back both report onAdDismiss
 * through the dismiss listener.
 */
package com.bdtt.sdk.wmsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's interstitial ("interaction") ad (not served): a
 * solid pop-up over the activity with a close control. It reports its show, each click on the
 * creative and its dismissal by the close control.
 */
public class TTInteractionAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private AdInteractionListener mListener;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void showInteractionAd(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        FrameLayout creative = StandIn.placeholder(activity, StandIn.INTERACTION_COLOR);
        creative.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked();
            }
        });
        StandIn.control(creative, "×").setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(creative);
        dialog.setOnShowListener(d -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onAdDismiss();
            }
        });
        dialog.show();
    }
}
