/*
 * Shows the URL from the intent's "url" extra in a full-screen WebView with JavaScript enabled.
 * open launches this class or any subclass the same way. Back walks the page history first, and
 * the WebView is destroyed together with the activity.
 */
package com.dalsalia.huyusdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏网页，打开直客广告的落地页
 */
public class WebViewActivity extends Activity {

    /**
     * Intent extra key: open writes it and onCreate reads it.
     */
    public static final String URL = "url";

    protected WebView mWebView;

    public static void openWebviewActivity(Context context, String url) {
        open(context, WebViewActivity.class, url);
    }

    /**
     * Package-private, so subclasses in this package share the launch code and pass their own
     * class.
     */
    static void open(Context context, Class<?> activityClass, String url) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(URL, url);
        if (!(context instanceof Activity)) {
            // A non-Activity context, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no layout; subclasses can use mWebView once super.onCreate has
        // returned.
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this screen.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while one exists; only on the first page does it close
        // the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still valid.
        mWebView.destroy();
        super.onDestroy();
    }
}
