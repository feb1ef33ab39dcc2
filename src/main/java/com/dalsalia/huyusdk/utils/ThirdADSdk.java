/*
 * Registers the ad-source ids (sids) the SDK can load and the loader class name for each. A static
 * block fills VALID_SID and SID_MAP side by side. It then builds CLAZZ_SID_MAP as the inverse of
 * SID_MAP, so a loader class name can be turned back into its sid, as
 * CloudController.isForbiddenMultiLoad does. isSdkValid checks a source's sid against VALID_SID
 * and checks that its key is usable.
 */
package com.dalsalia.huyusdk.utils;

import android.text.TextUtils;

import com.dalsalia.huyusdk.bean.SdkSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 各广告厂商
 */
public class ThirdADSdk {

    /**
     * Kept in the order of the static block; the shown code only calls contains on it.
     */
    public static ArrayList<Integer> VALID_SID = new ArrayList<Integer>();
    public static Map<Integer, String> SID_MAP = new HashMap<>();
    /**
     * Inverse of SID_MAP, keyed by loader class name; every class name in SID_MAP is distinct, so
     * each maps back to exactly one sid.
     */
    public static Map<String, Integer> CLAZZ_SID_MAP = new HashMap<String, Integer>();

    public static final int TENCENT_SPLASH_SID          = 1;
    public static final int BYTEDANCE_SPLASH_SID        = 3;
    public static final int BYTEDANCE_VIDEO_SID         = 5;
    public static final int BYTEDANCE_REAL_SPLASH_SID   = 7;
    public static final int ZHIKE_SPLASH_SID            = 20;
    public static final int TENCENT_VIDEO_SID           = 26;
    public static final int BAIDU_SPLASH_SID            = 13;
    public static final int XUNFEI_SPLASH_SID           = 14;
    public static final int TENCENT_INTERSTITIAL_SID    = 24;
    public static final int TOUTIAO_BANNER_SID          = 23;
    public static final int TOUTIAO_INTERSTITIAL_SID    = 29;
    public static final int TENCENT_BANNER_SID          = 25;
    public static final int TENCENT_REAL_SPLASH_SID     = 28;

    static {
        // Every sid added to VALID_SID is paired with a SID_MAP entry, so both hold the same
        // twelve sids; a sid constant not added here fails isSdkValid.
        VALID_SID.add(TENCENT_SPLASH_SID);
        SID_MAP.put(TENCENT_SPLASH_SID, "com.dalsalia.huyusdk.tencent.splash.TencentSplashADLoader");

        VALID_SID.add(BYTEDANCE_SPLASH_SID);
        SID_MAP.put(BYTEDANCE_SPLASH_SID, "com.dalsalia.huyusdk.bytedance.splash.ByteDanceSplashADLoader");

        VALID_SID.add(BYTEDANCE_VIDEO_SID);
        SID_MAP.put(BYTEDANCE_VIDEO_SID, "com.dalsalia.huyusdk.bytedance.video.ByteDanceVideoADLoader");

        VALID_SID.add(BYTEDANCE_REAL_SPLASH_SID);
        SID_MAP.put(BYTEDANCE_REAL_SPLASH_SID, "com.dalsalia.huyusdk.bytedance.splash.RealSplashADLoader");

        VALID_SID.add(ZHIKE_SPLASH_SID);
        SID_MAP.put(ZHIKE_SPLASH_SID, "com.dalsalia.huyusdk.zhike.ZhiKeSplashADLoader");

        VALID_SID.add(TENCENT_VIDEO_SID);
        SID_MAP.put(TENCENT_VIDEO_SID, "com.dalsalia.huyusdk.tencent.video.TencentVideoADLoader");

        VALID_SID.add(BAIDU_SPLASH_SID);
        SID_MAP.put(BAIDU_SPLASH_SID, "com.dalsalia.huyusdk.baidu.splash.BaiduSplashADLoader");

        VALID_SID.add(XUNFEI_SPLASH_SID);
        SID_MAP.put(XUNFEI_SPLASH_SID, "com.dalsalia.huyusdk.xunfei.splash.XunfeiSplashADLoader");

        VALID_SID.add(TENCENT_INTERSTITIAL_SID);
        SID_MAP.put(TENCENT_INTERSTITIAL_SID, "com.dalsalia.huyusdk.tencent.interstitial.TencentInterstitialADLoader");

        VALID_SID.add(TENCENT_BANNER_SID);
        SID_MAP.put(TENCENT_BANNER_SID, "com.dalsalia.huyusdk.tencent.banner.TencentBannerADLoader");

        VALID_SID.add(TOUTIAO_BANNER_SID);
        SID_MAP.put(TOUTIAO_BANNER_SID, "com.dalsalia.huyusdk.bytedance.banner.ByteDanceBannerADLoader");

        VALID_SID.add(TOUTIAO_INTERSTITIAL_SID);
        SID_MAP.put(TOUTIAO_INTERSTITIAL_SID, "com.dalsalia.huyusdk.bytedance.interstitial.ByteDanceInterstitialADLoader");

        // Runs after all the puts above, so the inverse covers every SID_MAP entry.
        for (Map.Entry<Integer, String> e : SID_MAP.entrySet()) {
            CLAZZ_SID_MAP.put(e.getValue(), e.getKey());
        }
    }

    public static boolean isSdkValid(SdkSource sdkSource) {
        // The key must be non-empty and must split on "|||" into at least one piece. "a|||b" gives
        // 2 pieces and passes, while "|||" alone gives an empty array because split drops trailing
        // empty strings, so it fails. A null sdkSource throws.
        return VALID_SID.contains(sdkSource.sid)
                && !TextUtils.isEmpty(sdkSource.key)
                && sdkSource.key.split("\\|\\|\\|").length != 0;
    }
}
