/*
 * Reuses WebViewActivity's full-screen page but changes how downloads are handled. A download
 * started by the page is handed to an ACTION_VIEW intent, and then this screen closes.
 */
package com.dalsalia.huyusdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;

/**
 * 透明网页，打开直客广告的下载地址：页面发起的下载交给系统，然后关闭。
 */
public class TransparentWebViewActivity extends WebViewActivity {

    public static void openWebviewActivity(Context context, String url) {
        open(context, TransparentWebViewActivity.class, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate because mWebView exists only once the base onCreate has created
        // it and started loading the URL.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // After the intent is sent, this screen closes, so the user goes back to the
                // screen underneath.
                finish();
            }
        });
    }
}
