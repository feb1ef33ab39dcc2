/*
 * Loads ads for one ad slot by combining a cloud-control config, a per-slot ad config cached in
 * preferences, and SDK loaders that subclasses supply. loadAD checks the slot switch and arms a
 * timeout runnable on the main handler. It then refreshes the slot config when it is stale, and
 * starts loadRealThirdAd at once from any cached config. loadRealThirdAd ranks the valid sources
 * in AllADCache, starts each through loadThirdADInternal, and shows the top-priority ad through
 * showAd, cancelling the timeout. Screen mode 2 instead hands the first source to
 * PortraitSplashActivity and relays its local broadcasts to the caller's listener.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsalia.huyusdk.activity.PortraitSplashAD;
import com.dalsalia.huyusdk.activity.PortraitSplashActivity;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.ADConfigResult;
import com.dalsalia.huyusdk.bean.ADGroup;
import com.dalsalia.huyusdk.bean.CloudControllerConfig;
import com.dalsalia.huyusdk.bean.CloudControllerConfigResult;
import com.dalsalia.huyusdk.bean.PV;
import com.dalsalia.huyusdk.bean.SdkSource;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.sharedpreference.AdConfigPreferenceHelper;
import com.dalsalia.huyusdk.sharedpreference.CloudConfigPreferenceHelper;
import com.dalsalia.huyusdk.sharedpreference.DayPreferenceHelper;
import com.dalsalia.huyusdk.sharedpreference.ScreenPreferenceHelper;
import com.dalsalia.huyusdk.sharedpreference.ZhiKeAdPreferenceHelper;
import com.dalsalia.huyusdk.utils.AndroidUtils;
import com.dalsalia.huyusdk.utils.CloudController;
import com.dalsalia.huyusdk.utils.ThirdADSdk;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply loadThirdADInternal, which starts an SDK loader by class name and reports
 * through IADLoaderCallback, and showAd, which displays a cached ad by its source key; the code
 * here decides whether and when those two run.
 */
public abstract class BaseADLoader {
    /**
     * Set only on the portrait path from the caller's listener, so broadcastReceiver can forward
     * the portrait activity's events to it.
     */
    private SplashADListenerWithAD mSplashADListener;
    /**
     * Holds the most recently posted timeout runnable; each post replaces the reference, so
     * cancelDelayRunnable acts on whichever was posted last.
     */
    private ShowADRunnable mShowADRunnable;
    /**
     * When true, an ad that finishes loading at the top level is only cached, not shown.
     */
    protected boolean showing;
    /**
     * Set in loadAD once the slot passes the cloud-control switch; nothing in this class reads it.
     */
    protected long startTime;

    /**
     * Single null guard for no-ad reports; the cloud-config path passes a null listener and relies
     * on this to stay silent.
     */
    protected void onNoAD(IADListener listener, ADError adError) {
        if (listener != null) {
            listener.onNoAD(adError);
        }
    }

    /**
     * Extras for the source being started; loadRealThirdAd replaces the map for every source it
     * starts.
     */
    protected Map<String, Object> mExtras = new HashMap<>();
    /**
     * Bound to the main looper, so the delayed show runnable runs on the UI thread whichever
     * thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Precondition: the slot's mid must be decimal integer text, because Integer.parseInt throws
     * NumberFormatException on anything else, here and in later stats. The cloud refresh, the
     * switch check, the timeout, the config refresh and the cached load run in that order.
     */
    protected void loadAD(Activity activity,
                          ViewGroup container,
                          ADSlot adSlot,
                          IADListener adListener) {

        // Skipped without an activity, so AndroidUtils is not given this slot's app id, key and
        // user id on such a call.
        if (activity != null) {
            init(adSlot, activity);
        }
        // 上传请求广告大平台
        StatController.uploadRequestBeginStat(Integer.parseInt(adSlot.getmId()), "0", "0");
        // 读取云控
        loadCloudConfig(activity, adSlot);
        // The cloud-config request above is asynchronous, so this switch check uses what the
        // controller holds now, not what that response may bring.
        String mid = adSlot.getmId();
        if (!CloudController.getCloudController().midOn(mid)) {
            if (LogUtil.isLogOn()) {
                LogUtil.d(this, mid + " 广告位被禁 不请求配置");
            }
            onNoAD(adListener, new ADError("广告位被禁"));
            return;
        }
        startTime = System.currentTimeMillis();

        // The timeout is armed only when there is a listener to report to.
        if (adListener != null) {
            postDelayRunnable(activity, container, adSlot, adListener);
        }
        // Does not block; it may start an asynchronous refresh, so the cached config is still what
        // is read just below.
        loadADConfig(activity, container, adSlot, adListener);

        // A stored "{}" means there is no usable config, and loading then waits for the refresh.
        // That refresh starts loadRealThirdAd only when the config it replaced was "{}". So a
        // non-empty cache loads here, a refresh only updates it for later calls, and one call
        // never loads twice.
        if (!"{}".equals(AdConfigPreferenceHelper.getAdConfig(adSlot.getmId()))) {
            loadRealThirdAd(activity,
                    container,
                    adSlot,
                    adListener);
        }
    }

