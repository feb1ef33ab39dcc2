package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK's rewarded video (not served). There is no ad network:
 * loadAD with a position id reports the ad loaded, then its video cached, valid for
 * StandIn.VALID_MS (on the elapsedRealtime clock); without one it reports the no-ad error.
 * showAD opens a solid full-screen window over the app (the SDK has its own screen) and reports
 * show and exposure; the video plays for VIDEO_MS, then completion and the reward are reported
 * and the close control appears, which closes it and reports the close. Clicks are reported. An ad
 * is shown at most once; showing it again reports an error.
 */
public class RewardVideoAD {
    static final long VIDEO_MS = 5000;

    private final Context mContext;
    private final String mAppId;
    private final String mPosId;
    /** The listener. */
    private final RewardVideoADListener c;
    private long mExpireTimestamp;
    private boolean mShown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mContext = context;
        mAppId = appId;
        mPosId = posId;
        c = listener;
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                c.onError(new AdError(StandIn.NO_AD, "no ad"));
                return;
            }
            mShown = false;
            mExpireTimestamp = SystemClock.elapsedRealtime() + StandIn.VALID_MS;
            c.onADLoad();
            StandIn.MAIN.post(c::onVideoCached);
        });
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    public boolean hasShown() {
        return mShown;
    }

    public void showAD() {
        if (mShown || mExpireTimestamp == 0) {
            c.onError(new AdError(StandIn.NO_AD, mShown ? "ad already shown" : "ad not loaded"));
            return;
        }
        mShown = true;
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final FrameLayout video = StandIn.placeholder(mContext, StandIn.VIDEO_COLOR);
        video.setOnClickListener(v -> c.onADClick());
        final TextView close = StandIn.control(video, "×");
        close.setVisibility(View.GONE);
        close.setOnClickListener(v -> {
            dialog.dismiss();
            c.onADClose();
        });
        dialog.setContentView(video);
        dialog.setOnShowListener(d -> {
            c.onADShow();
            c.onADExpose();
            video.postDelayed(() -> {
                c.onVideoComplete();
                c.onReward();
                close.setVisibility(View.VISIBLE);
            }, VIDEO_MS);
        });
        dialog.show();
    }
}
