package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Tencent GDT ad SDK's native ad data (not served): a title, a description and
 * one solid image that the app draws. The app reports the exposure and clicks; the stand-in logs
 * them and ignores a click before the exposure.
 */
public class NativeADDataRef {
    private final String mTitle;
    private final String mDesc;
    private final String mImgUrl;
    private boolean mExposured;

    NativeADDataRef(String title, String desc, String imgUrl) {
        mTitle = title;
        mDesc = desc;
        mImgUrl = imgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void onExposured(View view) {
        mExposured = true;
        Log.d("NativeADDataRef", "exposure " + mTitle);
    }

    /**
     * A click is only logged, whereas the GDT SDK's onClicked opens the ad's landing page or
     * download.
     */
    public void onClicked(View view) {
        Log.d("NativeADDataRef", (mExposured ? "click " : "click before exposure, ignored ") + mTitle);
    }
}
