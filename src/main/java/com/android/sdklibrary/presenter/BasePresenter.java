/*
 * Keeps one attached view, whose simple class name serves as the request tag in HttpClient.
 */
package com.android.sdklibrary.presenter;

public abstract class BasePresenter<V extends ResultView> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public String getViewName() {
        return view.getClass().getSimpleName();
    }
}
