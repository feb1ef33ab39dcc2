/*
 * Holds per-ad-slot cloud-control settings and answers lookups on them for the rest of the SDK. A
 * single lazily created instance first reads a JSON config saved in preferences, parses it with
 * Gson and hands it to initADConfig. initADConfig rebuilds one map per setting, each keyed by an
 * entry's p. Each getter then looks up a slot id and falls back to a fixed default when the slot
 * has no entry, turning second values into milliseconds. isForbiddenMultiLoad instead maps a
 * loader class name to its sid through ThirdADSdk and lets a global VideoAD switch override the
 * config.
 */
package com.dalsalia.huyusdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalsalia.huyusdk.VideoAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.CloudControllerConfig;
import com.dalsalia.huyusdk.bean.IntervalPV;
import com.dalsalia.huyusdk.bean.LimitPV;
import com.dalsalia.huyusdk.bean.PV;
import com.dalsalia.huyusdk.sharedpreference.CloudConfigPreferenceHelper;

import java.util.HashMap;
import java.util.List;

public class CloudController {

	// =====================================================
	// 云控值类型：打开&关闭
    public static final int ON = 1;
    public static final int OFF = 0;
	// =====================================================

    public static final long UNIT = 1L;

	// =====================================================
	// 广告位缓存
	private HashMap<String, Integer> midOnOffMap    = new HashMap<String, Integer>();

	// 等待渲染时间
	private HashMap<String, Integer> waitTimeMap = new HashMap<String, Integer>();

	// 过期时间
    private HashMap<String, Integer> expireTimeMap = new HashMap<String, Integer>();

	// 多类型创建广告缓存
	private HashMap<String, Integer> forbiddenMultiLoadMap = new HashMap<String, Integer>();

	// 请求时长缓存
    private HashMap<String, Integer> requestIntervalMap = new HashMap<String, Integer>();

	// 展现时长缓存
    private HashMap<String, Integer> showIntervalMap = new HashMap<String, Integer>();

	// 请求次数限制
    private HashMap<String, Integer> requestLimitMap = new HashMap<String, Integer>();

	// 展现次数限制
    private HashMap<String, Integer> showLimitMap = new HashMap<String, Integer>();

	// 点击次数限制
    private HashMap<String, Integer> clickLimitMap = new HashMap<String, Integer>();

	// =====================================================

	private boolean mHasInit;

    /**
     * Holder class: the JVM builds the instance once, when getCloudController first touches this
     * class, with no explicit locking.
     */
    private static class InstanceHolder {
        private static CloudController cloudController = new CloudController();
    }

    public static CloudController getCloudController() {
        return InstanceHolder.cloudController;
    }

    private CloudController() {
        // With nothing stored, the maps stay empty and mHasInit stays false, so midOn returns
        // false and the getters give their defaults until initADConfig is called.
        if (configExist()) {
    		initADConfig(
    			new Gson().fromJson(
    				CloudConfigPreferenceHelper.getCloudControllerConfig(),
    				CloudControllerConfig.class
    			)
    		);
		}
    }

    public boolean configExist() {
        return !TextUtils.isEmpty(CloudConfigPreferenceHelper.getCloudControllerConfig());
    }

    public void initADConfig(CloudControllerConfig config) {
    	// Each map is cleared before refilling so slots dropped from a newer config lose their old
    	// values; a null list leaves its map empty.
    	midOnOffMap.clear();
	    List<PV> midOnOff = config.mid_onoff;
		if (midOnOff != null) {
			for (PV pv : midOnOff) {
				midOnOffMap.put(pv.p, pv.v);
			}
		}

		waitTimeMap.clear();
		List<PV> waitTime = config.wait_time;
		if (waitTime != null) {
			for (PV pv : waitTime) {
				waitTimeMap.put(pv.p, pv.v);
			}
		}

		expireTimeMap.clear();
		List<PV> expireTime = config.expire_time;
		if (expireTime != null) {
			for (PV pv : expireTime) {
				expireTimeMap.put(pv.p, pv.v);
			}
		}

		requestIntervalMap.clear();
		showIntervalMap.clear();
		// One interval entry feeds two maps, its mr for requests and its mi for shows.
		List<IntervalPV> intervals = config.interval;
		if (intervals != null) {
			for (IntervalPV interval : intervals) {
				requestIntervalMap.put(interval.p, interval.v.mr);
				showIntervalMap.put(interval.p, interval.v.mi);
			}
		}

		requestLimitMap.clear();
		showLimitMap.clear();
		clickLimitMap.clear();
		// One limit entry feeds three maps, from its mr, mi and mc.
		List<LimitPV> limits = config.limit;
		if (limits != null) {
			for (LimitPV limit : limits) {
				requestLimitMap.put(limit.p, limit.v.mr);
				showLimitMap.put(limit.p, limit.v.mi);
				clickLimitMap.put(limit.p, limit.v.mc);
			}
		}

		forbiddenMultiLoadMap.clear();
        List<PV> reload = config.reload;
        if (reload != null) {
            for (PV pv : reload) {
                forbiddenMultiLoadMap.put(pv.p, pv.v);
            }
        }

        mHasInit = true;
    }

