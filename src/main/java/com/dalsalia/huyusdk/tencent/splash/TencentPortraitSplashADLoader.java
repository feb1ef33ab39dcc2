/*
 * Shows a Tencent splash ad in the caller's container and relays its lifecycle to a
 * SplashADListenerWithAD. Building the SplashAD with the container, skip view, app id and code id
 * is the only SDK call made here, and the object is not kept. Each event is forwarded only when
 * the listener is non-null. Present and click pass along the IAD supplied by the caller, so the
 * caller receives its own ad object rather than an SDK type. The skip view is made visible once
 * the ad presents, and onADTick writes the countdown into it.
 */
package com.dalsalia.huyusdk.tencent.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.IPortraitSplashADLoader;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;

public class TencentPortraitSplashADLoader implements IPortraitSplashADLoader {

    @Override
    public void loadSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, ADSlot adSlot, final SplashADListenerWithAD splashADListenerWithAD, final IAD ad) {
        String appId = adSlot.getAppId();
        String codeId = adSlot.getCodeId();
        new SplashAD(activity, adContainer, skipContainer, appId, codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADDismissed();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (splashADListenerWithAD != null) {
                    // The SDK error is reduced to its message text inside an ADError.
                    splashADListenerWithAD.onNoAD(new ADError(adError.getErrorMsg()));
                }
            }

            @Override
            public void onADPresent() {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADPresent(ad);
                }
                // Runs after the listener and also when there is no listener, so the skip control
                // appears whenever the ad is shown.
                skipContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onADClicked(ad);
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Only a TextView gets the countdown. The milliseconds are rounded to whole seconds,
                // e.g. 4600 becomes 5 and 400 becomes 0.
                if (skipContainer instanceof TextView) {
                    ((TextView) skipContainer).setText("点击跳过 " + Math.round(millisUntilFinished / 1000f));
                }
            }
        }, 1000);
    }
}
