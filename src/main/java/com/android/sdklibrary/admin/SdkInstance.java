/*
 * Plain holder of five credential strings, each written through its own setter.
 */
package com.android.sdklibrary.admin;

/**
 * The caller's credentials: app id and secret, and the user's openId, access token and id.
 */
public class SdkInstance {
    /**
     * All five fields start as null until their setter runs.
     */
    private String appId;
    private String appSecret;
    private String openId;
    private String accessToken;
    private String id;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setId(String id) {
        this.id = id;
    }
}
