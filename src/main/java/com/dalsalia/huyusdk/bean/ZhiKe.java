/*
 * Ad entry filled from JSON through Gson annotations. A click opens openUrl in WebViewActivity
 * when openType is 1, or downloadUrl in TransparentWebViewActivity when it is 2.
 */
package com.dalsalia.huyusdk.bean;

import android.view.ViewGroup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalsalia.huyusdk.activity.TransparentWebViewActivity;
import com.dalsalia.huyusdk.activity.WebViewActivity;

public class ZhiKe {

    /**
     * Any openType other than these two makes onClicked do nothing.
     */
    public static final int OPEN_WEBVIEW = 1;
    public static final int DOWNLOAD = 2;

    @Expose
    @SerializedName("agent_id")
    public int agentId;

    @Expose
    @SerializedName("open_type")
    public int openType;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("open_url")
    public String openUrl;

    @Expose
    @SerializedName("impr_url")
    public String imprUrl;

    @Expose
    @SerializedName("download_url")
    public String downloadUrl;

    public String desc;
    public int id;
    public Creative creatives;
    public String title;
    public String c1;
    public String c2;

    /**
     * Does nothing with the view.
     */
    public void onExposured(ViewGroup viewGroup) {

    }

    public void onClicked(ViewGroup viewGroup) {
        // Both branches take the context from viewGroup, so a null viewGroup would throw here.
        if (openType == OPEN_WEBVIEW) {
            WebViewActivity.openWebviewActivity(viewGroup.getContext(), openUrl);
        } else if (openType == DOWNLOAD) {
            TransparentWebViewActivity.openWebviewActivity(viewGroup.getContext(),downloadUrl);
        }
    }

    public static class Creative {
        @Expose
        @SerializedName("s_1280_720")
        public String picUrl;

    }

}
