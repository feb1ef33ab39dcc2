/*
 * Public banner callbacks; unlike BannerListenerWithAD, they carry no ad object and do not extend
 * IADListener.
 */
package com.dalsalia.huyusdk.base.banner;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * Banner广告监听者
 */
public interface BannerListener {
    void onADDismissed();

    void onNoAD(ADError adError);

    void onADPresent();

    void onADClicked();
}