	/**
	 * 广告位是否开启，默认不开启
	 * @param mid
	 * @return
	 */
    public boolean midOn(String mid) {
		boolean midOn = false;
		if (mHasInit) {
			Integer onOff = midOnOffMap.get(mid);
			if (onOff != null) {
				// Only a value equal to ON turns a slot on; OFF, or any other number, leaves it
				// off.
				midOn = onOff == ON;
			}
		}

		return midOn;
    }

    /**
     * 渲染超时时间，默认3秒
     * @param mid
	 * @return seconds
     */
	public int getWaitTime(String mid) {
		Integer time = waitTimeMap.get(mid);
		// Unlike the getters below, this returns seconds with no millisecond conversion.
		return time == null ? 3 : time;
	}

	/**
	 * 过期时间，默认毫无限制，永不会过期
	 * @param mid
	 * @return millis
	 */
	public long getExpireTime(String mid) {
		Integer time = expireTimeMap.get(mid);
		// Example: a stored 30 gives 30 * 1000 * 1 = 30000 ms; the long factor makes the product a
		// long, so large values don't wrap as an int would.
		return time == null ? Long.MAX_VALUE : time * 1000L * UNIT;
	}

	/**
	 * 请求接口最小间隔时长，默认0，无限制
	 * @param mid
	 * @return millis
	 */
	public long getRequestInterval(String mid) {
        Integer interval = requestIntervalMap.get(mid);
        // A missing entry gives 0, which sets no minimum gap between requests.
        return interval == null ? 0L : interval * 1000L * UNIT;
    }

	/**
	 * 重复曝光间隔时长，默认0，无限制
	 * @param mid
	 * @return millis
	 */
	public long getShowInterval(String mid) {
        Integer interval = showIntervalMap.get(mid);
        return interval == null ? 0L : interval * 1000L * UNIT;
    }

	/**
	 * 每天请求总次数上限，默认，无限制
	 * @param mid
	 * @return
	 */
	public int getRequestLimit(String mid) {
		Integer limit = requestLimitMap.get(mid);
		// Integer.MAX_VALUE stands for no limit when the slot has no entry.
		return limit == null ? Integer.MAX_VALUE : limit;
	}

	/**
	 * 每天展现上限，默认，无限制
	 * @param mid
	 * @return
	 */
	public int getShowLimit(String mid) {
		Integer limit = showLimitMap.get(mid);
		return limit == null ? Integer.MAX_VALUE : limit;
	}

	/**
	 * 每天点击上限，默认，无限制
	 * @param mid
	 * @return
	 */
	public int getClickLimit(String mid) {
		Integer limit = clickLimitMap.get(mid);
		return limit == null ? Integer.MAX_VALUE : limit;
	}

	/**
	 * 是否禁止多厂商同时拉取广告，默认否
	 * @param className
	 * @return
	 */
	public boolean isForbiddenMultiLoad(String className) {
		boolean forbidden = false;
		// An unregistered loader class name gives "null", which matches no config entry.
		String sid =String.valueOf(ThirdADSdk.CLAZZ_SID_MAP.get(className));

		LogUtil.e("tt_tester sid "+sid);
		// FORBIDDEN_MULTI_LOAD always forbids and ALLOW_MULTI_LOAD always allows, overriding config.
		// Any other value defers to config.
		if(VideoAD.sForbiddenMultiLoad==VideoAD.FORBIDDEN_MULTI_LOAD){
			forbidden=true;
		}else if(VideoAD.sForbiddenMultiLoad==VideoAD.ALLOW_MULTI_LOAD){
			forbidden=false;
		}else {
            // Keys here must be sids in decimal text, since sid came from String.valueOf on the
            // Integer, e.g. 5 becomes "5".
            Integer reload = forbiddenMultiLoadMap.get(sid);
			if (reload != null) {
				forbidden = reload == ON;
			} else {
				// With no config entry, the ByteDance video sid is forbidden by default.
				if(String.valueOf(ThirdADSdk.BYTEDANCE_VIDEO_SID).equals(sid)){
					forbidden=true;
				}
			}
		}
		return forbidden;
	}
}
