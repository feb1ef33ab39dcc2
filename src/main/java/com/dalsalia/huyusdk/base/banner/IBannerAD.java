/*
 * A loaded banner: show draws it into a container, and its events go to the listener set with
 * setBannerListener.
 */
package com.dalsalia.huyusdk.base.banner;

import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.IAD;

/**
 * 已加载的Banner广告
 */
public interface IBannerAD extends IAD {
    void show(ViewGroup container);

    void setBannerListener(BannerListenerWithAD bannerListener);
}
