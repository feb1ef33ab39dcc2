/*
 * Caching writes a few fixed bytes to a cache file, and showing needs that file to exist.
 */
package com.bdtt.sdk.wmsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's rewarded video (not served). The "video" is a
 * placeholder file in the app's cache (its path in field h); showing it opens a solid full-screen
 * window that plays for VIDEO_MS, then reports completion and the reward and offers the close
 * control. A missing video file is a video error. The download bar reports its clicks.
 */
public class TTRewardVideoAd {
    static final long VIDEO_MS = 5000;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    /** Path of the cached video file. */
    private String h;
    private RewardAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private boolean mShowDownLoadBar = true;

    TTRewardVideoAd() {
    }

    boolean cache(Context context, String name) {
        File file = new File(context.getCacheDir(), name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p'});
        } catch (IOException e) {
            return false;
        }
        h = file.getPath();
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public void setShowDownLoadBar(boolean show) {
        mShowDownLoadBar = show;
    }

    public void showRewardVideoAd(Activity activity) {
        // Showing before cache() has succeeded, or after the file is gone, reports onVideoError
        // and shows nothing.
        if (h == null || !new File(h).exists()) {
            if (mListener != null) {
                mListener.onVideoError();
            }
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final FrameLayout video = StandIn.placeholder(activity, StandIn.VIDEO_COLOR);
        final TextView close = StandIn.control(video, "×");
        close.setVisibility(View.GONE);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (mListener != null) {
                mListener.onAdClose();
            }
        });
        TextView bar = new TextView(activity);
        bar.setText("download");
        bar.setVisibility(mShowDownLoadBar ? View.VISIBLE : View.GONE);
        bar.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdVideoBarClick();
            }
        });
        video.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(video);
        dialog.setOnShowListener(d -> {
            if (mListener != null) {
                mListener.onAdShow();
            }
            // Completion and a reward of 0 with an empty name arrive VIDEO_MS after the show;
            // onAdClose is reported only when the close control is tapped.
            video.postDelayed(() -> {
                if (mListener != null) {
                    mListener.onVideoComplete();
                    mListener.onRewardVerify(true, 0, "");
                }
                close.setVisibility(View.VISIBLE);
            }, VIDEO_MS);
        });
        dialog.show();
    }
}
