/*
 * Loading screen that gates plugin startup. Any resume not caused by the permission prompt checks
 * the network, asking before using mobile data, then shows a cached splash image, requests missing
 * permissions and calls PluginCore.init with its Handler. PluginCore posts MESSAGE_UPDATE_STATUS
 * messages carrying progress. The handler reads PluginCore's current status and maps it to the
 * progress bar, to retry prompts for download or install errors, or, on STATUS_LOADED, to
 * onLoadComplete and finish. Finishing before loading completes reports a quit event with the
 * status and plugin version.
 */
package com.quavatro.ingkee.sdkplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.bitmap.BitmapUtils;
import com.quavatro.ingkee.common.base.utils.permission.InkePermission;
import com.quavatro.ingkee.common.base.utils.permission.PermissionChecker;
import com.quavatro.ingkee.common.base.utils.splash.SplashCache;
import com.quavatro.ingkee.sdkplugin.entity.PluginEntity;
import com.quavatro.ingkee.sdkplugin.track.SdkTrackEvents;
import com.quavatro.ingkee.sdkplugin.update.UpdateManager;
import com.quavatro.ingkee.sdkplugin.util.NetworkBitmapUtil;
import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;
import com.quavatro.ingkee.sdkplugin.util.StatusBarUtil;
import com.quavatro.ingkee.sdkplugin.view.InkeSdkLoadingView;

import java.io.File;
import java.util.List;

public class LoadingActivity extends Activity implements InkePermission.PermissionCallbacks {
    private static final String TAG =
            "inkelog " + LoadingActivity.class.getSimpleName();

    /**
     * Handled directly in onRequestPermissionsResult, where the first grant result decides between
     * initPlugin and a toast.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * 进度条是否已经开始执行
     */
    private static boolean progressStarted = false;
    /**
     * Set while the system permission prompt is up, so the onResume that follows it leaves loading
     * alone; onResume and the settings button clear it.
     */
    private boolean permissionRequested = false;
    /**
     * Becomes true only in the STATUS_LOADED branch, just before finish; while it is false, finish
     * reports a loading quit event.
     */
    private boolean pluginLoaded = false;
    private ImageView splashView;
    private InkeSdkLoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        StatusBarUtil.setStatusBarDarkMode(this);
        // Prefs are ready before any loading step in this activity; PluginCore.init later calls
        // PluginPrefs.init again with this activity.
        PluginPrefs.init(this);
        setContentView(R.layout.inke_loading_activity);

