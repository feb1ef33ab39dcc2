/*
 * Forwards banner events to the caller's BannerListener and adds bookkeeping. Showing an ad
 * uploads a show stat and records the slot's daily show count and last show time. Clicks upload a
 * click stat and raise the daily click count. Dismiss and no-ad events pass straight through.
 */
package com.dalsalia.huyusdk;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.sharedpreference.DayPreferenceHelper;

public class BannerADListenerProxy implements BannerListenerWithAD {

    private BannerListener bannerListener;
    /**
     * Set on the first present, so later present events on the same proxy neither notify the
     * caller nor count again.
     */
    private boolean showed = false;
    private String mid;

    public BannerADListenerProxy(BannerListener bannerListener, String mid) {
        this.bannerListener = bannerListener;
        this.mid = mid;
    }

    @Override
    public void onADDismissed() {
              bannerListener.onADDismissed();
    }

    @Override
    public void onNoAD(ADError error) {
        bannerListener.onNoAD(error);
    }

    @Override
    public void onADPresent(IAD ad) {
        if (!showed) {
            showed = true;
            bannerListener.onADPresent();
            StatController.uploadShowStat(ad);
            DayPreferenceHelper.setShowCount(mid);
            DayPreferenceHelper.setLastShowTime(mid, System.currentTimeMillis());
        }
    }

    @Override
    public void onADClicked(IAD iad) {
        // Unlike presents, every click is forwarded and counted.
        StatController.uploadClickStat(iad);
        bannerListener.onADClicked();
        DayPreferenceHelper.setClickCount(mid);
    }
}
