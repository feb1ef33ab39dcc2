/*
 * Parsed reply of the slot configuration call: a result code, groups of ad sources, the screen
 * mode, the lifetime in seconds and the ZhiKe ads. toString leaves ads out.
 */
package com.dalsalia.huyusdk.bean;

import java.util.List;

/**
 * 广告位配置接口的返回
 */
public class ADConfigResult {

    public int result;
    public List<ADGroup> data;
    /** 2 为竖屏开屏 */
    public int screen;
    /** 配置有效期，秒 */
    public int expired;
    public List<ZhiKe> ads;

    @Override
    public String toString() {
        return "ADConfigResult{" +
                "result=" + result +
                ", data=" + data +
                ", screen=" + screen +
                ", expired=" + expired +
                '}';
    }
}
