package com.quavatro.ingkee.common.network.cache;

/**
 * 网络缓存类型
 */
public class CacheType {
    /**
     * 不使用缓存
     */
    public static final byte NO_CACHE = 0;

    /**
     * 无论有没有网络，均显示缓存，适合没有网络也能用的界面
     */
    public static final byte ALWAYS = 1;

    /**
     * 主要显示网络数据，如果网络数据出错或失败则显示缓存
     */
    public static final byte ON_NET_FAILED = 2;

    /**
     * 缓存优先显示，若没有缓存或缓存失效则显示网络数据
     */
    public static final byte ACTING_CACHE = 3;
}
