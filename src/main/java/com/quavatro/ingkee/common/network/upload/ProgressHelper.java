/*
 * Static helper that wraps a request body in a ProgressRequestBody reporting upload progress to
 * the given listener.
 */
package com.quavatro.ingkee.common.network.upload;

import com.quavatro.ingkee.common.network.http.ProgressListener;

import okhttp3.RequestBody;

public class ProgressHelper {

    /**
     * 为请求体添加事件
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener uploaderListener) {
        return new ProgressRequestBody(requestBody, uploaderListener);
    }
}
