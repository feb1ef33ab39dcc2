/*
 * Holds what one download needs: a source URL, a file path and file name, a version string and the
 * DownloadListener to notify, each stored unchanged by the constructor.
 */
package com.quavatro.ingkee.sdkplugin.entity;

import com.quavatro.ingkee.sdkplugin.callback.DownloadListener;

public class DownloadInfo {

    public DownloadInfo(String url, String filePath, String fileName, String version, DownloadListener listener) {
        super();
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.listener = listener;
        this.version = version;
    }

    public String url;

    public String fileName;
    public String filePath;
    public String version;

    public DownloadListener listener;
}
