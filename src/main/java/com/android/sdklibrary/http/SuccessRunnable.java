/*
 * Runs on the handler's looper and hands a successful result to the ResponseCallback's
 * ResultCallback, calling onStart first.
 */
package com.android.sdklibrary.http;

class SuccessRunnable implements Runnable {

    final HttpClient.ResponseCallback callback;
    final Object result;

    SuccessRunnable(HttpClient.ResponseCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.callback.onStart();
        callback.callback.onSuccess(result);
    }
}
