/*
 * Shows one of two states at the bottom of the loading screen: a horizontal progress bar, or a
 * line of text that retries when clicked. setProgress and showRetry each switch wholly to their
 * own state, so the last call decides what is visible, whatever the order of calls.
 */
package com.quavatro.ingkee.sdkplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载页底部的进度条；出错时换成可点击重试的提示文字
 */
public class InkeSdkLoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView retryText;

    public InkeSdkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The horizontal style gives a determinate bar; with a max of 100, setProgress takes a
        // percentage.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        retryText = new TextView(context);
        // Hidden at start, so a new view shows only the bar.
        retryText.setVisibility(GONE);
        addView(retryText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 进度 0..100，显示进度条并隐藏重试提示
     */
    public void setProgress(int progress) {
        retryText.setVisibility(GONE);
        // Dropping the listener stops the hidden text from starting a retry once progress has
        // resumed.
        retryText.setOnClickListener(null);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(progress);
    }

    /**
     * 隐藏进度条，显示提示文字，点击时回调 listener
     */
    public void showRetry(String message, View.OnClickListener listener) {
        progressBar.setVisibility(GONE);
        retryText.setText(message);
        retryText.setVisibility(VISIBLE);
        retryText.setOnClickListener(listener);
    }
}
