/*
 * Stores SDK credentials and starts the login hand-off to the external app. Each setter writes its
 * value both to the inherited sdkInstance and to the global AppConfig.instance, which SdkDirector
 * and this class read when building requests and intents. cnAuthLogin checks installation through
 * the SdkDirector singleton, requires that setAppId and setAppSecret have already run, and
 * requests app info with this object as the view. The reply then arrives in onSuccess or onError,
 * which use the context saved by cnAuthLogin.
 */
package com.android.sdklibrary.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.sdklibrary.http.ApiResult;
import com.android.sdklibrary.presenter.ApiPresenter;
import com.android.sdklibrary.presenter.ApiView;
import com.android.sdklibrary.presenter.config.AppConfig;

public class SdkImplBuilder extends SdkBuilder implements ApiView {
    /**
     * Saved by cnAuthLogin and used by the reply handlers for toasts and for starting the login
     * activity.
     */
    private Context mContext;

    @Override
    public void setAppId(String appId) {
        this.sdkInstance.setAppId(appId);
        AppConfig.instance.setAppId(appId);
    }

    @Override
    public void setAppSecret(String appSecret) {
        this.sdkInstance.setAppSecret(appSecret);
        AppConfig.instance.setAppSecret(appSecret);
    }

    @Override
    public void cnAuthLogin(Context mContext) {
        this.mContext = mContext;
        if (!SdkDirector.getInstance().isInstallChuiNiu(mContext)) {
            SdkDirector.getInstance().isShowInstallCNDialog(mContext);
            return;
        }
        // The null checks come after the install check, so on a device without the app no
        // exception is thrown even when credentials are missing; an empty string also passes them.
        if (AppConfig.instance.getAppId() == null) {
            throw new IllegalArgumentException("AppId can not be null");
        } else if (AppConfig.instance.getAppSecret() == null) {
            throw new IllegalArgumentException("AppSecret can not be null");
        } else {
            ApiPresenter apiPresenter = new ApiPresenter();
            apiPresenter.attachView(this);
            apiPresenter.requestAppInfo(this.mContext, AppConfig.instance.getAppId(), AppConfig.instance.getAppSecret());
        }
    }

    @Override
    public void setOpenId(String openId) {
        this.sdkInstance.setOpenId(openId);
        AppConfig.instance.setOpenId(openId);
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.sdkInstance.setAccessToken(accessToken);
        AppConfig.instance.setAccessToken(accessToken);
    }

    @Override
    public void setId(String id) {
        this.sdkInstance.setId(id);
        AppConfig.instance.setId(id);
    }

    /**
     * A failed app-info request only shows its message as a toast.
     */
    @Override
    public void onError(ApiResult result) {
        Toast.makeText(this.mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ApiResult result) {
        // An ok appinfo reply opens the package's login screen through an explicit intent carrying
        // appid and appSecret, with NEW_TASK so a non-Activity context can start it.
        // Replies for other URLs are ignored.
        if (result.getUrl().equals("https://open.sdk.example/connect/appinfo")) {
            if (result.getState().equals("ok")) {
                Intent intent = new Intent();
                intent.setAction("cn.cn.sdk");
                intent.setPackage("com.aides.brother.brotheraides");
                Bundle bundle = new Bundle();
                bundle.putString("appid", AppConfig.instance.getAppId());
                bundle.putString("appSecret", AppConfig.instance.getAppSecret());
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.mContext.startActivity(intent);
                return;
            }
            Toast.makeText(this.mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These progress hooks are left empty, so no loading UI is shown.
     */
    public void showLoading() {
    }

    public void hideLoading() {
    }
}
