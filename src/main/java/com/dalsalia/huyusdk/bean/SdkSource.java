/*
 * One ad source inside a group; key packs appId and codeId with "|||" between them.
 */
package com.dalsalia.huyusdk.bean;

/**
 * 广告源：厂商id、"appId|||codeId"、优先级（大者优先）
 */
public class SdkSource {

    public int sid;
    public String key;
    public int level;

    @Override
    public String toString() {
        return "SdkSource{sid=" + sid + ", key='" + key + "', level=" + level + '}';
    }
}
