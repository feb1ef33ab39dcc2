/*
 * Answers every load locally in a later main-looper task, never inside the load call itself, and
 * makes no network request.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's loader (not served). There is no ad network: a
 * request with a code id answers on the main thread with a plain placeholder ad, one without a
 * code id with the SDK's no-ad error.
 */
public class TTAdNative {

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener extends ErrorListener {
        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context mContext;
    private final TTAdManager mManager;

    TTAdNative(Context context, TTAdManager manager) {
        mContext = context;
        mManager = manager;
    }

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        answer("banner", slot, listener, () -> listener.onBannerAdLoad(new TTBannerAd(mContext)));
    }

    public void loadInteractionAd(AdSlot slot, final InteractionAdListener listener) {
        answer("interaction", slot, listener, () -> listener.onInteractionAdLoad(new TTInteractionAd()));
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener) {
        answer("splash", slot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(mContext)));
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer("feed", slot, listener, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            // A feed load always gives at least one ad: an ad count of 0 gives one and 3 gives
            // three, each with a cached image named by code id and index.
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                String name = "tt_feed_" + slot.getCodeId() + "_" + i;
                ads.add(new TTFeedAd("Ad " + slot.getCodeId() + " #" + i, mManager.name,
                        new TTImage(StandIn.imageFile(mContext, name, StandIn.FEED_COLOR))));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer("reward video", slot, listener, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            // the video is fetched into the cache after the ad itself
            StandIn.MAIN.post(() -> {
                if (ad.cache(mContext, "tt_video_" + slot.getCodeId())) {
                    listener.onRewardVideoCached();
                }
            });
        });
    }

    private void answer(final String kind, final AdSlot slot, final ErrorListener listener, final Runnable ad) {
        if (mManager.debug) {
            Log.d("TTAdNative", "load " + kind + " app " + mManager.appId + " code " + slot.getCodeId());
        }
        StandIn.MAIN.post(() -> {
            // A null or empty code id reports the fixed no-ad error and builds no ad.
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(StandIn.NO_AD, "no ad");
            } else {
                ad.run();
            }
        });
    }
}
