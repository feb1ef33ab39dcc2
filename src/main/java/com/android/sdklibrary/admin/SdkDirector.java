/*
 * Drives sharing to one external app package through a lazily created singleton. Each share method
 * first checks that the package is installed, showing a download dialog if it is not. It then
 * rejects thumbnails of 41 KiB or more, records the type, context and a freshly built ShareBean,
 * and asks ApiPresenter for app info. The image-file path instead uploads the file first and
 * requests app info only after the upload reply supplies a URL. Replies arrive in onSuccess or
 * onError, which read the stored bean, type and context, so a later share replaces the bean that
 * an earlier pending reply will use.
 */
package com.android.sdklibrary.admin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.sdklibrary.bean.ShareBean;
import com.android.sdklibrary.http.ApiResult;
import com.android.sdklibrary.http.HttpClient;
import com.android.sdklibrary.presenter.ApiPresenter;
import com.android.sdklibrary.presenter.ApiView;
import com.android.sdklibrary.presenter.config.AppConfig;
import com.android.sdklibrary.utils.BitmapUtils;
import com.android.sdklibrary.utils.DialogUtils;
import com.android.sdklibrary.utils.JsonUtils;
import com.android.sdklibrary.utils.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SdkDirector implements ApiView {
    /**
     * Share type codes passed as the type argument; each share method stores whatever int it
     * receives, and only LINK, ROOM and IMAGE are tested when the app-info reply arrives.
     */
    public static final int CNLOGIN = 3;
    public static final int CNSHARE = 4;
    public static final int IMAGE = 2;
    public static final int LINK = 1;
    public static final int ROOM = 5;
    /**
     * Created by whichever getInstance overload runs first; no later call replaces it.
     */
    private static SdkDirector sdkDirector = null;
    public MyCallBack mBack;
    private Context mContext;
    public ShareCallBack mShareBack;
    /**
     * Rebuilt by every share call that passes the install and size checks, then read by onSuccess
     * and intentCN.
     */
    private ShareBean mShareBean;
    /**
     * Type of the latest accepted share, matched against LINK, ROOM and IMAGE when the app-info
     * reply arrives.
     */
    private int shareType;
    /**
     * Set only by the builder constructor; the no-argument getInstance leaves it null.
     */
    private SdkBuilder sdkBuilder = null;

    public interface MyCallBack {
        void myBack(String state, String message, String data);
    }

    public interface ShareCallBack {
        void myShareBack(String state, String message);
    }

    private SdkDirector() {
    }

    private SdkDirector(SdkBuilder builder) {
        this.sdkBuilder = builder;
    }

    /**
     * The certificate is loaded from the app's assets into HttpClient on every call, even when the
     * singleton already exists, and a failure to open or set it is only printed. The builder is
     * used only if no instance exists yet, so a second call with another builder keeps the first
     * one.
     */
    public static SdkDirector getInstance(Context context, SdkBuilder sdkBuilder) {
        try {
            HttpClient.getInstance().setCertificate(context.getAssets().open("214489192740091.pem"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkDirector == null) {
            sdkDirector = new SdkDirector(sdkBuilder);
        }
        return sdkDirector;
    }

    public static SdkDirector getInstance() {
        if (sdkDirector == null) {
            sdkDirector = new SdkDirector();
        }
        return sdkDirector;
    }

    /**
     * This and the following forwarding methods pass the value to the builder and return the
     * singleton, so calls can be chained.
     */
    public SdkDirector setAppSecret(String appSecret) {
        this.sdkBuilder.setAppSecret(appSecret);
        return sdkDirector;
    }

    public SdkDirector setAppId(String appId) {
        this.sdkBuilder.setAppId(appId);
        return sdkDirector;
    }

    public SdkDirector cnAuthLogin(Context mContext) {
        this.sdkBuilder.cnAuthLogin(mContext);
        return sdkDirector;
    }

    public SdkDirector setOpenId(String openId) {
        this.sdkBuilder.setOpenId(openId);
        return sdkDirector;
    }

    public SdkDirector setAccessToken(String accessToken) {
        this.sdkBuilder.setAccessToken(accessToken);
        return sdkDirector;
    }

    public SdkDirector setId(String id) {
        this.sdkBuilder.setId(id);
        return sdkDirector;
    }

    public void setMyCallBack(MyCallBack callBack) {
        this.mBack = callBack;
    }

    /**
     * Scans every installed package for a case-insensitive match on the target package name and
     * stops at the first hit; an empty list yields false.
     */
    public boolean isInstallChuiNiu(Context mContext) {
        boolean installed = false;
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        int i = 0;
        while (true) {
            if (i >= packageInfos.size()) {
                break;
            } else if (packageInfos.get(i).packageName.equalsIgnoreCase("com.aides.brother.brotheraides")) {
                installed = true;
                break;
            } else {
                i++;
            }
        }
        return installed;
    }

    /**
     * The dialog appears only when the package is missing; confirming it opens the download page
     * with an ACTION_VIEW intent, and the other two listener callbacks do nothing.
     */
    public void isShowInstallCNDialog(final Context context) {
        if (!isInstallChuiNiu(context)) {
            DialogUtils.getInstance().showInstallDialog(context, new DialogUtils.DialogListener() {
                public void updatePassword(String pwd, String pwd1) {
                }

                @Override
                public void executeEvent() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.download.example/wap/share/index"));
                    context.startActivity(intent);
                }

                public void executeEditEvent(String editText) {
                }
            });
        }
    }

    /**
     * Repeats the install check because it is also reached from the upload reply. Attaching this
     * object as the view routes the app-info reply to onSuccess or onError, and the id and secret
     * come from AppConfig, which the builder's setters fill.
     */
    private void verifyAppid(Context mContext) {
        if (!isInstallChuiNiu(mContext)) {
            isShowInstallCNDialog(mContext);
            return;
        }
        ApiPresenter apiPresenter = new ApiPresenter();
        apiPresenter.attachView(this);
        apiPresenter.requestAppInfo(mContext, AppConfig.instance.getAppId(), AppConfig.instance.getAppSecret());
    }

    public void shareLink(Context mContext, int type, String url, String thumb, byte[] thumbdata, String title, String name, String content, String page) {
        if (!isInstallChuiNiu(mContext)) {
            isShowInstallCNDialog(mContext);
            return;
        }
        // Stored before the size check because the reply handlers toast and start activities with
        // this context.
        this.mContext = mContext;
        // Whole kilobytes are compared: 41983 bytes gives 40 and passes, while 41984 bytes gives
        // 41 and is rejected with a toast, leaving the previous bean and type in place.
        if (thumbdata != null && thumbdata.length / 1024 > 40) {
            showToast(mContext);
            return;
        }
        this.shareType = type;
        newLinkShareBean(type, url, thumb, thumbdata, title, name, content, page);
        verifyAppid(mContext);
    }

    /**
     * Arguments land in differently named fields: title goes to content, name to title, content to
     * backInfo and page to extra. The thumbnail bytes become Base64 text so they can travel as a
     * Bundle string.
     */
    private ShareBean newLinkShareBean(int type, String url, String thumb, byte[] thumbdata, String title, String name, String content, String page) {
        this.mShareBean = new ShareBean();
        this.mShareBean.type = type;
        this.mShareBean.url = url;
        this.mShareBean.thumb = thumb;
        if (thumbdata == null) {
            this.mShareBean.thumbData = null;
        } else {
            // NO_WRAP gives one line with no newlines.
            this.mShareBean.thumbData = Base64.encodeToString(thumbdata, Base64.NO_WRAP);
        }
        this.mShareBean.content = title;
        this.mShareBean.title = name;
        this.mShareBean.backInfo = content;
        this.mShareBean.extra = page;
        return this.mShareBean;
    }

    /**
     * Shares an image by URL; apart from the bean it builds, the checks and the app-info request
     * match shareLink.
     */
    public void shareImage(Context mContext, int type, String imageUrl, byte[] thumbdata, String content, String extra) {
        if (!isInstallChuiNiu(mContext)) {
            isShowInstallCNDialog(mContext);
            return;
        }
        this.mContext = mContext;
        if (thumbdata != null && thumbdata.length / 1024 > 40) {
            showToast(mContext);
            return;
        }
        this.shareType = type;
        newImageUrlShareBean(type, thumbdata, content, extra, imageUrl);
        verifyAppid(mContext);
    }

    /**
     * Sets no thumb, backInfo or extra, and the extra argument is stored in title.
     */
    private ShareBean newImageUrlShareBean(int type, byte[] thumbdata, String content, String extra, String url) {
        this.mShareBean = new ShareBean();
        this.mShareBean.type = type;
        if (thumbdata == null) {
            this.mShareBean.thumbData = null;
        } else {
            this.mShareBean.thumbData = Base64.encodeToString(thumbdata, Base64.NO_WRAP);
        }
        this.mShareBean.content = content;
        this.mShareBean.title = extra;
        this.mShareBean.url = url;
        return this.mShareBean;
    }

    /**
     * Saves the bitmap through BitmapUtils and hands the result to a seven-argument overload; any
     * exception from saving or sharing is only printed, so the caller gets no sign of failure.
     */
    public void shareImage(Context mContext, int type, Bitmap bitmap, byte[] thumbdata, String content, String extra, String title) {
        try {
            shareImage(mContext, type, BitmapUtils.saveBitmap(mContext, bitmap), thumbdata, content, extra, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other share methods, this uploads the file before any app-info request, and the
     * bean has no URL until the upload reply's share_path fills it in onSuccess.
     */
    public void shareImage(Context mContext, int type, File imageFile, byte[] thumbdata, String content, String title, String extra) {
        if (!isInstallChuiNiu(mContext)) {
            isShowInstallCNDialog(mContext);
            return;
        }
        this.mContext = mContext;
        if (thumbdata != null && thumbdata.length / 1024 > 40) {
            showToast(mContext);
            return;
        }
        this.shareType = type;
        newImageFileShareBean(type, thumbdata, content, title, extra);
        ApiPresenter apiPresenter = new ApiPresenter();
        apiPresenter.attachView(this);
        apiPresenter.uploadShare(mContext, AppConfig.instance.getAppId(), AppConfig.instance.getAppSecret(), imageFile);
    }

    private ShareBean newImageFileShareBean(int type, byte[] thumbdata, String content, String title, String extra) {
        this.mShareBean = new ShareBean();
        this.mShareBean.type = type;
        if (thumbdata == null) {
            this.mShareBean.thumbData = null;
        } else {
            this.mShareBean.thumbData = Base64.encodeToString(thumbdata, Base64.NO_WRAP);
        }
        this.mShareBean.content = content;
        this.mShareBean.title = title;
        this.mShareBean.extra = extra;
        return this.mShareBean;
    }

    public void setShareCallBack(ShareCallBack callBack) {
        this.mShareBack = callBack;
    }

    /**
     * Dispatches on the request URL of the reply; replies for any other URL are ignored.
     */
    @Override
    public void onSuccess(ApiResult result) {
        if (result.getUrl().equals("https://open.sdk.example/connect/appinfo")) {
            if (result.getState().equals("ok")) {
                // The name, logo and package_name from the server reply are passed on into the
                // launch intent.
                JSONObject obj = JsonUtils.toJsonObject(result.getData());
                String appName = JsonUtils.getString(obj, "name");
                String appLogo = JsonUtils.getString(obj, "logo");
                String packageName = JsonUtils.getString(obj, "package_name");
                // Only LINK, ROOM and IMAGE launch. Any other type gets no intent and no message.
                if (LINK == this.shareType) {
                    intentCN(appName, appLogo, packageName);
                } else if (ROOM == this.shareType) {
                    intentCN(appName, appLogo, packageName);
                } else if (IMAGE == this.shareType) {
                    intentCN(appName, appLogo, packageName);
                }
            } else {
                Toast.makeText(this.mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (result.getUrl().equals("https://open.sdk.example/connect/share")) {
            if (result.getState().equals("ok")) {
                // For the upload reply, the bean must still exist, and a share_path field, when
                // present, overrides its url.
                Logger.log("clll", result.getData());
                if (this.mShareBean == null) {
                    Toast.makeText(this.mContext, "数据错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject shareData = JsonUtils.toJsonObject(result.getData());
                if (shareData.has("share_path")) {
                    this.mShareBean.url = JsonUtils.getString(shareData, "share_path");
                }
                // An empty url at this point ends with a toast; otherwise the app-info request
                // follows, and its ok reply reaches the branch above and launches the share.
                if (TextUtils.isEmpty(this.mShareBean.url)) {
                    Toast.makeText(this.mContext, "数据错误", Toast.LENGTH_SHORT).show();
                } else {
                    verifyAppid(this.mContext);
                }
            } else {
                Toast.makeText(this.mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Errors from either request only show the message as a toast, using the context stored by the
     * last share call.
     */
    @Override
    public void onError(ApiResult result) {
        Toast.makeText(this.mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * These progress hooks are left empty, so no loading UI is shown.
     */
    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * Needs mShareBean from one of the share methods. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * mContext start the activity.
     */
    private void intentCN(String appName, String appLogo, String packageName) {
        Intent intent = new Intent();
        // An explicit action together with the package means only the installed target app can
        // receive the share.
        intent.setAction("cn.recently");
        intent.setPackage("com.aides.brother.brotheraides");
        Bundle bundle = new Bundle();
        bundle.putInt("type", this.mShareBean.type);
        bundle.putString("cnurl", this.mShareBean.url);
        bundle.putString("cnthumb", this.mShareBean.thumb);
        bundle.putString("cnthumbdata", this.mShareBean.thumbData);
        bundle.putString("cncontent", this.mShareBean.content);
        bundle.putString("cntitle", this.mShareBean.title);
        bundle.putString("packageName", packageName);
        bundle.putString("extra", this.mShareBean.extra);
        // The caller's credentials travel in the extras alongside the server-supplied name, logo
        // and package name.
        bundle.putString("appId", AppConfig.instance.getAppId());
        bundle.putString("appSecret", AppConfig.instance.getAppSecret());
        bundle.putString("appName", appName);
        bundle.putString("appLogo", appLogo);
        bundle.putString("backinfo", this.mShareBean.backInfo);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.mContext.startActivity(intent);
    }

    /**
     * Toast needs a Looper on its thread, so the worker prepares one. The looper quits once the
     * toast has gone, which ends that thread.
     */
    private void showToast(final Context mContext) {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "图片过大", Toast.LENGTH_SHORT).show();
                // The quit is delayed 4000 ms so the toast has time to show before the looper
                // stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                }, 4000);
                Looper.loop();
            }
        }.start();
    }
}
