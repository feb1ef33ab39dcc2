/*
 * Abstract builder for the SDK credentials and login. Each setter is meant to store its value in
 * the shared sdkInstance, and cnAuthLogin starts the login with a Context.
 */
package com.android.sdklibrary.admin;

import android.content.Context;

/**
 * What SdkDirector asks of a builder: the credentials and the login. Subclasses keep the values in
 * sdkInstance.
 */
public abstract class SdkBuilder {
    protected SdkInstance sdkInstance = new SdkInstance();

    public abstract void setAppId(String appId);

    public abstract void setAppSecret(String appSecret);

    public abstract void cnAuthLogin(Context mContext);

    public abstract void setOpenId(String openId);

    public abstract void setAccessToken(String accessToken);

    public abstract void setId(String id);
}
