/*
 * Process-wide singleton holding the SDK's shared state: host config and callbacks, plugin
 * callback, current user, pending push, gold value and the loading status. The host registers
 * first. Then start either hands login and push to an already started plugin or opens
 * LoadingActivity, whose init supplies a Handler; updateStatus and notifyStatus store a status and
 * post MESSAGE_UPDATE_STATUS to it. onLoadComplete then opens the plugin's main activity, sets
 * STATUS_STARTED and replays the stored login and push. Most calls from either side are dropped
 * with a log when the needed callback is missing or the SDK has not started.
 */
package com.quavatro.ingkee.sdkplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.sdkplugin.crash.CrashHandler;
import com.quavatro.ingkee.sdkplugin.entity.InkeHostConfig;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;
import com.quavatro.ingkee.sdkplugin.entity.PluginEntity;
import com.quavatro.ingkee.sdkplugin.environment.PluginInstaller;
import com.quavatro.ingkee.sdkplugin.track.SdkTrackEvents;
import com.quavatro.ingkee.sdkplugin.update.UpdateManager;
import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;

import java.lang.ref.WeakReference;

public final class PluginCore {
    private static final String TAG = "inkelog " + PluginCore.class.getSimpleName();

    /**
     * Weak so this singleton, which lives for the whole process, does not keep the activity that
     * owns the Handler reachable; anonymous Handler subclasses hold their outer instance.
     */
    private WeakReference<Handler> handlerRef = null;
    /**
     * Last context handed to init or preload.
     */
    private Context context = null;
    /**
     * Errors are the values below STATUS_IDLE (-2, -3, -4), which init detects with status <
     * STATUS_IDLE; normal progress runs from READY 0 and LOADING 2 up to STARTED 6.
     */
    private int status = PluginCore.STATUS_IDLE;
    private InkeUserInfo userInfo;
    private String pushMessage;

    private InkeHostConfig hostConfig = null;
    private IInkeHostCallback hostCallback = null;
    private IInkePluginCallback pluginCallback = null;
    private IInkePreloadCallback preloadCallback = null;
    private IInkeRedDotCallback redDotCallback = null;

    /**
     * Capped at 2 by increaseStartCount, so isFirstStart holds only between the first and second
     * launch of LoadingActivity.
     */
    private int startCount = 0;
    private int xlGold = 0;

    /**
     * Stamped on each start call that passes the user check.
     */
    private long startTime = 0;

    /**
     * 流程状态： 空闲
     */
    public final static int STATUS_IDLE = -1;
    /**
     * 流程状态： 准备
     */
    public final static int STATUS_READY = 0;

    /**
     * 流程状态： 下载升级失败
     */
    public final static int STATUS_DOWNLOAD_ERROR = -2;
    /**
     * 流程状态： 安装升级失败
     */
    public final static int STATUS_INSTALL_ERROR = -3;
    /**
     * 流程状态： 获取升级信息失败
     */
    public final static int STATUS_INFO_ERROR = -4;

    /**
     * 流程状态： 启动
     */
    public final static int STATUS_LOADING = 2;
    /**
     * 流程状态： 下载
     */
    public final static int STATUS_DOWNLOAD = 3;
    /**
     * 流程状态： 安装
     */
    public final static int STATUS_INSTALL = 4;
    /**
     * 流程状态： 安装完成
     */
    public final static int STATUS_LOADED = 5;
    /**
     * 流程状态： 开始
     */
    public final static int STATUS_STARTED = 6;

    /**
     * 更新状态、进度
     */
    public final static int MESSAGE_UPDATE_STATUS = 10001;

    /**
     * The Holder class defers creating the instance until the first getInstance call, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class Holder {
        private static final PluginCore INSTANCE = new PluginCore();
    }

    public static PluginCore getInstance() {
        return PluginCore.Holder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context, Handler handler) {
        this.context = context;
        if (null != handler) {
            // A null handler keeps any earlier reference instead of clearing it.
            handlerRef = new WeakReference<Handler>(handler);
        }

        PluginPrefs.init(context);

        prepareEnvironment();

        // After prepareEnvironment, the status picks the action. Any error (for example -4)
        // restarts the update check, and STATUS_INFO_ERROR also posts a message first.
        // STATUS_INSTALL only posts a message carrying 0, and other statuses do nothing here.
        if (status < PluginCore.STATUS_IDLE) {
            if (status == PluginCore.STATUS_INFO_ERROR) {
                sendStatusMessage(MESSAGE_UPDATE_STATUS, PluginCore.STATUS_INFO_ERROR);
            }
            UpdateManager.getInstance().checkUpdateAndInstall();
        } else if (status == PluginCore.STATUS_INSTALL) {
            sendStatusMessage(MESSAGE_UPDATE_STATUS, PluginCore.STATUS_READY);
        }
    }

    /**
     * 检测准备升级环境
     */
    public void prepareEnvironment() {
        PluginInstaller.getInstance().checkAndUpdate();
    }

