package com.android.sdklibrary.http;

/**
 * Outcome of one request. In the shown runnables, onStart always runs immediately before onSuccess
 * or onError.
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T response);

    void onError(T error);

}
