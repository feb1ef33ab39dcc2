/*
 * Adapts a Tencent BannerView to the SDK's IBannerAD. The constructor installs the only listener
 * on the view, and that listener reads mBannerListener each time an event fires, not when it is
 * set. Events that fire before setBannerListener is called, or while the listener is null, are
 * dropped. show puts the view into a caller's container.
 */
package com.dalsalia.huyusdk.tencent.banner;

import android.view.ViewGroup;

import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;

/**
 * Wraps a loaded Tencent banner view. It becomes the view's listener, so exposure, click and close
 * reach whatever BannerListenerWithAD is set when each event fires.
 */
public class TencentBannerADImpl extends BaseAD implements IBannerAD {

    private BannerView mBannerView;
    private BannerListenerWithAD mBannerListener;

    public TencentBannerADImpl(BannerView bannerView) {
        mBannerView = bannerView;
        // Replaces any listener already on the view, so only this wrapper hears its events.
        mBannerView.setADListener(new AbstractBannerADListener() {
            // No-ad and received events are ignored here, so mBannerListener never hears of load
            // results.
            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADReceiv() {
            }

            @Override
            public void onADExposure() {
                if (mBannerListener != null) {
                    mBannerListener.onADPresent(TencentBannerADImpl.this);
                }
            }

            @Override
            public void onADClicked() {
                if (mBannerListener != null) {
                    mBannerListener.onADClicked(TencentBannerADImpl.this);
                }
            }

            @Override
            public void onADClosed() {
                if (mBannerListener != null) {
                    mBannerListener.onADDismissed();
                }
            }
        });
    }

    /**
     * A view can have only one parent, so showing in a second container while the banner is still
     * attached to the first makes addView throw; showing twice in the same container works because
     * removeAllViews detaches it first.
     */
    @Override
    public void show(ViewGroup container) {
        // Cleared first so the container holds only this banner after showing.
        container.removeAllViews();
        container.addView(mBannerView);
    }

    /**
     * Can be called at any time, and also after show; null silences the events.
     */
    @Override
    public void setBannerListener(BannerListenerWithAD bannerListener) {
        mBannerListener = bannerListener;
    }
}