    public int getStatus() {
        return status;
    }

    public boolean isStarted() {
        // Gates dealLogin, dealPay and dealPush, which all return early until onLoadComplete sets
        // STATUS_STARTED.
        return status == PluginCore.STATUS_STARTED;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Context getContext() {
        return context;
    }

    Handler getHandler() {
        // Null when init never received a handler or the handler has been collected.
        return handlerRef != null ? handlerRef.get() : null;
    }

    public void sendStatusMessage(int what, int progress) {
        Handler handler = getHandler();
        // Without a live handler the message is dropped, though the status already stored by
        // updateStatus stays readable.
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.arg1 = progress;
            handler.sendMessage(msg);
        }
    }

    public void notifyStatus(int status) {
        updateStatus(status, 0);
    }

    public void updateStatus(int status, int progress) {
        // The status is stored before the message is posted, so the receiver's handleStatus reads
        // the new value.
        setStatus(status);
        sendStatusMessage(MESSAGE_UPDATE_STATUS, progress);
    }

    public void onLoadComplete(Context context) {
        Log.d(TAG, "start");
        // startSdk always returns true, so the status becomes STATUS_STARTED here.
        if (startSdk(context, false)) {
            // The status must be STATUS_STARTED before the replay below, since dealLogin and
            // dealPush return early otherwise.
            setStatus(STATUS_STARTED);
        }

        //延后处理登录
        dealLogin(userInfo);
        //延后处理push
        dealPush();
    }

    public void setHostConfig(InkeHostConfig hostConfig) {
        this.hostConfig = hostConfig;
    }

    public String getAppGroupId() {
        // Empty until register stores a config; the same holds for the two getters below.
        return hostConfig == null ? "" : hostConfig.appGroupId;
    }

    public String getAppName() {
        return hostConfig == null ? "" : hostConfig.appName;
    }

    public String getVersion() {
        return hostConfig == null ? "" : hostConfig.version;
    }

    public void setHostCallback(IInkeHostCallback hostCallback) {
        this.hostCallback = hostCallback;
    }

