/*
 * Forwards splash events to the caller's SplashADListener and does the SDK bookkeeping alongside
 * them. The first presentation uploads a show statistic and records the mid's daily show count and
 * last show time, each click uploads a click statistic and bumps the daily click count, and
 * countdown ticks pass straight through.
 */
package com.dalsalia.huyusdk;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.sharedpreference.DayPreferenceHelper;

public class SplashADListenerProxy implements SplashADListenerWithAD {

    private SplashADListener splashADListener;
    /**
     * Ensures only the first onADPresent this proxy sees is counted; later present callbacks are
     * dropped without reaching the caller.
     */
    private boolean showed = false;
    private String mid;

    public SplashADListenerProxy(SplashADListener splashADListener,String mid) {
        this.splashADListener = splashADListener;
        this.mid = mid;
    }

    @Override
    public void onADDismissed() {
        splashADListener.onADDismissed();
    }

    @Override
    public void onNoAD(ADError error) {
        splashADListener.onNoAD(error);
    }

    @Override
    public void onADPresent(IAD ad) {

        if (!showed) {
            StatController.uploadShowStat(ad);
            showed = true;
            splashADListener.onADPresent();
            DayPreferenceHelper.setShowCount(mid);
            DayPreferenceHelper.setLastShowTime(mid,System.currentTimeMillis());
        }
    }

    @Override
    public void onADClicked(IAD ad) {
        // No guard here, so every click is uploaded, forwarded and counted.
        StatController.uploadClickStat(ad);
        splashADListener.onADClicked();
        DayPreferenceHelper.setClickCount(mid);
    }

    /**
     * Receives the remaining milliseconds from SplashAD's countdown, for example 5000, 4000 and so
     * on down to 0.
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        splashADListener.onADTick(millisUntilFinished);
    }
}
