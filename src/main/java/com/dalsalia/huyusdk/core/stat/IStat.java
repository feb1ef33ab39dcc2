/*
 * Common contract for the stat records: each exposes itself as one JsonObject, and the constants
 * are the numeric "type" codes those objects carry.
 */
package com.dalsalia.huyusdk.core.stat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public interface IStat {

    /**
     * 请求广告配置
     */
    int REQUEST_AD_CONFIG = 1;
    /**
     * 展示
     */
    int SHOW_AD = 2;
    /**
     * 点击
     */
    int CLICK_AD = 3;
    /**
     * 第三方SDK广告
     */
    int REQUEST_THIRD_AD = 4;
    /**
     * 直接请求广告
     */
    int REQUEST_AD_BEGIN = 6;

    int REQUEST_AD_REAL = 7;

    JsonObject getStatJsonObject();

    /**
     * 内部类
     */
    class Inner {
        /**
         * Returns a one-element array such as [{"type":2,...}]; StatController sends every stat
         * alone in such an array.
         */
        public static JsonArray getJsonArray(JsonObject jsonObject) {
            JsonArray array = new JsonArray();
            array.add(jsonObject);
            return array;
        }
    }
}
