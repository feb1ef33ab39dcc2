/*
 * Loads interstitial ads through the shared BaseADLoader flow and shows one cached ad per request
 * key. loadInterstitialAD wraps the caller's listener in an InterstitialADListenerProxy, so
 * statistics and daily counters are recorded alongside each event the caller receives.
 * loadThirdADInternal creates a network loader from a class name, and showAd later takes the
 * loaded ad out of AllADCache and displays it.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialAD;
import com.dalsalia.huyusdk.base.interstitial.IInterstitialADLoader;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListener;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;

public class InterstitialAD extends BaseADLoader {

    /**
     * 加载插屏广告
     *
     * @param activity            当前activity，
     * @param param               加载广告的param
     * @param interstitialListener 插屏广告监听者{@info interstitialListener}
     */
    public void loadInterstitialAD(Activity activity, ADSlot param,InterstitialListener interstitialListener) {
        // No container is passed because the ad is shown with the activity alone, and param must
        // be non-null because its mid is read here for the proxy.
        loadAD(activity, null, param, new InterstitialADListenerProxy(interstitialListener,param.getmId()));
    }

    @Override
    void showAd(String requestKey, ADSlot param, Activity activity, ViewGroup viewGroup, IADListener iadListener) {
        // 显示广告之后清理广告
        IInterstitialAD interstitialAD = AllADCache.getInstance().removeAD(requestKey);
        // The ad was removed from the cache, so a second show for the same key finds nothing and
        // reports no ad.
        if(interstitialAD == null){
            onNoAD(iadListener,new ADError("没有广告数据"));
        }else {
            // The cast holds because the listener handed to loadAD is an
            // InterstitialADListenerProxy, which implements InterstitialListenerWithAD.
            interstitialAD.setInterstitialListener((InterstitialListenerWithAD) iadListener);
            interstitialAD.showAD(activity);
        }
    }

    /**
     * Creates the loader by reflection, so the named class needs an accessible no-argument
     * constructor and must implement IInterstitialADLoader; lookup and construction failures are
     * thrown to the caller.
     */
    @Override
    protected void loadThirdADInternal(String nameCls, Activity activity,
                                       ADSlot adSlot, IADLoaderCallback adCallback, IADListener adListener)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        ((IInterstitialADLoader) Class.forName(nameCls).newInstance()).
                loadInterstitialAD(activity, adSlot, adCallback);
    }
}
