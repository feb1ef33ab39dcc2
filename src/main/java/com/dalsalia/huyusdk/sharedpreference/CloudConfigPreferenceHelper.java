/*
 * Caches a cloud controller configuration JSON string, with its version, save time and lifetime,
 * in one SharedPreferences file opened in multi-process mode, and reports whether that cached copy
 * has gone stale. Every write goes through a single Editor created when the class loads, and each
 * put is applied asynchronously. isExpired compares the time elapsed since the stored save time
 * with the stored expire time, so both should be set when the config is saved for the check to
 * mean anything.
 */
package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsalia.huyusdk.utils.AndroidUtils;

public class CloudConfigPreferenceHelper {

    private static final String PREFERENCE_NAME = "dalsalia_sdk_switch";
    /**
     * The file is opened during class initialization, so AndroidUtils must already hold an
     * application context before any member of this class is first used.
     */
    private static final SharedPreferences PREFERENCES = AndroidUtils.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    /**
     * One Editor is shared by every setter, and each setter calls apply right after its put.
     */
    private static final SharedPreferences.Editor EDITOR = PREFERENCES.edit();
    private static final String CLOUD_CONTROLLER_CONFIG = "cloud_controller_config";
    /**配置版本号*/
    private static final String VERSION = "c_v";
    /**过期时间*/
    private static final String EXPIRE_TIME = "e_t";
    /**保存时间 (毫秒数)*/
    private static final String SAVE_TIME = "s_t";

    private static void setBoolean(String key, boolean value) {
        EDITOR.putBoolean(key, value);
        EDITOR.apply();
    }

    private static void setString(String key, String value) {
        EDITOR.putString(key, value);
        EDITOR.apply();
    }

    private static void setInt(String key, int value) {
        EDITOR.putInt(key, value);
        EDITOR.apply();
    }

    private static void setLong(String key, long value) {
        EDITOR.putLong(key, value);
        EDITOR.apply();
    }

    @SuppressWarnings("unused")
    private static void setFloat(String key, float value) {
        EDITOR.putFloat(key, value);
        EDITOR.apply();
    }

    /**
     * 缓存的全部开关
     */
    public static String getCloudControllerConfig(){

        String cloudControllerConfig = PREFERENCES.getString(CLOUD_CONTROLLER_CONFIG, "");

        // A stored empty JSON object is returned as "", the same value a caller gets when nothing
        // was ever stored.
        if("{}".equals(cloudControllerConfig)){
            cloudControllerConfig = "";
        }

        return cloudControllerConfig;
    }

    public static void setCloudControllerConfig(String strJson){
        // Writing "{}" is skipped, so an earlier non-empty config stays in place.
        if(!"{}".equals(strJson)) {
            setString(CLOUD_CONTROLLER_CONFIG, strJson);
        }
    }

    public static int getConfigVersion(){
        return PREFERENCES.getInt(VERSION,0);
    }
    public static void setConfigVersion(int version){
        setInt(VERSION,version);
    }

    public static long getExpireTime(){
        // Negative stored values are clamped to 0; setExpireTime also refuses to store them.
        return Math.max(PREFERENCES.getLong(EXPIRE_TIME,0),0);
    }
    public static void setExpireTime(long expireTime){
        if(expireTime >= 0) {
            setLong(EXPIRE_TIME, expireTime);
        }
    }
    public static long getSaveTime(){
        return PREFERENCES.getLong(SAVE_TIME,0);
    }
    public static void setSaveTime( long time){
        setLong(SAVE_TIME,time);
    }

    /**
     * 配置数据是否过期
     */
    public static boolean isExpired(){
        // Example: saved at 1000, expire time 500, now 1600 gives 600 > 500, so expired. With
        // nothing stored both values are 0, and any positive clock reads as expired.
        return System.currentTimeMillis() - getSaveTime() > getExpireTime();
    }
}
