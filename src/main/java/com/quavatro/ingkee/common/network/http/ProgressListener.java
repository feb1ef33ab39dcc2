/*
 * Receives download progress figures and the failure of a download call.
 */
package com.quavatro.ingkee.common.network.http;

import okhttp3.Call;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, float percent, long speed);

    void onFailure(Call call, Throwable e);
}
