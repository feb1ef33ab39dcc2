/*
 * Wraps a loaded TTBannerAd as an IBannerAD. The constructor registers the SDK's dislike and
 * interaction callbacks once, and they forward click, present and dismiss events to the listener
 * held in mBannerListener at the moment each event fires. Because the callbacks read the field
 * only when they run, setBannerListener may be called after construction, and events that fire
 * before any listener is set are dropped. show places the SDK's banner view into a container the
 * caller supplies.
 */
package com.dalsalia.huyusdk.bytedance.banner;

import android.view.View;
import android.view.ViewGroup;

import com.bdtt.sdk.wmsdk.TTAdDislike;
import com.bdtt.sdk.wmsdk.TTBannerAd;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;

public class ByteDanceBannerADImpl extends BaseAD implements IBannerAD {

    private TTBannerAd mTTBannerAd;
    private BannerListenerWithAD mBannerListener;

    public ByteDanceBannerADImpl(TTBannerAd ad) {
        mTTBannerAd = ad;

        // Choosing a dislike option empties the banner view's current parent and then reports a
        // dismissal. If anything throws, such as a null parent, the exception is swallowed and no
        // dismissal is reported.
        mTTBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                try {
                    View ttView = mTTBannerAd.getBannerView();
                    ((ViewGroup) ttView.getParent()).removeAllViews();
                    if (mBannerListener != null) {
                        mBannerListener.onADDismissed();
                    }
                } catch (Exception ignore) {
                    // the banner view may already be detached
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Click and show both pass this wrapper to the listener, so the listener can tell which ad
        // fired.
        mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (mBannerListener != null) {
                    mBannerListener.onADClicked(ByteDanceBannerADImpl.this);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mBannerListener != null) {
                    mBannerListener.onADPresent(ByteDanceBannerADImpl.this);
                }
            }
        });
    }

    @Override
    public void show(ViewGroup container) {
        // When the SDK has no view, the method does nothing and the container is left as it was.
        // Otherwise the container is cleared first, so the banner is its only child.
        if (mTTBannerAd != null && mTTBannerAd.getBannerView() != null) {
            container.removeAllViews();
            container.addView(mTTBannerAd.getBannerView());
        }
    }

    @Override
    public void setBannerListener(BannerListenerWithAD bannerListener) {
        mBannerListener = bannerListener;
    }
}
