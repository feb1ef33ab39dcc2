/*
 * Ads are built here on the next main-thread turn without any network request, and the app id is
 * stored but never read, unlike the Tencent SDK, which fetches ads from its servers using the app
 * and position ids.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent GDT ad SDK's native express ads (not served). There is no ad network:
 * loadAD with a position id answers with that many solid ad views (NativeExpressADView), without
 * one with the no-ad error.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final Context mContext;
    private final ADSize mSize;
    private final String mAppId;
    private final String mPosId;
    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        mContext = context;
        mSize = size;
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD(final int count) {
        StandIn.MAIN.post(() -> {
            if (TextUtils.isEmpty(mPosId)) {
                mListener.onNoAD(new AdError(StandIn.NO_AD, "no ad"));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(mContext, mSize, mListener));
            }
            mListener.onADLoaded(views);
        });
    }
}
