/*
 * One group from the configuration reply: its sources plus p1, p2 and pid. toString prints all
 * four for logging.
 */
package com.dalsalia.huyusdk.bean;

import java.util.List;

/**
 * 一组广告源
 */
public class ADGroup {

    public List<SdkSource> sdkSourceList;
    public String p1;
    public String p2;
    public int pid;

    @Override
    public String toString() {
        return "ADGroup{" +
                "sdkSourceList=" + sdkSourceList +
                ", p1='" + p1 + '\'' +
                ", p2='" + p2 + '\'' +
                ", pid=" + pid +
                '}';
    }
}
