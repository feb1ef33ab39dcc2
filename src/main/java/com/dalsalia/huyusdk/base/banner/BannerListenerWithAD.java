/*
 * Internal banner callbacks. Present and click pass the IAD so statistics can read it, and onNoAD
 * comes from IADListener.
 */
package com.dalsalia.huyusdk.base.banner;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;

/**
 * Banner广告内部回调，带上广告对象用于统计
 */
public interface BannerListenerWithAD extends IADListener {
    void onADDismissed();

    void onADPresent(IAD ad);

    void onADClicked(IAD ad);
}
