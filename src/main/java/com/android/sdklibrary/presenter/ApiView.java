/*
 * ApiPresenter's view type; it adds nothing to ResultView's two methods.
 */
package com.android.sdklibrary.presenter;

public interface ApiView extends ResultView {
}
