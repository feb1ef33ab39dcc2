/*
 * Records one ad-request event and flattens it to JSON for upload: the type code fixed at
 * construction, plus mid, error code, network state and time.
 */
package com.dalsalia.huyusdk.core.stat;

import com.google.gson.JsonObject;

/**
 * 请求广告统计
 */
public class RequestStat implements IStat {
    private int mType;
    private int mid;
    private String error_code,net,time;

    /**
     * The type cannot be changed later; StatController passes 1, 6 or 7 here.
     */
    public RequestStat(int type) {
        mType=type;
    }

    @Override
    public JsonObject getStatJsonObject() {
        // mid goes out as 0 if it was never set, and unset strings go out as JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", mType);
        jsonObject.addProperty("mid", mid);
        jsonObject.addProperty("error_code", error_code);
        jsonObject.addProperty("net", net);
        jsonObject.addProperty("time", time);
        return jsonObject;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setErrorCode(String errorCode) {
        error_code = errorCode;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
