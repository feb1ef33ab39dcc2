/*
 * Loads one Tencent native express ad for a splash slot and hands it to the caller as a
 * TencentNativeExpressADImpl wrapper. loadSplashAD builds a NativeExpressAD from the slot's app
 * and code ids with a full-width, auto-height size, then asks for a single ad. The listener
 * reports the outcome through IADLoaderCallback: loadFinish on success, loadFailed on an empty
 * list or no ad. The wrapper is kept in a field so that later exposure, click and close events
 * from the SDK can be forwarded to it. Render, left-application and overlay events are only
 * logged.
 */
package com.dalsalia.huyusdk.tencent.splash;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.tencent.nativ.TencentNativeExpressADImpl;

import java.util.List;

public class TencentNativeExpressADLoader implements ISplashADLoader {

    /**
     * Set in onADLoaded and read by the event callbacks. One loader instance holds only the latest
     * wrapper, so a second load on the same instance replaces the target of later events.
     */
    private TencentNativeExpressADImpl tencentNativeExpressAD;

    @Override
    public void loadSplashAD(Activity activity, ADSlot adSlot, final IADLoaderCallback callback) {
        String appId = adSlot.getAppId();
        String posId = adSlot.getCodeId();

        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, appId, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogUtil.e("list " + list);
                // A null list and an empty list are both reported as no ad. Only the first view is
                // wrapped, even if the SDK returns more.
                if (list != null && list.size() != 0) {

                    LogUtil.e("list " + list.size());
                    tencentNativeExpressAD = new TencentNativeExpressADImpl(list.get(0));
                    callback.loadFinish(tencentNativeExpressAD);
                } else {
                    LogUtil.e("list 0");
                    callback.loadFailed("Tencent Native No AD ");
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil.e("Tencent Native No AD " + adError.getErrorMsg());
                // The SDK error text is logged but not passed on; the caller gets a fixed message.
                callback.loadFailed("Tencent Native No AD ");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent NativeonRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent onADExposure");
                // Events that arrive while no wrapper has been made yet are dropped rather than
                // causing a null dereference.
                if (tencentNativeExpressAD != null) {
                    tencentNativeExpressAD.onADExposure(nativeExpressADView);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (tencentNativeExpressAD != null) {
                    tencentNativeExpressAD.onADClicked(nativeExpressADView);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent Native onADClosed");
                if (tencentNativeExpressAD != null) {
                    tencentNativeExpressAD.onADClosed(nativeExpressADView);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent Native onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent Native onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                LogUtil.e("Tencent Native onADCloseOverlay");
            }
        });
        // Requests exactly one ad, matching the single view that onADLoaded uses.
        nativeExpressAD.loadAD(1);
    }

}
