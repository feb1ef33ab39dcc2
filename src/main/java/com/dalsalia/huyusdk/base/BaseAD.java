/*
 * Common state for loaded ads: a priority, a fetch time and expiry that isExpired compares, and an
 * extra map of statistics parameters. Vendor subclasses add only their vendor-specific behavior on
 * top.
 */
package com.dalsalia.huyusdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * IAD的通用实现，各厂商广告继承它
 */
public abstract class BaseAD implements IAD {

    /**
     * Stays 0 until setPriority is called.
     */
    private int priority;
    /**
     * Stays 0 until setFetchTime is called. With a fetch time of 0 the elapsed time is the full
     * current epoch time, so any ordinary finite expiry reads as expired.
     */
    private long fetchTime;
    private long expireTime = Long.MAX_VALUE;
    /**
     * Never null: it starts empty, and setExtra always stores a new map.
     */
    private Map<String, Object> extra = new HashMap<>();

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    @Override
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Elapsed time since the fetch against the expiry, so an expiry of Long.MAX_VALUE never ends.
     */
    @Override
    public boolean isExpired() {
        // Example: fetched at 1000 with an expiry of 500. At 1600 the elapsed 600 is greater than
        // 500, so the ad is expired; at 1500 the two are equal and it is not.
        return System.currentTimeMillis() - fetchTime > expireTime;
    }

    /**
     * Nothing marks an ad as cached.
     */
    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * Keeps a copy: the loader reuses its map for the next source.
     */
    @Override
    public void setExtra(Map<String, Object> extra) {
        // A null argument throws NullPointerException from the HashMap constructor.
        this.extra = new HashMap<>(extra);
    }
}
