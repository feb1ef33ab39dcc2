/*
 * Loads a full-screen splash straight into a caller-supplied container and reports its lifecycle
 * to a SplashADListenerWithAD, instead of returning an ad object through a loader callback. The
 * SDK slot is built here and sized to the display, rather than going through AdSlotConvert. On
 * success, the splash view replaces the container's contents. SDK click and show events are then
 * forwarded with the caller's IAD, and both skip and countdown end are reported as onADDismissed.
 * Errors and timeouts both become onNoAD.
 */
package com.dalsalia.huyusdk.bytedance.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.IPortraitSplashADLoader;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bytedance.ByteDanceADManager;

public class ByteDancePortraitSplashADLoader implements IPortraitSplashADLoader {

    @Override
    public void loadSplashAD(Activity activity,
                             ViewGroup container,
                             final View skipView, ADSlot adSlot,
                             final SplashADListenerWithAD splashADListenerWithAD,
                             final IAD iad) {
        String appID = adSlot.getAppId();
        String codeId = adSlot.getCodeId();
        // The activity's package name is passed as the app name when getting the SDK manager.
        TTAdNative ttAdNative = ByteDanceADManager.getTTAdManager(activity, appID, activity.getPackageName()).createAdNative(activity);
        // The slot asks for an ad count of 2, but only the single TTSplashAd handed to
        // onSplashAdLoad is used.
        AdSlot.Builder ttAdSlotBuilder = new AdSlot.Builder()
                .setAdCount(2);
        // The accepted image size is the default display's width and height in pixels, so on a
        // 1080 by 1920 screen the SDK is asked for a 1080 by 1920 image.
        ttAdSlotBuilder.setCodeId(codeId)
                .setImageAcceptedSize(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth(), activity.getWindow().getWindowManager().getDefaultDisplay().getHeight());
        ttAdNative.loadSplashAd(ttAdSlotBuilder.build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The listener may be null, and in that case failures are silently ignored.
                if (splashADListenerWithAD != null) {
                    splashADListenerWithAD.onNoAD(new ADError(message));
                }
            }

            @Override
            public void onTimeout() {
                if (splashADListenerWithAD != null) {
                    // A timeout is reported with a fixed message through the same onNoAD call as
                    // an error, so listeners can only tell the two apart by text.
                    splashADListenerWithAD.onNoAD(new ADError("onTimeOut"));
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.e("RealSplashADLoader onSplashAdLoad " + ad);
                // The container is cleared so the splash view becomes its only child. The view is
                // attached before the interaction listener is set.
                container.removeAllViews();
                container.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (splashADListenerWithAD != null) {
                            // Listeners receive the IAD the caller passed in, not an object
                            // created here.
                            splashADListenerWithAD.onADClicked(iad);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (splashADListenerWithAD != null) {
                            splashADListenerWithAD.onADPresent(iad);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and the countdown running out end the splash the same way, so
                        // listeners get one onADDismissed in either case.
                        if (splashADListenerWithAD != null) {
                            splashADListenerWithAD.onADDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (splashADListenerWithAD != null) {
                            splashADListenerWithAD.onADDismissed();
                        }
                    }
                });
            }
        });
    }
}
