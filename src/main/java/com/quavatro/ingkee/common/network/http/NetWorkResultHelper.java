/*
 * Converts between a response body and the JSON string used to cache it, which stores the body and
 * the time of caching side by side.
 */
package com.quavatro.ingkee.common.network.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class NetWorkResultHelper {
    private static final String CACHE_DATA = "resultJsonStr";
    private static final String CACHE_TIME = "time";

    /**
     * Empty or unparseable input falls back to an empty body stamped with the current time, as do
     * missing keys one by one; for example {"time":5,"resultJsonStr":"ok"} gives body ok and time
     * 5. isCache is left false.
     */
    public static NetWorkResultEntity createCacheEntity(String cacheStr) {
        long time = System.currentTimeMillis();
        String jsonData = "";
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                JSONObject data = new JSONObject(cacheStr);
                time = data.optLong(CACHE_TIME, System.currentTimeMillis());
                jsonData = data.optString(CACHE_DATA, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new NetWorkResultEntity(jsonData, time);
    }

    /**
     * Counterpart of createCacheEntity: stores the current time next to the body under the same two
     * keys.
     */
    public static String createCacheStr(String resultJsonStr) {
        JSONObject data = new JSONObject();
        try {
            data.put(CACHE_TIME, System.currentTimeMillis());
            data.put(CACHE_DATA, resultJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

}
