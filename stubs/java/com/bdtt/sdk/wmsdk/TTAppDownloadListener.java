/*
 * No stub ad ever calls these methods; the listener is only stored.
 */
package com.bdtt.sdk.wmsdk;

/**
 * Stand-in for the ByteDance (Pangle) ad SDK's app-download listener (not served). The stand-in's
 * ads open no app downloads, so no download event is ever reported.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
