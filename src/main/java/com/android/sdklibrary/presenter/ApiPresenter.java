/*
 * Sends two requests through the shared HttpClient, tagged with the attached view's simple class
 * name, and routes outcomes to that view through AppInfoCallback or ShareCallback. attachView must
 * run first, since getViewName reads the view.
 */
package com.android.sdklibrary.presenter;

import android.content.Context;

import com.android.sdklibrary.http.ApiResult;
import com.android.sdklibrary.http.FormParam;
import com.android.sdklibrary.http.HttpClient;

import java.io.File;

public class ApiPresenter extends BasePresenter<ApiView> {

    public ApiPresenter(){}

    public void requestAppInfo(Context context, String appid, String secret) {
        // A form post, so HttpClient adds uid and token ahead of appid and appsecret.
        HttpClient.getInstance().post(context, "https://open.sdk.example/connect/appinfo", getViewName(), new AppInfoCallback(this), ApiResult.class,
                new FormParam("appid",appid),
                new FormParam("appsecret",secret));
    }

    public void uploadShare(Context context, String appid, String secret, File file) {
        // Multipart: the file goes in part "upfile"; no uid or token is added, and a null file
        // sends only appid and appsecret.
        HttpClient.getInstance().upload(context, "https://open.sdk.example/connect/share", getViewName(), file, "upfile", new ShareCallback(this), ApiResult.class,
                new FormParam("appid",appid),
                new FormParam("appsecret",secret));
    }
}
