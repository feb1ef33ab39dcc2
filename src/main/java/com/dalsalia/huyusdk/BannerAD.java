/*
 * 加载并显示Banner广告. loadBannerAD wraps the caller's listener in a BannerADListenerProxy for the slot
 * and hands it to the shared loadAD flow. showAd takes a cached banner out of AllADCache and
 * attaches the listener to it. loadThirdADInternal builds a network-specific loader from a class
 * name and starts it.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.banner.BannerListenerWithAD;
import com.dalsalia.huyusdk.base.banner.IBannerAD;
import com.dalsalia.huyusdk.base.banner.IBannerADLoader;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.util.LogUtil;

/**
 * @method Banner广告加载器
 */
public class BannerAD extends BaseADLoader {

    /***
     * @method 加载Banner广告
     */
    public void loadBannerAD(Activity context, ViewGroup container, ADSlot slot,
                             BannerListener listener) {
        loadAD(context, container, slot, new BannerADListenerProxy(listener, slot.getmId()));
    }

    /***
     * @method 显示已缓存的Banner广告
     */
    @Override
    void showAd(String requestKey, ADSlot slot, Activity activity, ViewGroup container,
                IADListener listener) {
        showing = true;
        // removeAD takes the ad out of the cache, so each cached banner can be shown at most once.
        IBannerAD iad = AllADCache.getInstance().removeAD(requestKey);
        if (iad == null) {
            onNoAD(listener, new ADError("没有广告数据"));
        } else {
            // The cast needs the listener to implement BannerListenerWithAD.
            // BannerADListenerProxy, which loadBannerAD passes in, does.
            iad.setBannerListener((BannerListenerWithAD) listener);
            iad.show(container);
        }
    }

    @Override
    protected void loadThirdADInternal(String className, Activity activity, ADSlot slot, IADLoaderCallback iCallback,
                                       IADListener listener) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        LogUtil.e("加载banner广告啊 " + className);
        // The named class needs a no-argument constructor that the caller can reach, and it must
        // implement IBannerADLoader. Otherwise the reflection errors declared on this method are
        // thrown, or a ClassCastException.
        IBannerADLoader bannerADLoader = (IBannerADLoader) Class.forName(className).newInstance();
        LogUtil.e("加载banner广告啊 1111 " + className);
        bannerADLoader.loadBannerAD(activity, slot, iCallback);
        LogUtil.e("加载banner广告啊 222" + className);

    }

}
