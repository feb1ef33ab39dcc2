package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent GDT ad SDK's native (self-drawn) ads (not served). There is no ad
 * network: loadAD with a position id answers with that many ads, each one solid image written to
 * the app's cache; without one it answers with the no-ad error.
 */
public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onADError(NativeADDataRef ad, AdError adError);

        void onADStatusChanged(NativeADDataRef ad);

        void onNoAD(AdError adError);
    }

    private final Context mContext;
    private final String mAppId;
    private final String mPosId;
    private final NativeAdListener mListener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mContext = context;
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
            List<NativeADDataRef> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                String name = "gdt_native_" + mPosId + "_" + i;
                ads.add(new NativeADDataRef("Ad " + mPosId + " #" + i, "stand-in ad of app " + mAppId,
                        StandIn.imageFile(mContext, name, StandIn.NATIVE_COLOR)));
            }
            mListener.onADLoaded(ads);
        });
    }
}