        splashView = findViewById(R.id.img_flash);
        loadingView = findViewById(R.id.loading_view);
        pluginLoaded = false;
    }

    /**
     * 当权限被用户同意之后，才开始初始化
     */
    private void checkPermissionsAndInit() {
        Logger.info(TAG, "alreadyLoadContentView");
        //首先检测是否有写文件，读电话状态的权限，如果没有动态申请
        if (!PermissionChecker.hasPermissions()) {
            // Only the permissions still denied are requested; if that list comes back null or
            // empty, this pass neither requests nor calls initPlugin.
            String[] permissionNeedToApplys =
                    PermissionChecker.getDeniedPermissions(this, PermissionChecker.REQUIRED_PERMISSIONS);
            if (permissionNeedToApplys != null && permissionNeedToApplys.length > 0) {
                // Set before the request so the resume that follows the system prompt skips
                // startLoading.
                permissionRequested = true;
                InkePermission.requestPermissions(this,
                        "为了保证您正常,安全的使用示例应用，需要获取此设备", 100,
                        permissionNeedToApplys);
            }
        } else {
            initPlugin();
        }
    }

    private void initPlugin() {
        Logger.info(TAG, "init");
        // The Handler is passed so PluginCore can post MESSAGE_UPDATE_STATUS back here; PluginCore
        // holds it only through a WeakReference.
        PluginCore.getInstance().init(this, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // Back from the permission request, its answer comes through the permission callbacks.
        // Any other resume, including one from settings, checks the network and permissions again.
        if (permissionRequested) {
            permissionRequested = false;
        } else if (isNetworkReady()) {
            startLoading();
        }
    }

    /**
     * 判断网络环境
     */
    private boolean isNetworkReady() {
        // Only Wi-Fi returns true at once. The no-network retry re-runs onResume, and the
        // mobile-data dialog's continue button calls startLoading itself, so both other paths can
        // still reach loading.
        boolean ready = false;
        //无网络
        if (!NetworkBitmapUtil.isNetworkAvailable(this)) {
            loadingView.showRetry("网络未连接，点击重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResume();
                }
            });
        }
        //非WIFI使用流量提示
        else if (!NetworkBitmapUtil.isWifiConnected(this)) {
            showMobileDataDialog();
        }
        //有网络
        else {
            ready = true;
        }
        return ready;
    }

    private void startLoading() {
        //显示启动图
        loadSplashImage();

        // The splash is shown before the permission check, so it is on screen during the prompt
        // and plugin init.
        checkPermissionsAndInit();
    }

    /**
     * 加载闪屏图片
     */
    private void loadSplashImage() {
        //从缓存中读取启动图
        String path = SplashCache.getSplashPath();
        File file = new File(path);
        // A missing file, or a bitmap that BitmapUtils.isUsable rejects, leaves the layout's own
        // image in place.
        if (file != null && file.exists()) {
            Bitmap splash = BitmapUtils.decodeFilePath(path);
            if (BitmapUtils.isUsable(splash)) {
                // FIT_XY stretches the cached image to the view bounds without keeping its aspect
                // ratio.
                splashView.setScaleType(ImageView.ScaleType.FIT_XY);
                splashView.setImageBitmap(splash);
            }
        }
    }

    private void showMobileDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("美女主播马上加载，此过程中会使用少许流量，是否继续？");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Continuing accepts mobile data and skips the Wi-Fi check, going straight to
                // splash and permissions.
                startLoading();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // pluginLoaded is still false, so this finish reports a loading quit; the zero
                // transition suppresses the exit animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Cancelling the dialog, for example with Back, closes the activity just as the negative
        // button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoadingActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request in checkPermissionsAndInit (code 100) is answered through the callbacks.
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // Besides the InkePermission callbacks, code 1001 is handled here by reading the first
        // grant result.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已获得读写权限
                    initPlugin();
                } else {
                    Toast.makeText(this, "没有SD卡写入权限，我运行不了", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Plugin init waits until every entry in REQUIRED_PERMISSIONS is held; a partial grant
        // does nothing here.
        if (InkePermission.hasPermissions(PermissionChecker.REQUIRED_PERMISSIONS)) {
            initPlugin();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("去允许");
        // Not cancelable, so the settings button is the dialog's only way out.
        builder.setCancelable(false);
        builder.setMessage("为了保证您正常,安全的使用示例应用，需要获取此设备，存储空间权限，电话权限，定位权限请允许");
        builder.setPositiveButton("去允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If the flag were left set, the resume after returning from settings would skip
                // the network and permission check.
                permissionRequested = false;
                PermissionChecker.openPermissionSettings(LoadingActivity.this);
            }
        });

        builder.create().show();
    }

    /**
     * 响应状态变化
     */
    private void handleStatus(int progress) {
        // The status comes from PluginCore at run time, not from the message; the argument carries
        // only progress.
        int status = PluginCore.getInstance().getStatus();
        Log.d(TAG, "setStatus:" + status + "|progress:" + progress);

        switch (status) {
            /**状态初始化*/
            case PluginCore.STATUS_READY:
            case PluginCore.STATUS_LOADING:
                progressStarted = true;
                // READY and LOADING map progress onto the first 80% of the bar: 50 gives 50*80/100
                // = 40, and anything over 100 is capped, so 250 gives 80.
                loadingView.setProgress(Math.min(progress, 100) * 80 / 100);
                break;

            /**下载开始*/
            case PluginCore.STATUS_DOWNLOAD:
                progressStarted = true;
                // Download shows a fixed 80 until the install step moves it on.
                loadingView.setProgress(80);
                break;

            /**下载错误*/
            case PluginCore.STATUS_DOWNLOAD_ERROR:
                // The retry drops the current plugin record and runs the update check and install
                // again.
                loadingView.showRetry("下载失败，点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateManager.getInstance().resetCurrentPlugin();
                        UpdateManager.getInstance().checkUpdateAndInstall();
                    }
                });
                break;

            /**安装*/
            case PluginCore.STATUS_INSTALL:
                // Install shows 90, then notifyStatus stores STATUS_LOADED and posts a new
                // message, which lands in the STATUS_LOADED branch on a later handler pass.
                loadingView.setProgress(90);

                PluginCore.getInstance().notifyStatus(PluginCore.STATUS_LOADED);
                break;

            /**安装错误*/
            case PluginCore.STATUS_INSTALL_ERROR:
                loadingView.showRetry("安装失败，点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateManager.getInstance().resetCurrentPlugin();
                        // The install retry also rechecks the environment before the update check,
                        // unlike the download retry.
                        PluginCore.getInstance().prepareEnvironment();
                        UpdateManager.getInstance().checkUpdateAndInstall();
                    }
                });
                break;

            /**加载完成*/
            case PluginCore.STATUS_LOADED:
                loadingView.setProgress(100);

                // This activity is passed as the context, so startSdk adds no NEW_TASK flag;
                // pluginLoaded is set before finish so no quit event is reported.
                PluginCore.getInstance().onLoadComplete(this);
                pluginLoaded = true;
                finish();
                overridePendingTransition(0, 0);
                break;

            /**已经启动*/
            case PluginCore.STATUS_STARTED:
            // STATUS_STARTED, STATUS_IDLE and STATUS_INFO_ERROR reach this point and leave the
            // view unchanged.
            default:
                break;
        }
    }

    /**
     * Runs on the main looper, so the runOnUiThread call inside executes the ProgressRunnable
     * immediately instead of queuing it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages still queued after finish, such as ones posted around STATUS_LOADED, are
            // dropped here.
            if (isFinishing()) {
                Log.d(TAG, "mHandler Activity isFinishing");
                return;
            }

            switch (msg.what) {
                case PluginCore.MESSAGE_UPDATE_STATUS: {
                    int progress = msg.arg1;
                    runOnUiThread(new ProgressRunnable(progress));
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回收加载大图，防止内存溢出
        splashView.setImageBitmap(null);
    }

    @Override
    public void finish() {
        // Any finish before loading completes, whether from the dialogs or from Back, sends the
        // quit report first.
        if (!pluginLoaded) {
            reportExit();
        }
        super.finish();
    }

    /**
     * 上报退出引导
     */
    private void reportExit() {
        int status = PluginCore.getInstance().getStatus();
        PluginEntity plugin = UpdateManager.getInstance().getCurrentPlugin();
        // A missing plugin record reports an empty version string.
        SdkTrackEvents.reportLoadingQuit(status, plugin == null ? "" : plugin.version);
    }

    /**
     * A non-static inner class, so it calls handleStatus on the activity that created it, with the
     * progress captured at post time.
     */
    class ProgressRunnable implements Runnable {
        int progress = 0;

        ProgressRunnable(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            handleStatus(this.progress);
        }
    }
}
