/*
 * Holds the common parameters sent with network requests as public string fields and renders them
 * in three forms. toString builds a query string of short keys, each pair followed by "&". toMap
 * and toHttpParams put the same keys in with raw field values. toString differs from the other two
 * in three ways. It takes ua from DeviceInfo.userAgent rather than from the userAgent field. It
 * URL-encodes ua, mtid, mtxid, smid and logid. It always writes vv with an empty value.
 */
package com.quavatro.ingkee.common.base.model;

import com.quavatro.ingkee.common.base.device.DeviceInfo;
import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.network.http.HttpParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求消息体公共参数
 */
public class ClientParams {

    private static final String TAG = "IKAtomModel";


    public String languageCode;
    public String clientVersion; // 应用版本号
    public String channelCode;
    public String userAgent; // 手机UserAgent
    public String userId; // 用户ID
    public String sessionId;
    public String deviceId; // 手机设备ID
    public String imsi; // 手机IMSI
    public String imei; // 手机IMEI
    public String iccId; // 手机ICCID
    public String connectionType;
    public String vvParam;
    public String appId;

    public String osVersion;  // 手机系统版本号
    public String mobileTerminalId;
    public String mobileTerminalXId;
    public String protocol;
    public String smartId;
    public String logId;
    public String cpuInfo;
    public String ramInfo;
    /**
     * The only field with a default value. The others start as null, which toString writes as the
     * text "null" and toMap stores as a null value.
     */
    public String networkDeviceId = "";

    @Override
    public String toString() {
        // Keys appear in a fixed order and the string ends with a trailing "&"; e.g. with
        // languageCode "zh" and nothing else set, the string starts "lc=zh&cv=null&".
        StringBuffer buffer = new StringBuffer();
        buffer.append("lc=").append(languageCode).append("&");
        buffer.append("cv=").append(clientVersion).append("&");
        buffer.append("cc=").append(channelCode).append("&");
        buffer.append("ua=").append(encodeUserAgent()).append("&");
        buffer.append("uid=").append(userId).append("&");
        buffer.append("sid=").append(sessionId).append("&");
        buffer.append("devi=").append(deviceId).append("&");
        buffer.append("imsi=").append(imsi).append("&");
        buffer.append("imei=").append(imei).append("&");
        buffer.append("icc=").append(iccId).append("&");
        buffer.append("conn=").append(connectionType).append("&");
        buffer.append("vv=").append("&");
        buffer.append("aid=").append(appId).append("&");
        buffer.append("osversion=").append(osVersion).append("&");
        buffer.append("mtid=").append(encodeParam(mobileTerminalId)).append("&");
        buffer.append("mtxid=").append(encodeParam(mobileTerminalXId)).append("&");
        buffer.append("proto=").append(protocol).append("&");
        buffer.append("smid=").append(encodeParam(smartId)).append("&");
        buffer.append("logid=").append(encodeParam(logId)).append("&");
        buffer.append("cpu=").append(cpuInfo).append("&");
        buffer.append("ram=").append(ramInfo).append("&");
        buffer.append("ndid=").append(networkDeviceId).append("&");
        return buffer.toString();
    }

    /**
     * Uses a raw HashMap, so keys and values are untyped. Values go in unencoded, and vv is taken
     * from vvParam here, unlike in toString.
     */
    public Map toMap() {
        Map params = new HashMap();
        params.put("lc", languageCode);
        params.put("cv", clientVersion);
        params.put("cc", channelCode);
        params.put("ua", userAgent);
        params.put("uid", userId);
        params.put("sid", sessionId);
        params.put("devi", deviceId);
        params.put("imsi", imsi);
        params.put("imei", imei);
        params.put("icc", iccId);
        params.put("conn", connectionType);
        params.put("vv", vvParam);
        params.put("aid", appId);
        params.put("osversion", osVersion);
        params.put("proto", protocol);
        params.put("smid", smartId);
        params.put("mtid", mobileTerminalId);
        params.put("mtxid", mobileTerminalXId);
        params.put("logid", logId);
        params.put("cpu", cpuInfo);
        params.put("ram", ramInfo);
        params.put("ndid", networkDeviceId);
        return params;
    }

    /**
     * Mirrors toMap key for key, with the same unencoded values.
     */
    public HttpParams toHttpParams() {
        HttpParams params = new HttpParams();
        params.put("lc", languageCode);
        params.put("cv", clientVersion);
        params.put("cc", channelCode);
        params.put("ua", userAgent);
        params.put("uid", userId);
        params.put("sid", sessionId);
        params.put("devi", deviceId);
        params.put("imsi", imsi);
        params.put("imei", imei);
        params.put("icc", iccId);
        params.put("conn", connectionType);
        params.put("vv", vvParam);
        params.put("aid", appId);
        params.put("osversion", osVersion);
        params.put("proto", protocol);
        params.put("smid", smartId);
        params.put("mtid", mobileTerminalId);
        params.put("mtxid", mobileTerminalXId);
        params.put("logid", logId);
        params.put("cpu", cpuInfo);
        params.put("ram", ramInfo);
        params.put("ndid", networkDeviceId);
        return params;
    }

    /**
     * Encodes as UTF-8 form data, e.g. "a b/c" becomes "a+b%2Fc". When encoding throws, as it does
     * for a null param, the error is logged and the original value is returned unchanged.
     */
    private String encodeParam(String param) {
        String result = param;
        try {
            result = URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            Logger.debug(TAG, String.format("paramEncoder Error:%s", param));
        }
        return result;
    }

    /**
     * Removes spaces before encoding, e.g. "ab cd" becomes "abcd", and returns the empty string on
     * an encoding error. The userAgent field is not used here.
     */
    private String encodeUserAgent() {
        String ua = DeviceInfo.userAgent;
        String clientUserAgent = "";
        try {
            ua = ua.replace(" ", "");
            clientUserAgent = URLEncoder.encode(ua, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.debug(TAG, "getUaEncoder Error");
        }

        return clientUserAgent;
    }


}
