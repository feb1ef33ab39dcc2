/*
 * An interval entry in the same p/v shape as PV, where v holds the two intervals.
 */
package com.dalsalia.huyusdk.bean;

/**
 * 间隔：mr 请求配置间隔，mi 展示间隔，秒
 */
public class IntervalPV {

    public String p;
    public Interval v;

    public static class Interval {
        public int mr;
        public int mi;
    }
}