    protected void init(ADSlot adSlot, Activity activity) {
        AndroidUtils.init(adSlot.getAppId(), adSlot.getAppKey(), adSlot.getUserID(), activity);
    }

    /**
     * Three caps are checked in order, and the first that fails reports no-ad, cancels the timeout
     * and returns false. Elapsed milliseconds since the last show are compared directly with
     * getShowInterval. The count checks use a strict greater-than: with a show limit of 5, a
     * stored count of 5 still passes and 6 blocks; clicks work the same way.
     */
    protected boolean shouldLoadThirdAD(IADListener adListener, String mid, CloudController cloudController) {
        boolean should = true;
        if ((System.currentTimeMillis() - DayPreferenceHelper.getLastShowTime(mid)) < cloudController.getShowInterval(mid)) {
            // 广告展示频繁
            should = false;
            onNoAD(adListener, new ADError("广告展示过频"));
            cancelDelayRunnable();
            if (LogUtil.isLogOn()) {
                LogUtil.d(this, mid + " 广告展示过频");
            }
        } else if (DayPreferenceHelper.getShowCount(mid) > cloudController.getShowLimit(mid)) {
            // 超过展示次数
            should = false;
            onNoAD(adListener, new ADError("超过展示次数"));
            cancelDelayRunnable();
            if (LogUtil.isLogOn()) {
                LogUtil.d(this, mid + " 广告展示过频");
            }
        } else if (DayPreferenceHelper.getClickCount(mid) > cloudController.getClickLimit(mid)) {
            // 超过点击次数
            should = false;
            onNoAD(adListener, new ADError("超过点击次数"));
            cancelDelayRunnable();
            if (LogUtil.isLogOn()) {
                LogUtil.d(this, mid + " 广告点击次数过多");
            }

        }
        return should;
    }


    /**
     * Removes only the stored runnable; once it has already run there is nothing left to remove.
     */
    protected void cancelDelayRunnable() {
        mHandler.removeCallbacks(mShowADRunnable);
    }

    protected void postDelayRunnable(Activity activity, ViewGroup container, ADSlot adSlot, IADListener adListener) {
        // The cloud wait time is scaled as seconds: a value of 3 gives a 3000 ms delay before
        // ShowADRunnable runs.
        long waitTime = CloudController.getCloudController().getWaitTime(adSlot.getmId()) * 1000L;
        mShowADRunnable = new ShowADRunnable(adSlot, activity, container, adListener, this);
        mHandler.postDelayed(mShowADRunnable, waitTime);
    }

