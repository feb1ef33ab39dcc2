/*
 * Carries one response body or cached body with its timestamp; network results take the current
 * time and the response headers, cached ones keep their stored time, and setErrorMessage marks a
 * failed call.
 */
package com.quavatro.ingkee.common.network.http;

import okhttp3.Headers;

/**
 * 请求数据 缓存的数据
 */
public class NetWorkResultEntity {
    public String resultJsonStr;
    public long time;
    public boolean isCache = false;//true 代表是缓存数据
    public boolean isOkHttpSuccess = true;
    public String errorMessage = "";

    public NetWorkResultEntity(String resultJsonStr, long time) {
        this.resultJsonStr = resultJsonStr;
        this.time = time;
    }

    public NetWorkResultEntity(String resultJsonStr, Headers headers) {
        this.resultJsonStr = resultJsonStr;
        this.time = System.currentTimeMillis();
        this.headers = headers;
    }

    public void setErrorMessage(String errorMessage) {
        isOkHttpSuccess = false;
        this.errorMessage = errorMessage;
    }

    public Headers headers;
}
