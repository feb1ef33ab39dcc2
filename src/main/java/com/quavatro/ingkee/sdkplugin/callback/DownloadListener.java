/*
 * Callbacks for one download: the finished file, progress percent, or an error code with message.
 */
package com.quavatro.ingkee.sdkplugin.callback;

import java.io.File;

/**
 * 下载回调
 * 
 */

public interface DownloadListener {


    void onSuccess(File file);


    void onProgress(int progress);

    void onError(int code, String msg);


}
