/*
 * Receives a finished request's ApiResult through onSuccess or onError.
 */
package com.android.sdklibrary.presenter;

import com.android.sdklibrary.http.ApiResult;

public interface ResultView {

    void onSuccess(ApiResult result);

    void onError(ApiResult error);
}
