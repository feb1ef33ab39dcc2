/*
 * Adapts a Tencent NativeExpressADView to IFeedAD for the splash path. The view is handed out
 * through getAdView for the caller to place, and render only stores the listener and asks the view
 * to render. Exposure, click and close come back through the three public onAD methods, which the
 * loader calls. Each one reaches the listener only after render has stored it.
 */
package com.dalsalia.huyusdk.tencent.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;

/**
 * Wraps a Tencent native express ad view shown as a splash. Its title "tencentNativ" makes SplashAD
 * put the view into the express splash layout. The loader hands the view's exposure, click and
 * close events on to this object, which reports them to the listener given to render.
 */
public class TencentNativeExpressADImpl extends BaseAD implements IFeedAD {

    private NativeExpressADView mNativeExpressADView;
    private SplashADListenerWithAD mSplashADListener;

    /**
     * The view is stored as given; a null view passes the constructor but fails isValid.
     */
    public TencentNativeExpressADImpl(NativeExpressADView nativeExpressADView) {
        mNativeExpressADView = nativeExpressADView;
    }

    /**
     * The view argument is not used; the listener gets this wrapper instead.
     */
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (mSplashADListener != null) {
            mSplashADListener.onADPresent(this);
        }
    }

    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (mSplashADListener != null) {
            mSplashADListener.onADClicked(this);
        }
    }

    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (mSplashADListener != null) {
            mSplashADListener.onADDismissed();
        }
    }

    @Override
    public String getTitle() {
        return "tencentNativ";
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * The flags are ignored; the same view instance is returned on every call.
     */
    @Override
    public View getAdView(boolean loadAdLogo, boolean loadInteractionTypeText) {
        return mNativeExpressADView;
    }

    @Override
    public String getSource() {
        return "tencent";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    /**
     * The listener is stored before render() so that events fired while the view renders find it;
     * the container is not used, because the caller places the view itself.
     */
    @Override
    public void render(ViewGroup container, SplashADListenerWithAD splashADListener) {
        mSplashADListener = splashADListener;
        mNativeExpressADView.render();
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    /**
     * Only checks that a view is present, not that it has rendered.
     */
    @Override
    public boolean isValid() {
        return mNativeExpressADView != null;
    }
}
