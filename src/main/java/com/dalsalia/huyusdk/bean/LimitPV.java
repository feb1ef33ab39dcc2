/*
 * Daily caps in the same p/v shape as PV, where v holds the three limits.
 */
package com.dalsalia.huyusdk.bean;

/**
 * 每天上限：mr 请求，mi 展示，mc 点击
 */
public class LimitPV {

    public String p;
    public Limit v;

    public static class Limit {
        public int mr;
        public int mi;
        public int mc;
    }
}
