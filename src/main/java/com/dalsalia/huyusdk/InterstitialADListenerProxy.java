/*
 * Sits between an interstitial ad and the caller's listener and forwards each event. On the first
 * presentation it uploads a show statistic and records the mid's daily show count and last show
 * time; on each click it uploads a click statistic and bumps the daily click count.
 */
package com.dalsalia.huyusdk;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListener;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.sharedpreference.DayPreferenceHelper;

class InterstitialADListenerProxy implements InterstitialListenerWithAD {

    private InterstitialListener interstitialListener;
    /**
     * Makes onADPresent count only the first presentation seen by this proxy, so a repeated
     * present callback neither uploads a second statistic nor adds to the daily show count.
     */
    private boolean showed = false;
    private String mid;

    public InterstitialADListenerProxy(InterstitialListener listener, String mid){
     this.interstitialListener = listener;
        this.mid = mid;
    }
    @Override
    public void onADDismissed() {
        interstitialListener.onADDismissed();
    }

    @Override
    public void onNoAD(ADError error) {
        interstitialListener.onNoAD(error);
    }

    @Override
    public void onADPresent(IAD iad) {
        if(!showed){
            showed = true;
            StatController.uploadShowStat(iad);
            interstitialListener.onADPresent();
            DayPreferenceHelper.setShowCount(mid);
            DayPreferenceHelper.setLastShowTime(mid,System.currentTimeMillis());
        }
    }

    @Override
    public void onADClicked(IAD iad) {
        // Unlike presentation, clicks have no guard, so every click is uploaded and counted.
        StatController.uploadClickStat(iad);
        interstitialListener.onADClicked();
        DayPreferenceHelper.setClickCount(mid);
    }
}
