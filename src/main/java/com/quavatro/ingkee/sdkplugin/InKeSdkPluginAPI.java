/*
 * Static entry points for the plugin side, each a one-line delegation to the PluginCore singleton,
 * so all state lives there. It registers the plugin callback, reads the host config, user info and
 * gold value, and passes login, pay, exit and red dot events on toward the host's callbacks.
 */
package com.quavatro.ingkee.sdkplugin;

import android.content.Context;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;

public class InKeSdkPluginAPI implements ProguardKeep {

    /**
     * 注册插件
     *
     * @param callback 回调
     */
    public static void register(IInkePluginCallback callback) {
        // A null callback is ignored, leaving any earlier one registered.
        PluginCore.getInstance().setPluginCallback(callback);
    }

    /**
     * 获取App的Id
     *
     * @return 应用组Id
     */
    public static String getAppId() {
        // Empty string until the host registers a valid config.
        return PluginCore.getInstance().getAppGroupId();
    }

    /**
     * 获取宿主配置中的版本号
     */
    public static String getVersion() {
        // Host config version, not the VERSION constant in InKeSdkHostAPI.
        return PluginCore.getInstance().getVersion();
    }

    /**
     * 获取用户信息
     */
    public static InkeUserInfo getUserInfo() {
        return PluginCore.getInstance().getUserInfo();
    }

    /**
     * 登录完成后调用
     *
     * @param context 上下文
     */
    public static void resultLogin(Context context) {
        PluginCore.getInstance().resultLogin(context);
    }

    /**
     * 支付完成后调用
     *
     * @param context   Activity上下文，支付完成后进入的页面
     * @param productId 商品Id
     */
    public static void resultPay(Context context, String productId) {
        PluginCore.getInstance().resultPay(context, productId);
    }

    /**
     * 退出调用
     */
    public static void exit() {
        PluginCore.getInstance().exit();
    }

    /**
     * 获取氪豆数
     *
     * @return 氪豆数
     */
    public static int getXlGold() {
        return PluginCore.getInstance().getXlGold();
    }

    /**
     * 红点
     *
     * @param push 消息数
     */
    public static void setRedDot(String push) {
        // Dropped with a log unless the host has set a callback through showRedDot.
        PluginCore.getInstance().setRedDot(push);
    }
}
