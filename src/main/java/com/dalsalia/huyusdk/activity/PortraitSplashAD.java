/*
 * Serializable splash ad that carries only an extras map through an Intent; its priority, timing,
 * expiry and cache methods do nothing or return fixed answers (priority 0, never expired, never
 * cached).
 */
package com.dalsalia.huyusdk.activity;

import com.dalsalia.huyusdk.base.IAD;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告竖屏
 */

public class PortraitSplashAD implements IAD,Serializable {

    private HashMap<String, Object> mExtras;

    @Override public int getPriority() {
        return 0;
    }

    @Override public void setPriority(int priority) {

    }

    @Override public void setFetchTime(long fetchTime) {

    }

    @Override public void setExpireTime(long expireTime) {

    }

    @Override public boolean isExpired() {
        return false;
    }

    @Override public boolean isCached() {
        return false;
    }

    @Override public Map<String, Object> getExtra() {
        return mExtras;
    }

    @Override public void setExtra(Map<String, Object> extra) {
        // Null stays null and a HashMap is kept as the same instance; any other Map is copied into
        // a new HashMap, so the field is always a HashMap or null.
        this.mExtras = extra == null || extra instanceof HashMap ? (HashMap<String, Object>) extra : new HashMap<>(extra);
    }


}
