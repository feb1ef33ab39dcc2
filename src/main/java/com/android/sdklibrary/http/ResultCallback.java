package com.android.sdklibrary.http;

/**
 * Outcome of one request. SuccessRunnable and ErrorRunnable call onStart immediately before
 * onSuccess or onError.
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T response);

    void onError(T error);

}
