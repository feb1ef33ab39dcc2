/*
 * Holds one third-party ad result event and flattens it to JSON for upload. StatController's
 * third-party path fills it from a parameter map plus the result, the result info and the time. It
 * then reads the JSON once.
 */
package com.dalsalia.huyusdk.core.stat;

import com.google.gson.JsonObject;

/**
 * 第三方广告统计
 */
public class ThirdADStat implements IStat {
    private int sid;
    private int mid;
    private int pid;
    /**
     * Unset strings stay null and are written as JSON null; unset ints go out as 0.
     */
    private String p1, p2,key,net,cache_config,cache_ad,ad_result,ad_result_info,time;

    public ThirdADStat() {
    }

    @Override
    public JsonObject getStatJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // The type is not a field: every record from this class is written with type 4, and no
        // setter can change it.
        jsonObject.addProperty("type", IStat.REQUEST_THIRD_AD);
        jsonObject.addProperty("sid", sid);
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("pid", pid);
        jsonObject.addProperty("p1", p1);
        jsonObject.addProperty("p2", p2);
        jsonObject.addProperty("key", key);
        jsonObject.addProperty("net", net);
        jsonObject.addProperty("cache_config", cache_config);
        jsonObject.addProperty("cache_ad", cache_ad);
        jsonObject.addProperty("ad_result", ad_result);
        jsonObject.addProperty("ad_result_info", ad_result_info);
        jsonObject.addProperty("time", time);
        return jsonObject;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setCache_config(String cache_config) {
        this.cache_config = cache_config;
    }

    public void setCache_ad(String cache_ad) {
        this.cache_ad = cache_ad;
    }

    public void setAd_result(String ad_result) {
        this.ad_result = ad_result;
    }

    public void setAd_result_info(String ad_result_info) {
        this.ad_result_info = ad_result_info;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
