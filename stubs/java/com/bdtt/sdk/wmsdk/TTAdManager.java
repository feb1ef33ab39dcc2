/*
 * Only stores settings; TTAdNative reads appId, name and the debug flag, and the rest change
 * nothing here.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's manager (not served): keeps the app's settings and
 * hands out loaders. With debug mode on, each request is logged.
 */
public class TTAdManager {
    String appId;
    String name;
    int titleBarTheme;
    boolean allowShowNotify;
    boolean allowLandingPageWhenLocked;
    boolean debug;
    int directDownloadNetworkType;

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        this.titleBarTheme = theme;
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        this.allowShowNotify = allow;
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        this.allowLandingPageWhenLocked = allow;
        return this;
    }

    public TTAdManager openDebugMode() {
        this.debug = true;
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int networkType) {
        this.directDownloadNetworkType = networkType;
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, this);
    }
}
