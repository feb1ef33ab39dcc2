/*
 * Holds the fields of one ad event and turns them into a flat JSON object for upload.
 * StatController fills it for show and click events through the setters, then reads
 * getStatJsonObject once. The setters are independent plain assignments with no checks, so they
 * can be called in any order.
 */
package com.dalsalia.huyusdk.core.stat;

import com.google.gson.JsonObject;

/**
 * 广告统计
 */
public class ADStat implements IStat {
    private int type;
    private int sid;
    private int mid;
    private int pid;
    /**
     * Strings left unset stay null, and Gson's addProperty writes a null String as JSON null, so
     * the key is still present in the output.
     */
    private String p1, p2,key,net,cache_config,cache_ad,c1, c2;
    /**
     * Serialized under the keys "adid" and "agent_id" rather than the field names; both stay 0
     * when the ad's extras lack them.
     */
    private int adId, agentId;

    public ADStat() {
    }

    @Override
    public JsonObject getStatJsonObject() {
        // Builds a new object on each call, so a later setter call shows up in the next call but
        // not in an object already returned. Int fields that were never set go out as 0; for
        // example, type is 0 unless setType ran.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("sid", sid);
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("pid", pid);
        jsonObject.addProperty("p1", p1);
        jsonObject.addProperty("p2", p2);
        jsonObject.addProperty("key", key);
        jsonObject.addProperty("net", net);
        jsonObject.addProperty("cache_config", cache_config);
        jsonObject.addProperty("cache_ad", cache_ad);
        jsonObject.addProperty("adid", adId);
        jsonObject.addProperty("agent_id", agentId);
        jsonObject.addProperty("c1", c1);
        jsonObject.addProperty("c2", c2);
        return jsonObject;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }
}