    /**
     * Refreshes the slot's stored config from the server when shouldRequestADConfig allows it;
     * otherwise nothing happens. The callback stores the config, screen mode, ads and expiry, and
     * may start the real load.
     */
    protected void loadADConfig(final Activity activity,
                                final ViewGroup container,
                                final ADSlot adSlot,
                                final IADListener adListener) {
        final String mid = adSlot.getmId();
        if (shouldRequestADConfig(mid)) {
            // 请求广告配置接口
            final long reqTime = System.currentTimeMillis();
            HttpRetrofit.RetrofitHolder.getApiManager()
                    .getADConfig(HttpUrlManager.getADConfigUrl(), adSlot.getmId()).enqueue(new Callback<ADConfigResult>() {
                @Override
                public void onResponse(Call<ADConfigResult> call, Response<ADConfigResult> response) {
                    // A null response goes to onFailure, so the stat upload and the empty-config
                    // check run in one place.
                    if (response == null) {
                        onFailure(call, new Exception());
                        return;
                    }
                    ADConfigResult result = response.body();
                    // Any non-successful HTTP status, a missing body or data, or a result code
                    // other than 1 counts as failure.
                    if (!response.isSuccessful() || result == null || result.data == null || result.result != 1) {
                        // A body with a result other than 1 switches the module off for this slot.
                        // The stored config is reset to "{}" with expire time 0 and the timeout
                        // cancelled, so onFailure then sees an empty config and reports no-ad.
                        if (result != null && result.result != 1) {
                            // 结果异常
                            if (LogUtil.isLogOn()) {
                                LogUtil.e("广告模块关闭 清空配置并且取消加载三方广告");
                            }
                            AdConfigPreferenceHelper.setADConfig(mid, "{}");
                            AdConfigPreferenceHelper.setAdConfigSaveTime(mid);
                            AdConfigPreferenceHelper.setExpireTime(mid, 0);
                            cancelDelayRunnable();
                            onFailure(call, new Exception(String.valueOf(result.result)));
                        } else {
                            onFailure(call, new Exception());
                        }
                        return;
                    }
                    // 更新请求次数
                    DayPreferenceHelper.setRequestCount(mid);
                    // Read before the overwrite below; it shows whether a config existed when this
                    // request went out, and that decides the load at the end.
                    String adConfig = AdConfigPreferenceHelper.getAdConfig(mid);
                    // 记录最后一次请求时间
                    DayPreferenceHelper.setLastRequestTime(adSlot.getmId(), System.currentTimeMillis());
                    // Only data is stored as the slot config; loadRealThirdAd parses it back as a
                    // list of ADGroup.
                    String json = new Gson().toJson(result.data);
                    // 保存屏幕方向到广告位配置中
                    ScreenPreferenceHelper.setMidScreen(mid, result.screen, activity);
                    if (LogUtil.isLogOn()) {
                        LogUtil.e("请求广告配置接口成功" + result);
                        LogUtil.json(new Gson().toJson(result));
                    }
                    LogUtil.e("请求广告配置接口成功 2222");

                    if (result.ads != null) {
                        ZhiKeAdPreferenceHelper.saveAD(result.ads);
                    }
                    AdConfigPreferenceHelper.setADConfig(mid, json);
                    // 保存一下请求时间
                    AdConfigPreferenceHelper.setAdConfigSaveTime(mid);
                    // 保存过期时间
                    AdConfigPreferenceHelper.setExpireTime(mid, result.expired);
                    // 开始加载真实广告
                    if (activity != null && container != null && adListener != null && "{}".equals(adConfig)) {
                        loadRealThirdAd(activity, container, adSlot, adListener);
                    }
                    long t = System.currentTimeMillis();
                    // Uploads the result code and the round-trip milliseconds measured from
                    // reqTime.
                    StatController.uploadRequestAdConfig(Integer.parseInt(mid), String.valueOf(result.result), String.valueOf(t - reqTime));
                }

                @Override
                public void onFailure(Call<ADConfigResult> call, Throwable t) {
                    LogUtil.e("请求广告配置接口失败-> " + t.getMessage());
                    long time = System.currentTimeMillis();
                    StatController.uploadRequestAdConfig(Integer.parseInt(mid), String.valueOf(t.getMessage()), String.valueOf(time - reqTime));
                    if ("{}".equals(AdConfigPreferenceHelper.getAdConfig(adSlot.getmId()))) {
                        cancelDelayRunnable();
                        onNoAD(adListener, new ADError("request adconfig failed"));
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the stored config has expired, the request interval has passed since
     * the last request, and today's request count is within the limit.
     */
    private boolean shouldRequestADConfig(String mid) {
        CloudController cloudController = CloudController.getCloudController();
        boolean should = false;
        if (AdConfigPreferenceHelper.isExpired(mid)) {
            // 广告配置过期
            if (System.currentTimeMillis() - DayPreferenceHelper.getLastRequestTime(mid) < cloudController.getRequestInterval(mid)) {
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, mid + " 请求频率过快 不请求配置");
                }
            } else {
                int requestCount = DayPreferenceHelper.getRequestCount(mid);
                LogUtil.d("","当前配置请求次数 " + requestCount + " 请求次数上限 " + cloudController.getRequestLimit(mid));
                // A strict greater-than: with a limit of 10, a count of 10 still requests and 11
                // does not.
                if (requestCount > cloudController.getRequestLimit(mid)) {
                    if (LogUtil.isLogOn()) {
                        LogUtil.d(this, mid + " 请求次数超限制 不请求配置");
                    }
                } else {
                    should = true;
                }
            }
        } else {

            if (LogUtil.isLogOn()) {
                LogUtil.d(this, mid + " 广告配置还没过期 不请求配置");
            }
        }
        return should;
    }

    /**
     * Refreshes the global cloud-control config when its stored copy has expired. It then asks for
     * this slot's ad config when the new config switches the slot on and no config is stored for
     * it.
     */
    protected void loadCloudConfig(final Activity activity, final ADSlot adSlot) {
        if (!CloudConfigPreferenceHelper.isExpired()) {
            LogUtil.e("云控配置还没过期，不请求云控接口" + CloudConfigPreferenceHelper.getExpireTime());
            return;
        }
        // The stored config version is sent with the request as text.
        final int initLocalVersion = CloudConfigPreferenceHelper.getConfigVersion();
        System.out.println("devuser --> cloud " + HttpUrlManager.getCloudConfigUrl());
        HttpRetrofit.RetrofitHolder.getApiManager()
                .getCloudConfig(HttpUrlManager.getCloudConfigUrl(), "" + initLocalVersion).enqueue(new Callback<CloudControllerConfigResult>() {
            @Override
            public void onResponse(Call<CloudControllerConfigResult> call, Response<CloudControllerConfigResult> response) {
                if (response == null) {
                    onFailure(call, new Exception());
                    return;
                }
                CloudControllerConfigResult result = response.body();
                if (!response.isSuccessful() || result == null) {
                    onFailure(call, new Exception());
                    return;
                }
                if (LogUtil.isLogOn()) {
                    LogUtil.e("请求云控配置接口成功");
                    LogUtil.json(new Gson().toJson(result));
                }
                CloudControllerConfig config = result.config;
                // A body without config leaves the stored config and expire time unchanged, so the
                // next call still finds it expired and asks again.
                if (config == null) {
                    return;
                }
                // The in-memory controller is updated first, so later midOn and limit lookups see
                // the new values before anything is persisted.
                CloudController.getCloudController().initADConfig(config);
                // 保存云控到本地
                CloudConfigPreferenceHelper.setCloudControllerConfig(new Gson().toJson(config));
                // 保存最新的版本号
                CloudConfigPreferenceHelper.setConfigVersion(result.config.v);

                // expired is scaled as seconds: a value of 3600 is stored as 3600000.
                CloudConfigPreferenceHelper.setExpireTime(result.expired * 1000L);

                CloudConfigPreferenceHelper.setSaveTime(System.currentTimeMillis());
                // Only this request's own mid counts, and only when it is switched on (v == 1) and
                // has no stored config. The new slot carries just the mid, and with a null
                // container and listener loadADConfig only caches.
                if (config.mid_onoff != null) {
                    for (PV pv : config.mid_onoff) {
                        if (pv.v == 1 && adSlot.getmId().equals(pv.p)) {
                            if ("{}".equals(AdConfigPreferenceHelper.getAdConfig(pv.p))) {
                                // 开关开启的 并且广告配置为空 主动去请求配置接口
                                ADSlot newSlot = new ADSlot.Builder().setMid(pv.p).build();
                                loadADConfig(activity, null, newSlot, null);
                            }
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<CloudControllerConfigResult> call, Throwable t) {
                LogUtil.e("请求云控配置接口失败 " + t.getMessage());
            }
        });
    }

    /**
     * Read by loadFinish: while true, ads that finish loading are cached rather than shown.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Implementations receive the loader class name from ThirdADSdk.SID_MAP and report through the
     * callback; loadRealThirdAd catches anything thrown here for each source separately.
     */
    protected abstract void loadThirdADInternal(String className, Activity activity, ADSlot adslot, IADLoaderCallback adLoaderCallback, IADListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException;

    /**
     * Displays the ad that AllADCache holds under requestKey, which is the source's key string.
     */
    abstract void showAd(String requestKey, ADSlot adSlot, Activity activity, ViewGroup container, IADListener adListener);

    // 加载真实的广告
    // 1. 解析广告配置中能加载的广告
    // 2. 循环加载广告
    protected void loadRealThirdAd(Activity activity, ViewGroup container, ADSlot adSlot, IADListener adListener) {
        LogUtil.e("loadRealThirdAd " + adSlot.getAppId() + " " + adSlot.getCodeId());
        String mid = adSlot.getmId();
        // On refusal the caller has already been told no-ad and the timeout is cancelled.
        if (!shouldLoadThirdAD(adListener, mid, CloudController.getCloudController())) {
            return;
        }
        StatController.uploadRequestRealStat(Integer.parseInt(adSlot.getmId()), "0", "0");
        // 解析出广告配置
        String adConfig = AdConfigPreferenceHelper.getAdConfig(mid);
        Type type = new TypeToken<List<ADGroup>>() {
        }.getType();
        List<ADGroup> adGroups = new Gson().fromJson(adConfig, type);
        // Only the first group of the config is used; an empty list has none.
        ADGroup adGroup = adGroups.isEmpty() ? null : adGroups.get(0);
        if (adGroup == null || adGroup.sdkSourceList == null || adGroup.sdkSourceList.size() == 0) {
            // 没有有效的配置
            return;
        }

        LogUtil.e("adGroup " + adGroup);

        LogUtil.e("dddddddd " + ScreenPreferenceHelper.getMidScreen(adSlot.getmId(), activity));
        // Screen mode 2 skips the priority and cache logic and hands the first source to the
        // portrait activity.
        if (ScreenPreferenceHelper.getMidScreen(adSlot.getmId(), activity) == 2) {
            showPortraitSplashAD(activity, adListener, mid, adGroup);
            return;
        }
        // Filled before any load starts, so AllADCache knows the slot's top level when the first
        // cache hit or load callback compares against it.
        PriorityBlockingQueue<AllADCache.Priority> priorities = new PriorityBlockingQueue<>();
        boolean hasValid = false;
        // 初始化所有广告源到本地缓存管理中
        //    将所有可以加载的广告ID放入优先级队列中
        //    将广告源保存到本地缓存管理中
        for (SdkSource source : adGroup.sdkSourceList) {
            if (!ThirdADSdk.isSdkValid(source)) {
                continue;
            }
            priorities.offer(new AllADCache.Priority(source.level, source.key));
            hasValid = true;
        }
        // putPriority is skipped when no source passes isSdkValid; the loop below then starts
        // nothing.
        if (hasValid) {
            AllADCache.getInstance().putPriority(mid, priorities);
        }
        for (final SdkSource sdkSource : adGroup.sdkSourceList) {
            if (!ThirdADSdk.isSdkValid(sdkSource)) {
                // 过滤不可用sdk
                continue;
            }
            // 判断当前是否被缓存
            IAD ad = AllADCache.getInstance().getAD(sdkSource.key);
            LogUtil.e("加载到了广告 ad==null " + (ad == null));
            // An unexpired cached ad is shown at once only at the slot's top level. A lower cached
            // ad stays, so a failing top source can fall back to it.
            if (ad != null && !ad.isExpired()) {
                // 缓存生效
                if (sdkSource.level == AllADCache.getInstance().getMaxPriority(mid)) {
                    // 可以展示了
                    LogUtil.e("加载到了广告 show222222");

                    showAd(sdkSource.key, adSlot, activity, container, adListener);
                    cancelDelayRunnable();
                    return;
                }
                // 不是最高的
                continue;
            }
            // 缓存已过期
            if (ad != null) {
                AllADCache.getInstance().removeAD(sdkSource.key);
            }
            String app_id;
            String app_key;
            try {
                String key = sdkSource.key;
                // Keys take the form appId|||codeId: "123 ||| abc" splits to "123 " and " abc",
                // trimmed to "123" and "abc". A key without the separator has no second element,
                // and the index throws, so the source is skipped.
                String regex = "\\|\\|\\|";
                String[] keys = key.split(regex);
                if (LogUtil.isLogOn()) {
                    LogUtil.d(this, "keys " + Arrays.toString(keys));
                }
                app_id = keys[0].trim();
                app_key = keys[1].trim();
            } catch (Exception e) {
                // key 错误， 该广告源无效
                continue;
            }

            // This source's ids go into the slot's builder, and build is called at the load call
            // below.
            ADSlot.Builder builder = adSlot.getBuilder();
            builder.setAppId(app_id);
            builder.setCodeId(app_key);

            // Copied to finals so the anonymous callback captures this source's values.
            final int level = sdkSource.level;
            final int sid = sdkSource.sid;
            // 开始加载. Each source gets its own map, kept final for its callbacks.
            mExtras = new HashMap<>();
            final Map<String, Object> extras = mExtras;
            mExtras.put("mk", mid);
            mExtras.put("sk", String.valueOf(sid));
            mExtras.put("sck", sdkSource.key);
            mExtras.put("p1", adGroup.p1);
            mExtras.put("p2", adGroup.p2);
            mExtras.put("pid", String.valueOf(adGroup.pid));

            // A sid missing from SID_MAP yields null; whatever loadThirdADInternal then throws is
            // caught below and only logged.
            String className = ThirdADSdk.SID_MAP.get(sdkSource.sid);
            try {
                final long startLoadSdkTime = System.currentTimeMillis();
                IADLoaderCallback adLoaderCallback = new IADLoaderCallback() {
                    @Override
                    public void loadFinish(IAD basead) {
                        LogUtil.e("加载到了广告 " + basead + " " + sdkSource.key);
                        basead.setExtra(extras);
                        basead.setFetchTime(System.currentTimeMillis());
                        basead.setExpireTime(CloudController.getCloudController().getExpireTime("" + sid));
                        // Shown only when this source is at the top and nothing is showing.
                        // Otherwise the ad stays cached for a failure fallback or for a later
                        // loadAD cache hit.
                        if (level != AllADCache.getInstance().getMaxPriority(mid) || showing) {
                            // 广告加载完成 判断当前是否是最高级别
                            basead.setPriority(level);
                            // 放入缓存
                            AllADCache.getInstance().putAD(sdkSource.key, basead);
                        } else {
                            if (LogUtil.isLogOn()) {
                                LogUtil.d(this, "show splash AD in waittime");
                            }
                            cancelDelayRunnable();
                            basead.setPriority(level);
                            // 放入缓存
                            AllADCache.getInstance().putAD(sdkSource.key, basead);
                            LogUtil.e("加载到了广告 show333333");

                            showAd(sdkSource.key, adSlot, activity, container, adListener);
                        }
                        // The success stat carries the milliseconds since this source's load was
                        // started.
                        StatController.uploadThirdADStat(extras, "1", "", String.valueOf(System.currentTimeMillis() - startLoadSdkTime));
                    }

                    @Override
                    public void loadFailed(String errorMsg) {
                        LogUtil.e("加载到了广告  失败 " + errorMsg + sdkSource.key);
                        StatController.uploadThirdADStat(extras, "0", errorMsg, String.valueOf(System.currentTimeMillis() - startLoadSdkTime));
                        // 移除当前
                        AllADCache.getInstance().remove(mid, sdkSource.level, sdkSource.key);
                        // 移除缓存 寻找最高级的广告缓存展示
                        AllADCache.Priority priority = AllADCache.getInstance().getMaxPriorityObj(mid);
                        // 最大广告源可用
                        if (priority != null) {
                            IAD maxAd = AllADCache.getInstance().getAD(priority.requestKey);
                            // Only an already loaded ad can be shown here; if the new top is still
                            // loading, its own loadFinish finds itself at the top and shows.
                            if (maxAd != null) {
                                LogUtil.e("加载到了广告 show1111");

                                showAd(priority.requestKey, adSlot, activity, container, adListener);
                                cancelDelayRunnable();
                            }
                        }
                    }
                };
                loadThirdADInternal(className, activity, builder.build(), adLoaderCallback, adListener);
            } catch (Exception e) {
                if (LogUtil.isLogOn()) {
                    LogUtil.e("反射查找SplashLoader 失败 " + e.getMessage());
                }
            }
        }
    }

    /**
     * Hands the group's first source to PortraitSplashActivity with its parsed ids and extras.
     * Broadcasts from that activity are forwarded to the caller's listener.
     */
    private void showPortraitSplashAD(Activity activity, IADListener adListener, String mid, ADGroup adGroup) {
        // The timeout is cancelled first; from here the portrait activity or the catch below
        // reports to the caller.
        cancelDelayRunnable();
        LogUtil.e("aaaaaaa");

        PortraitSplashAD splashAD = new PortraitSplashAD();
        String app_id;
        String app_key;
        try {
            SdkSource sdkSource = adGroup.sdkSourceList.get(0);
            String key = sdkSource.key;
            String regex = "\\|\\|\\|";
            String[] keys = key.split(regex);
            if (adListener != null) {
                // The cast needs a SplashADListenerWithAD; any other listener type throws, and the
                // catch turns that into a no-ad report.
                mSplashADListener = (SplashADListenerWithAD) adListener;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SplashADListenerWithAD.DISMISS_ACTION);
                intentFilter.addAction(SplashADListenerWithAD.NOAD_ACTION);
                intentFilter.addAction(SplashADListenerWithAD.AD_CLICK_ACTION);
                intentFilter.addAction(SplashADListenerWithAD.AD_PRESENT_ACTION);
                // broadcastReceiver unregisters itself on the no-ad and dismiss actions.
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver,intentFilter);
            }
            regex = "\\|\\|\\|";
            keys = key.split(regex);
            if (LogUtil.isLogOn()) {
                LogUtil.d(this, "keys " + Arrays.toString(keys));
            }
            // Same appId|||codeId split as the regular path; a key without the separator throws
            // and ends in the catch.
            app_id = keys[0].trim();
            app_key = keys[1].trim();
            // Same extras keys as the regular path, so the portrait ad carries the mid, sid,
            // source key and group fields.
            Map<String, Object> extra = new HashMap<>();
            extra.put("mk", mid);
            extra.put("sk", String.valueOf(sdkSource.sid));
            extra.put("sck", sdkSource.key);
            extra.put("p1", adGroup.p1);
            extra.put("p2", adGroup.p2);
            extra.put("pid", String.valueOf(adGroup.pid));
            splashAD.setExtra(extra);
        } catch (Exception e) {
            // The portrait activity never starts, so nothing else would unregister the receiver.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            onNoAD(adListener, new ADError("竖屏广告"));
            // key 错误， 该广告源无效
            return;
        }
        // Reached only when parsing succeeded; the activity receives the app id, the key and
        // splashAD carrying the extras.
        PortraitSplashActivity.startActivity(activity, app_id, app_key, splashAD);
    }

    /**
     * Forwards local broadcasts from the portrait activity to mSplashADListener; click and present
     * pass null as the ad.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // Without a stored listener there is no one to notify, so broadcasts are ignored.
            if (mSplashADListener == null) return;
            if (SplashADListenerWithAD.AD_CLICK_ACTION.equals(action)) {
                mSplashADListener.onADClicked(null);
            }
            if (SplashADListenerWithAD.AD_PRESENT_ACTION.equals(action)) {
                mSplashADListener.onADPresent(null);
            }
            // No-ad and dismiss both unregister the receiver; on dismiss it is removed before the
            // listener runs.
            if (SplashADListenerWithAD.NOAD_ACTION.equals(action)) {
                mSplashADListener.onNoAD(new ADError("没有广告"));
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
            if (SplashADListenerWithAD.DISMISS_ACTION.equals(action)){
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                mSplashADListener.onADDismissed();
            }
        }
    };
}
