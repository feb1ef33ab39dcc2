package com.quavatro.ingkee.sdkplugin;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.sdkplugin.entity.InkeHostConfig;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;

public class InKeSdkHostAPI implements ProguardKeep {
    /**
     * 版本
     */
    public static final String VERSION = "1.2.0-beta1";

    /**
     * 注册宿主
     *
     * @param context    App的上下文
     * @param callback   App回调
     * @param hostConfig App配制
     */
    public static void register(Context context, IInkeHostCallback callback, InkeHostConfig hostConfig) {
        // Ignored unless context and callback are non-null and the config has appGroupId, appName
        // and version.
        PluginCore.getInstance().register(context, callback, hostConfig);
    }

    /**
     * 启动App
     *
     * @param context  App的上下文
     * @param userInfo 用户信息
     */
    public static void start(Context context, InkeUserInfo userInfo) {
        // A null context is dropped silently. An empty push is passed, so no push is delivered.
        if (context == null) {
            return;
        }
        PluginCore.getInstance().start(context, userInfo, "");
    }

    /**
     * 处理登录信息
     *
     * @param userInfo 用户信息
     */
    public static void dealLogin(InkeUserInfo userInfo) {
        PluginCore.getInstance().dealLogin(userInfo);
    }

    /**
     * 处理充值信息
     *
     * @param productId 商品Id
     */
    public static void dealP(String productId, boolean isPaySuccess) {
        // An empty or null productId is dropped. Otherwise it is only forwarded once the plugin is
        // started.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        PluginCore.getInstance().dealPay(productId, isPaySuccess);
    }

   /**
     * 推送消息
     *
     * @param context  App上下文
     * @param userInfo 用户信息
     * @param push     push消息
     */
    public static void push(Context context, InkeUserInfo userInfo, String push) {
        if (context == null) {
            return;
        }
        // Same path as start, but with a push message. A started plugin gets it at once; otherwise
        // it is delivered when loading completes.
        PluginCore.getInstance().start(context, userInfo, push);
    }

    /**
     * 设置氪豆信息
     *
     * @param gold 氪豆数
     */
    public static void setGlod(int gold) {
        // Stored even when no plugin callback is registered yet, and getXlGold returns it later.
        PluginCore.getInstance().setXlGold(gold);
    }

    /**
     * 预加载
     *
     * @param context  App上下文
     * @param callback App回调
     */
    public static void preload(Context context, IInkePreloadCallback callback) {
        if (context == null) {
            return;
        }
        PluginCore.getInstance().preload(context, callback);
    }

    public static void showRedDot(IInkeRedDotCallback callback) {
        // Replaces any earlier callback. Null clears it, so setRedDot calls are only logged.
        PluginCore.getInstance().setRedDotCallback(callback);
    }

}
