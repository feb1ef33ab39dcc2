/*
 * Builds a Tencent BannerView for the slot's app and code ids, with a listener that reports
 * failure or success to the caller's callback, and then starts the request. On success the
 * callback receives a TencentBannerADImpl that wraps this same view.
 */
package com.dalsalia.huyusdk.tencent.banner;

import android.app.Activity;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;

public class TencentBannerADLoader implements IBannerADLoader {

    @Override
    public void loadBannerAD(Activity activity, ADSlot adSlot, IADLoaderCallback callback) {

        String appId = adSlot.getAppId();
        String posId = adSlot.getCodeId();

        // The view is final so the anonymous listener can hand it to TencentBannerADImpl once an
        // ad arrives.
        final BannerView bannerView = new BannerView(activity, ADSize.BANNER, appId, posId);
        // 自动刷新间隔30秒
        bannerView.setRefresh(30);

        bannerView.setShowClose(true); // 展示关闭按钮

        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e("加载腾讯banner -- onNoAD " + adError.getErrorMsg());
                // The callback may be null; results are then only logged.
                if (callback != null){
                    callback.loadFailed("加载腾讯banner失败" + adError.getErrorMsg());
                }
            }

            @Override
            public void onADReceiv() {
                LogUtil.e("加载腾讯banner -- onADReceiv");
                if (callback != null){
                    callback.loadFinish(new TencentBannerADImpl(bannerView));
                }
            }
        });
        /* 发起广告请求 */
        bannerView.loadAD();
    }


}
