package com.android.sdklibrary.http;

import android.os.Handler;
import android.os.Looper;

/**
 * post's handler. Adds no behaviour to Handler beyond holding the client.
 */
class PostHandler extends Handler {

    final HttpClient client;

    PostHandler(HttpClient client, Looper looper) {
        super(looper);
        this.client = client;
    }
}
