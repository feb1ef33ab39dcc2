/*
 * Passes uploadShare's outcome to the presenter's view as it stands when the result arrives;
 * onStart is called but does nothing here.
 */
package com.android.sdklibrary.presenter;

import com.android.sdklibrary.http.ApiResult;
import com.android.sdklibrary.http.ResultCallback;

class ShareCallback implements ResultCallback<ApiResult> {

    final ApiPresenter presenter;

    ShareCallback(ApiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ApiResult result) {
        presenter.view.onSuccess(result);
    }

    @Override
    public void onError(ApiResult error) {
        presenter.view.onError(error);
    }
}
