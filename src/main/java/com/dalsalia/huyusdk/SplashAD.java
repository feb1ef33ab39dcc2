/*
 * Loads splash ads and lays the loaded ad into the caller's container with either a skip control
 * and countdown or a close button. showAd takes the ad out of AllADCache and picks one of three
 * layouts from the ad's title. For native-rendered and express ads it inflates a layout whose
 * runnable, posted on the inherited mHandler, ticks once a second until it dismisses the ad. Both
 * layouts share the tickDuration field, and every dismissal path reports to the
 * SplashADListenerProxy that wraps the caller's listener at load time.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;

public final class SplashAD extends BaseADLoader {

    /**
     * Countdown in milliseconds, set to 5000 for each ad shown. Both countdown layouts share it
     * and their runnables decrement it in place.
     */
    private long tickDuration = 5000;
    /**
     * Layout kinds chosen in showAd from the ad's title; the code only compares them with each
     * other, so their values just need to differ.
     */
    private static final int BYTE_DANCE_REAL = 1;
    private static final int TENCENT_NATIVE_EXPRESS = 2;
    private static final int NATIVE_RENDER = 3;

    /**
     * 加载开屏广告
     *
     * @param activity       当前activity
     * @param containerView  用于显示开屏广告的容器
     * @param splashAdParams 加载广告的param
     * @param splashListener 开屏广告监听者{@info SplashADListener}
     */
    public void loadSplashAD(Activity activity, ViewGroup containerView, ADSlot splashAdParams,
                             SplashADListener splashListener) {
        loadAD(activity, containerView, splashAdParams, new SplashADListenerProxy(splashListener,splashAdParams.getmId()));
    }

    @Override
    protected void showAd(String requestKey, final ADSlot param, Activity activity, ViewGroup viewGroup, final IADListener iadListener) {
        LogUtil.e("加载到了广告 show " + requestKey);
        // The inherited showing flag is set before the cache lookup, so it is true even when no ad
        // is found and onNoAD is reported.
        showing = true;
        IFeedAD splashAD = AllADCache.getInstance().removeAD(requestKey);
        if (splashAD == null) {
            onNoAD(iadListener, new ADError("没有广告数据"));
        } else {
            final SplashADListenerWithAD splashADListener = (SplashADListenerWithAD) iadListener;
            // showTick selects the skip control with a running countdown; without it, a close
            // button is shown and no countdown runs.
            boolean showTick = param.showTick();
            //字节跳动真实关屏
            boolean byteDanceReal = "realSplash".equals(splashAD.getTitle());
            boolean tencentNative = "tencentNativ".equals(splashAD.getTitle());
            int type;
            if (byteDanceReal) {
                type = BYTE_DANCE_REAL;
            } else if (tencentNative) {
                type = TENCENT_NATIVE_EXPRESS;
            } else {
                type = NATIVE_RENDER;
            }

            // Each ad counts down from the full 5 s.
            tickDuration = 5000;
            // Clearing first makes the new splash replace whatever the container held, rather than
            // stacking on it.
            viewGroup.removeAllViews();
            if (type == NATIVE_RENDER) {
                showNativeSplashAD(activity, viewGroup, splashADListener, splashAD, showTick);
            } else if (type == TENCENT_NATIVE_EXPRESS) {
                showTencentNativeSplashAD(activity, viewGroup, splashADListener, splashAD.getAdView(false,false), showTick);
            } else if (type == BYTE_DANCE_REAL) {
                // BYTE_DANCE_REAL gets the network's view as is, with no skip control, close
                // button or countdown from this class.
                viewGroup.addView(splashAD.getAdView(false,false));
            }
            // render runs for every type after the view is in the container, handing the ad the
            // container and the listener.
            splashAD.render(viewGroup, splashADListener);
        }
    }

    /**
     * Puts the express ad view inside the hys_tencent_native_splash layout and adds the skip or
     * close control chosen by showTick.
     */
    private void showTencentNativeSplashAD(final Activity activity, ViewGroup container,
                                           final SplashADListenerWithAD splashADListener,
                                           View adView, final boolean showTick) {
        FrameLayout splash = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.hys_tencent_native_splash, null);
        LinearLayout splashImage = splash.findViewById(R.id.hys_iv_splash);
        splashImage.addView(adView);
        final TextView tickTextView = splash.findViewById(R.id.hys_tv_tick);
        ImageView closeImageView = splash.findViewById(R.id.hys_iv_close);
        LinearLayout skipView = splash.findViewById(R.id.hys_jump_layout);
        // Traced from 5000: it shows "5s", reports 5000, drops to 4000 and reposts; the runs
        // continue through 1000, and at 0 it shows "0s", reports 0 and dismisses, so six runs span
        // about five seconds.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("jiangbin_run", "update");
                tickTextView.setText(tickDuration / 1000 + "s");
                if (splashADListener != null) {
                    splashADListener.onADTick(tickDuration);
                }
                if (tickDuration > 0) {
                    tickDuration = tickDuration - 1000;
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (splashADListener != null) {
                        splashADListener.onADDismissed();
                    }
                }
            }
        };

        if (showTick) {
            skipView.setVisibility(View.VISIBLE);
            closeImageView.setVisibility(View.GONE);
        } else {
            closeImageView.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.GONE);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("jiangbin_run", "remove");
                // Removing the pending tick stops the countdown from calling onADDismissed a
                // second time after the user has skipped.
                mHandler.removeCallbacks(runnable);
                if (splashADListener != null)
                    splashADListener.onADDismissed();
            }
        });

        // The close button is visible only when showTick is false, and then no countdown is
        // posted, so there is nothing to cancel.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashADListener != null)
                    splashADListener.onADDismissed();
            }
        });
        container.addView(splash);
        if (showTick) {
            // The first tick is posted with no delay, so the label reads "5s" as soon as the
            // splash appears.
            mHandler.post(runnable);
        }
    }

    /**
     * Builds the SDK's own image splash from hys_layout_splash for ads with no special title,
     * loading the ad's image URL into hys_iv_splash.
     */
    private void showNativeSplashAD(final Activity activity, ViewGroup container,
                                    final SplashADListenerWithAD splashADListener,
                                    final IFeedAD splashAD, final boolean showTick) {
        FrameLayout splash = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.hys_layout_splash, null);
        ImageView splashImage = splash.findViewById(R.id.hys_iv_splash);
        final TextView tickTextView = splash.findViewById(R.id.hys_tv_tick);
        ImageView closeImageView = splash.findViewById(R.id.hys_iv_close);
        LinearLayout skipView = splash.findViewById(R.id.hys_jump_layout);
        if (showTick) {
            skipView.setVisibility(View.VISIBLE);
            closeImageView.setVisibility(View.GONE);
        } else {
            closeImageView.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.GONE);
        }
        // Same countdown as the express layout, decrementing the same tickDuration field.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("jiangbin_run", "update");
                tickTextView.setText(tickDuration / 1000 + "s");
                if (splashADListener != null) {
                    splashADListener.onADTick(tickDuration);
                }
                if (tickDuration > 0) {
                    tickDuration = tickDuration - 1000;
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (splashADListener != null) {
                        splashADListener.onADDismissed();
                    }
                }
            }
        };
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(runnable);
                Log.d("jiangbin_run", "remove");
                if (splashADListener != null)
                    splashADListener.onADDismissed();
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splashADListener != null)
                    splashADListener.onADDismissed();
            }
        });

        AQuery aQuery = new AQuery(activity);
        // AQuery fetches the ad image from its URL into the image view; the splash is added to the
        // container after this call.
        aQuery.id(splashImage).image(splashAD.getImageUrl());

        container.addView(splash);
        if (showTick) {
            mHandler.post(runnable);
        }
    }


    /**
     * Creates the loader by reflection; the class must implement ISplashADLoader and have an
     * accessible no-argument constructor, or the exception is thrown to the caller.
     */
    @Override
    protected void loadThirdADInternal(String nameCls, Activity activity,
                                       ADSlot adSlot, IADLoaderCallback adCallback, IADListener adListener)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        ((ISplashADLoader) Class.forName(nameCls).newInstance()).
                loadSplashAD(activity, adSlot, adCallback);
    }

}
