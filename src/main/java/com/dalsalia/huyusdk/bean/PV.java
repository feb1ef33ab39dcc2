/*
 * One cloud-control entry with an integer value; toString prints both parts.
 */
package com.dalsalia.huyusdk.bean;

/**
 * 云控的一项：p 为广告位或厂商id，v 为值
 */
public class PV {

    public String p;
    public int v;

    @Override
    public String toString() {
        return "PV{p='" + p + "', v=" + v + '}';
    }
}