    public void setUserInfo(InkeUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public InkeUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Empty string when there is no user or the openid is empty, never null.
     */
    public String getOpenId() {
        return (userInfo == null || TextUtils.isEmpty(userInfo.openid)) ? "" : userInfo.openid;
    }

    public void setPushMessage(String pushMessage) {
        this.pushMessage = pushMessage;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public boolean isFirstStart() {
        return startCount == 1;
    }

    public void increaseStartCount() {
        // Starting from 0, the first call gives 1, the second gives 2, and later calls leave it at
        // 2.
        if (startCount <= 1) {
            startCount++;
            Log.d(TAG, "setStartCount:" + startCount);
        }
    }

    public void register(Context context, IInkeHostCallback callback, InkeHostConfig hostConfig) {
        // Invalid input returns silently; the config needs a non-empty appGroupId, appName and
        // version.
        if (context == null
                || callback == null
                || !isConfigValid(hostConfig)) {
            return;
        }
        try {
            // A failure to load the native library, whether an exception or an
            // UnsatisfiedLinkError, is only logged and registration goes on.
            System.loadLibrary("inke_bootstrap");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.d(TAG, e.getMessage());
        }
        CrashHandler.getInstance(context).install();
        setHostCallback(callback);
        setHostConfig(hostConfig);
    }

    public void setPluginCallback(IInkePluginCallback callback) {
        // Null is ignored, so an earlier plugin callback stays registered.
        if (callback == null) {
            return;
        }
        this.pluginCallback = callback;
    }

    public void start(Context context, InkeUserInfo userInfo, String push) {
        // A null user, empty openid or empty token aborts before any state changes.
        if (!isUserValid(userInfo)) {
            Log.e(TAG, "start userInfo is not valid");
            return;
        }
        startTime = System.currentTimeMillis();

        setUserInfo(userInfo);
        setPushMessage(push);

        SdkTrackEvents.reportStart();

        // If already started, login and push go straight to the plugin and its main activity is
        // reopened with an update check scheduled; otherwise LoadingActivity runs the load flow.
        if (isStarted()) {
            dealLogin(userInfo);
            dealPush();
            startSdkUpdate(context);
        } else {
            // Counted only on launches that go through LoadingActivity.
            increaseStartCount();

            Intent intent = new Intent(context, LoadingActivity.class);
            // NEW_TASK is set unconditionally because the host may call start with a non-Activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void dealLogin(InkeUserInfo userInfo) {
        if (!isStarted()) {
            Log.d(TAG, "dealLogin err app not start");
            return;
        }

        if (!isUserValid(userInfo)) {
            Log.e(TAG, "dealLogin userInfo is not valid");
            return;
        }

        if (pluginCallback == null) {
            Log.e(TAG, "dealLogin PluginCallback is null");
            return;
        }

        Log.d(TAG, "dealLogin:" + userInfo);

        pluginCallback.dealLogin(userInfo);
    }

    public void resultLogin(Context context) {
        if (hostCallback == null) {
            Log.e(TAG, "resultLogin HostCallback is null");
            return;
        }

        Log.d(TAG, "resultLogin");

        hostCallback.loginTrigger(context);
    }

    public void exit() {
        PluginEntity plugin = UpdateManager.getInstance().getCurrentPlugin();
        // Usage duration is reported before the callback check, so it is sent even without a host
        // callback.
        SdkTrackEvents.reportUseDuration(plugin == null ? "" : plugin.version);

        if (hostCallback == null) {
            Log.e(TAG, "exit HostCallback is null");
            return;
        }

        Log.d(TAG, "exit");

        hostCallback.exitTrigger();
    }

    public int getXlGold() {
        return xlGold;
    }

    public void setXlGold(int xlGold) {
        // Stored before the callback check, so getXlGold returns the value even before the plugin
        // registers.
        this.xlGold = xlGold;
        if (pluginCallback == null) {
            Log.e(TAG, "setXlGlod mPluginCallback is null");
            return;
        }

        Log.d(TAG, "setXlGlod:" + xlGold);

        pluginCallback.setXlGlod(xlGold);
    }

    public void dealPay(String productId, boolean isSuccess) {
        if (!isStarted()) {
            Log.d(TAG, "dealPay err app not start");
            return;
        }

        if (pluginCallback == null) {
            Log.e(TAG, "dealPay PluginCallback is null");
            return;
        }

        Log.d(TAG, "dealPay");

        pluginCallback.dealPay(productId, isSuccess);
    }

    public void resultPay(Context context, String productId) {
        if (hostCallback == null) {
            Log.e(TAG, "resultPay HostCallback is null");
            return;
        }

        Log.d(TAG, "resultPay");

        hostCallback.pTrigger(context, productId);
    }

    public void preload(Context context, IInkePreloadCallback callback) {
        this.context = context;
        // Progress reaches this callback through onPreloadStatus; a later preload replaces it.
        this.preloadCallback = callback;

        PluginPrefs.init(context);

        PluginInstaller.getInstance().forceUpdateCheck();
    }

    public void setRedDot(String push) {
        if (redDotCallback == null) {
            Log.e(TAG, "setRedDot RedDotCallback is null." + push);
            return;
        }

        Log.d(TAG, "setRedDot." + push);

        redDotCallback.redDot(push);
    }

    public void setRedDotCallback(IInkeRedDotCallback redDotCallback) {
        this.redDotCallback = redDotCallback;
    }

    public void onPreloadStatus(int status, int progress) {
        if (preloadCallback != null) {
            preloadCallback.onStatusChange(status, progress);
        }
    }

    public void startWithPush(Context context, InkeUserInfo userInfo, String push) {
        // An empty or null push makes this a no-op.
        if (!TextUtils.isEmpty(push)) {
            start(context, userInfo, push);
        }
    }

    public void dealPush() {
        if (!isStarted()) {
            Log.d(TAG, "dealPush err app not start");
            return;
        }

        if (TextUtils.isEmpty(pushMessage)) {
            Log.e(TAG, "dealPush push is empty");
            return;
        }

        if (pluginCallback == null) {
            Log.e(TAG, "dealPush PluginCallback is null");
            return;
        }

        Log.d(TAG, "dealPush:" + pushMessage);

        pluginCallback.dealPush(pushMessage);

        // Cleared after delivery, so a later dealPush, such as the one in onLoadComplete, does not
        // deliver it again.
        setPushMessage("");
    }

    private boolean startSdkUpdate(Context context) {
        return startSdk(context, true);
    }

    private boolean startSdk(Context context, boolean isUpdate) {
        Log.d(TAG, "startSdk(Context context, boolean isUpdate)");
        final Intent intent = new Intent();
        intent.setClassName("com.quavatro.ingkee.sdk",
                "com.quavatro.ingkee.sdk.InkeMainActivity");
        // A non-Activity context needs NEW_TASK to start an activity; onLoadComplete passes
        // LoadingActivity, so no flag is added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        PluginEntity plugin = UpdateManager.getInstance().getCurrentPlugin();
        SdkTrackEvents.reportStartup(plugin.version);

        if (isUpdate) {
            // Only the already-started path in start, through startSdkUpdate, schedules an update
            // check.
            PluginInstaller.getInstance().scheduleUpdateCheck();
        }
        return true;
    }

    private boolean isUserValid(InkeUserInfo userInfo) {
        return userInfo != null &&
                !TextUtils.isEmpty(userInfo.openid) &&
                !TextUtils.isEmpty(userInfo.token);
    }

    private boolean isConfigValid(InkeHostConfig hostConfig) {
        return hostConfig != null &&
                !TextUtils.isEmpty(hostConfig.appGroupId) &&
                !TextUtils.isEmpty(hostConfig.appName) &&
                !TextUtils.isEmpty(hostConfig.version);
    }

    public long getStartTime() {
        return startTime;
    }
}
