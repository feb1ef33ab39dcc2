/*
 * Stores each ad's JSON config, save time and expire time in its own SharedPreferences file, named
 * PREFERENCE_NAME plus a per-ad suffix. saveAD and getAD build that suffix from the decimal
 * hashCode of the ad code, while the save-time and expire-time methods use the codeId string
 * itself as the suffix. isExpired subtracts the stored save time from the current time and
 * compares the result with the stored expire time, which setExpireTime converts from seconds to
 * milliseconds. Each setter opens a fresh Editor and applies it asynchronously.
 */
package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dalsalia.huyusdk.bean.ZhiKe;
import com.dalsalia.huyusdk.utils.AndroidUtils;

import java.util.List;

public class ZhiKeAdPreferenceHelper {

    public static final String PREFERENCE_NAME = "xl_ad_config_";

    public static final String AD_CONFIG = "a_c";
    /**保存时间 (毫秒数)*/
    public static final String SAVE_TIME = "s_t";
    /**过期时间*/
    public static final String EXPIRE_TIME = "e_t";

    /**
     * 保存广告数据
     * @param adCode 广告code
     * @param adConfig 对应广告配置
     */
    public static void saveAD(String adCode, String adConfig){
        // Example: ad code "abc" has hashCode 96354, giving the file "xl_ad_config_96354"; a
        // negative hashCode puts a minus sign in the name.
        SharedPreferences preferences = getSharedPreferences(adCode.hashCode() + "");
        ZhiKeAdPreferenceHelper.setString(preferences,AD_CONFIG,adConfig);
    }

    public static void saveAD(List<ZhiKe> zhiKeAD){
        for (ZhiKe zhiKe : zhiKeAD) {
            // Each ad is serialised whole with a new Gson instance and saved under its id
            // converted to a string, which the overload above then hashes.
            String adJson = new Gson().toJson(zhiKe);
            saveAD(zhiKe.id + "",adJson);
        }
    }

    public static void setAdConfigSaveTime(String codeId) {
        SharedPreferences preferences = getSharedPreferences(codeId);
        ZhiKeAdPreferenceHelper.setLong(preferences,SAVE_TIME, System.currentTimeMillis());
    }

    public static void setExpireTime(String codeId, int time) {
        SharedPreferences preferences = getSharedPreferences(codeId);
        // The time is taken in seconds; multiplying by 1000L does the math in long, so 3600
        // becomes 3600000 ms without int overflow.
        ZhiKeAdPreferenceHelper.setLong(preferences,EXPIRE_TIME,time * 1000L);
    }


    public static String getAD(String adCode){
        // Returns "{}" when no config has been saved for this code.
        return getString(getSharedPreferences(adCode.hashCode() + ""),AD_CONFIG,"{}");
    }

    public static long getAdConfigSaveTime(String codeId){
        return ZhiKeAdPreferenceHelper.getLong(getSharedPreferences(codeId),SAVE_TIME,0);
    }

    public static long getAdConfigExpireTime(String codeId){
        return ZhiKeAdPreferenceHelper.getLong(getSharedPreferences(codeId),EXPIRE_TIME,0);
    }

    public static SharedPreferences getSharedPreferences(String adCode) {
        // The file is looked up by name on every call, so the same suffix always reaches the same
        // file.
        return AndroidUtils.getApplicationContext().getSharedPreferences(PREFERENCE_NAME+adCode, Context.MODE_MULTI_PROCESS);
    }

    public static boolean isExpired(String codeId){
        // Example: saved at 10000 ms, expire time 5000, now 16000 gives 6000 > 5000, so expired.
        // If neither value was saved, both read 0 and the ad counts as expired.
        return System.currentTimeMillis() - getAdConfigSaveTime(codeId) > getAdConfigExpireTime(codeId);
    }


    private static void setBoolean(SharedPreferences sharedPreferences, String key, boolean value) {
        // A new Editor is taken from the given file on each write, so the writes to separate ad
        // files stay independent.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static void setString(SharedPreferences sharedPreferences, String key, String
            value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void setInt(SharedPreferences sharedPreferences, String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void setLong(SharedPreferences sharedPreferences, String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static void setFloat(SharedPreferences sharedPreferences, String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static boolean getBoolean(SharedPreferences sharedPreferences, String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    private static String getString(SharedPreferences sharedPreferences, String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static int getInt(SharedPreferences sharedPreferences, String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    private static long getLong(SharedPreferences sharedPreferences, String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    private static float getFloat(SharedPreferences sharedPreferences, String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }
}
