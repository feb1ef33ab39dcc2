package com.qq.e.ads.banner;

/** Stand-in for the Tencent GDT ad SDK's banner sizes (not served). */
public enum ADSize {
    BANNER
}
