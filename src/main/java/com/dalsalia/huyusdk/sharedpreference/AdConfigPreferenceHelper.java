/*
 * Reads and writes one slot's configuration JSON text, stored under the inherited AD_CONFIG key in
 * the file that getSharedPreferences(mid) returns.
 */
package com.dalsalia.huyusdk.sharedpreference;

/**
 * 广告位配置，每个广告位一个文件。保存时间、过期时间与是否过期沿用 ZhiKeAdPreferenceHelper
 * 按原始 id 存放的那一组方法；直客广告本身按 id 的 hashCode 存放，不会与广告位相混。
 */
public class AdConfigPreferenceHelper extends ZhiKeAdPreferenceHelper {

    /**
     * Returns "{}" when nothing has been saved for this slot.
     */
    public static String getAdConfig(String mid) {
        return getSharedPreferences(mid).getString(AD_CONFIG, "{}");
    }

    public static void setADConfig(String mid, String adConfig) {
        // apply returns before the write reaches disk, and a getAdConfig right after it already
        // sees the new text.
        getSharedPreferences(mid).edit().putString(AD_CONFIG, adConfig).apply();
    }
}
