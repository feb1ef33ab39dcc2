/*
 * Contract that every loaded ad meets, so caches and loaders can rank ads, age them out and tag
 * them without knowing the vendor; BaseAD supplies the usual implementation.
 */
package com.dalsalia.huyusdk.base;

import java.util.Map;

/**
 * 一条已加载的广告：优先级、获取时间与有效期、统计用的附加参数
 */
public interface IAD {
    int getPriority();

    void setPriority(int priority);

    void setFetchTime(long fetchTime);

    void setExpireTime(long expireTime);

    boolean isExpired();

    boolean isCached();

    Map<String, Object> getExtra();

    void setExtra(Map<String, Object> extra);
}
