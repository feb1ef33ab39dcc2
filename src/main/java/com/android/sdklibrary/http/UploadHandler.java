/*
 * upload's Handler on the caller's main looper; it adds only the client reference.
 */
package com.android.sdklibrary.http;

import android.os.Handler;
import android.os.Looper;

class UploadHandler extends Handler {

    final HttpClient client;

    UploadHandler(HttpClient client, Looper looper) {
        super(looper);
        this.client = client;
    }
}
