/*
 * Serves a splash ad from a ZhiKe ad cached as JSON in preferences under the slot's code id, and
 * reports it to the callback as a ZhiKeFeedADImpl.
 */
package com.dalsalia.huyusdk.zhike;

import android.app.Activity;

import com.google.gson.Gson;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.splash.ISplashADLoader;
import com.dalsalia.huyusdk.bean.ZhiKe;
import com.dalsalia.huyusdk.sharedpreference.ZhiKeAdPreferenceHelper;

public class ZhiKeSplashADLoader implements ISplashADLoader {
    @Override
    public void loadSplashAD(Activity activity, ADSlot adSlot, final IADLoaderCallback adLoaderCallback) {
        // Gson.fromJson returns null for null or empty input, so the check below tests the parse
        // result as well as the raw text.
        String zhikeJson = ZhiKeAdPreferenceHelper.getAD(adSlot.getCodeId());
        ZhiKe zhiKe = new Gson().fromJson(zhikeJson, ZhiKe.class);
        // A null parse result, or nothing cached ("{}"), goes to loadFailed.
        if (zhiKe != null && !"{}".equals(zhikeJson)) {
            adLoaderCallback.loadFinish(new ZhiKeFeedADImpl(zhiKe));
        } else {
            adLoaderCallback.loadFailed("没有直客广告");
        }
    }
}
