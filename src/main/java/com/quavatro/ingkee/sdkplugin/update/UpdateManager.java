/*
 * Checks a server for a newer SDK plugin, downloads and verifies it, and either installs it now or
 * saves it for a later start. A static flag lets only one check run at a time. Install, preload
 * and update calls that arrive during a check just register their watcher. Every final outcome
 * (check failed, no upgrade, file already present, download done or failed) goes to all registered
 * watchers in the order they were added, after which the flag is reset and the watchers are
 * cleared. The installed plugin and a downloaded-but-not-installed plugin are kept in memory and
 * in PluginPrefs under separate keys.
 */
package com.quavatro.ingkee.sdkplugin.update;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;
import com.quavatro.ingkee.common.network.builder.InkeURLBuilder;
import com.quavatro.ingkee.common.network.builder.URLBuilder;
import com.quavatro.ingkee.common.network.http.HttpWorkerWrapper;
import com.quavatro.ingkee.common.network.http.param.ParamEntity;
import com.quavatro.ingkee.common.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.callback.DownloadManager;
import com.quavatro.ingkee.sdkplugin.config.SdkConstants;
import com.quavatro.ingkee.sdkplugin.entity.PluginEntity;
import com.quavatro.ingkee.sdkplugin.environment.PluginInstaller;
import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rx.functions.Action1;

public class UpdateManager {
    private static final String TAG = "pluginlog " + UpdateManager.class.getSimpleName();

    /**
     * Shared by all callers. It is set by compareAndSet when a check starts and cleared only in
     * finishCheck, so a second check cannot start before the first reaches a final outcome.
     */
    private static final AtomicBoolean isUpdating = new AtomicBoolean();

    /**
     * The plugin that is installed or about to be installed, mirrored in the plugin_version, md5,
     * downloadurl and localpath prefs. Its version is sent to the server and compared against the
     * server's version.
     */
    private PluginEntity currentPlugin = new PluginEntity();
    /**
     * A plugin downloaded while another was already loaded, mirrored in the plugin_update_* prefs
     * so isDonePluginValid can check it on a later start.
     */
    private PluginEntity donePlugin = new PluginEntity();
    /**
     * Holds the entity last handed to the preload or update watcher; storeDonePluginInfo persists
     * from it.
     */
    private PluginEntity downloadedPlugin = new PluginEntity();

    /**
     * Keyed by UpdateType so each type is registered once. The LinkedHashMap keeps insertion
     * order, which is the order watchers are called in. It is changed only under this object's
     * lock.
     */
    private final HashMap<String, UpdateWatcher> watchers = new LinkedHashMap<>();

    /**
     * Shared actions handed to notifyWatchers for the two outcomes that carry no plugin or file.
     */
    private static final Action1<UpdateWatcher> checkFailedAction = new Action1<UpdateWatcher>() {
        @Override
        public void call(final UpdateWatcher updateWatcher) {
            updateWatcher.onCheckFailed();
        }
    };

    private static final Action1<UpdateWatcher> downloadFailedAction = new Action1<UpdateWatcher>() {
        @Override
        public void call(final UpdateWatcher updateWatcher) {
            updateWatcher.onDownloadFailed();
        }
    };

    /**
     * Restores both plugins from prefs, so their state survives a process restart.
     */
    private UpdateManager() {
        loadCurrentPlugin();
        loadDonePlugin();
    }

    public static UpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * makes the single construction thread-safe.
     */
    private static class SingletonHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    /**
     * Returns the live object. loadCurrentPlugin and resetCurrentPlugin replace it, so a reference
     * a caller holds can go stale.
     */
    public PluginEntity getCurrentPlugin() {
        return currentPlugin;
    }

    public PluginEntity getDonePlugin() {
        return donePlugin;
    }

    /**
     * Version and md5 are always overwritten, even with empty values. An empty download URL or
     * local path keeps the old one, so an entity without a path does not erase where the file
     * lives.
     */
    public void updateCurrentPlugin(PluginEntity newPlugin) {
        currentPlugin.version = newPlugin.version;
        currentPlugin.md5 = newPlugin.md5;
        if (!TextUtils.isEmpty(newPlugin.downloadUrl)) {
            currentPlugin.downloadUrl = newPlugin.downloadUrl;
        }
        if (!TextUtils.isEmpty(newPlugin.localPath)) {
            currentPlugin.localPath = newPlugin.localPath;
        }
    }

    /**
     * Returns true when the current version is the same as or newer than the target, and false
     * when it is older or empty, so an empty stored version always leads to a download. Example:
     * current 1.2 and target 1.2.1 compare 1=1 and 2=2, then the missing part 0 against 1, which
     * gives 1<0, false, so an upgrade is needed. Current 1.3 against target 1.2.9 gives 2<3, true.
     */
    public boolean isVersionUpToDate(String currentVersion, String targetVersion) {
        boolean upToDate = false;
        if (!TextUtils.isEmpty(currentVersion)) {
            currentVersion = currentVersion.trim();
            targetVersion = targetVersion.trim();
            if (currentVersion.equals(targetVersion)) {
                upToDate = true;
            } else {
                // Compared part by part, so 1.10.0 is newer than 1.9.9.
                String[] targParts = targetVersion.split("\\.");
                String[] currParts = currentVersion.split("\\.");
                // Starts true so that versions whose parts are all numerically equal, such as 1.0
                // and 1.0.0, count as up to date.
                upToDate = true;
                for (int i = 0; i < Math.max(targParts.length, currParts.length); i++) {
                    int targVersion = i < targParts.length ? versionPart(targParts[i]) : 0;
                    int currVersion = i < currParts.length ? versionPart(currParts[i]) : 0;
                    if (targVersion != currVersion) {
                        upToDate = targVersion < currVersion;
                        break;
                    }
                }
            }
        }
        return upToDate;
    }

    /**
     * Drops every non-digit and prefixes 0, so an empty or letter-only part parses as 0. For
     * example, 3b becomes 03, which is 3.
     */
    private static int versionPart(String part) {
        return Integer.parseInt("0" + part.replaceAll("[^0-9]", ""));
    }

    /**
     * Used by checkUpdateAndInstall. Failures go straight to the host as download errors, and a
     * verified file becomes the current plugin and is installed at once.
     */
    private UpdateWatcher installWatcher = new UpdateWatcher() {
        @Override
        public void onCheckFailed() {
            Log.d(TAG, "installUpdateWatcher serviceCheckFail");
            PluginCore.getInstance().notifyStatus(PluginCore.STATUS_DOWNLOAD_ERROR);
        }

        @Override
        public void onNoUpgrade(final PluginEntity plugin) {
            Log.d(TAG, "installUpdateWatcher serviceNoUpgrade");
        }

        @Override
        public void onFileAlreadyExists(PluginEntity plugin, File file) {
            Log.d(TAG, "installUpdateWatcher downloadFileAlreadyExists");
            handleDownloadedFile(plugin, file);
        }

        @Override
        public void onDownloading(int progress) {
            Log.d(TAG, "installUpdateWatcher downloading");
            PluginCore.getInstance().updateStatus(PluginCore.STATUS_LOADING, progress);
        }

        @Override
        public void onDownloadDone(PluginEntity plugin, File file) {
            Log.d(TAG, "installUpdateWatcher downloadDone");
            handleDownloadedFile(plugin, file);
        }

        @Override
        public void onDownloadFailed() {
            Log.d(TAG, "installUpdateWatcher downloadFail");
            // Rereads the current plugin from prefs before reporting, which discards any in-memory
            // change and keeps the last persisted install.
            loadCurrentPlugin();
            PluginCore.getInstance().notifyStatus(PluginCore.STATUS_DOWNLOAD_ERROR);
        }

        // Sets the path before copying into currentPlugin, because updateCurrentPlugin keeps the
        // old path when the new one is empty. Storing before installing persists exactly what
        // installPlugin is given.
        private void handleDownloadedFile(PluginEntity downloadedPlugin, File file) {
            downloadedPlugin.localPath = file.getAbsolutePath();
            updateCurrentPlugin(downloadedPlugin);
            storePluginInfo();
            PluginInstaller.getInstance().installPlugin(currentPlugin);
        }
    };

    /**
     * Used by preload, which reports through onPreloadStatus. It installs only when no install
     * watcher is registered, because that watcher is called in the same notify loop and installs
     * on its own.
     */
    private UpdateWatcher preloadWatcher = new UpdateWatcher() {
        @Override
        public void onCheckFailed() {
            Log.d(TAG, "preloadUpdateWatcher serviceCheckFail");
            reportStatus(PluginCore.STATUS_READY);
            // Falls back to the stored plugin when the check fails, but only if nothing is loaded
            // yet and no install watcher will handle it. The watcher map is still filled at this
            // point because finishCheck runs after the loop.
            if (currentPlugin != null && !hasInstallWatcher() && !PluginInstaller.getInstance().isSdkPluginLoaded()) {
                PluginInstaller.getInstance().installPlugin(currentPlugin);
            }
        }

        @Override
        public void onNoUpgrade(final PluginEntity plugin) {
            Log.d(TAG, "preloadUpdateWatcher serviceNoUpgrade");
            reportStatus(PluginCore.STATUS_READY);
            // Same fallback as on a failed check: the stored plugin is already the newest, so it
            // is installed if nothing is loaded.
            if (currentPlugin != null && !hasInstallWatcher() && !PluginInstaller.getInstance().isSdkPluginLoaded()) {
                PluginInstaller.getInstance().installPlugin(currentPlugin);
            }
        }

        @Override
        public void onFileAlreadyExists(PluginEntity plugin, File file) {
            Log.d(TAG, "preloadUpdateWatcher downloadFileAlreadyExists");
            handleDownloadedFile(plugin, file);
        }

        @Override
        public void onDownloading(int progress) {
            Log.d(TAG, "preloadUpdateWatcher downloading");
            reportStatusWithProgress(PluginCore.STATUS_LOADING, progress);
        }

        @Override
        public void onDownloadDone(PluginEntity plugin, File file) {
            Log.d(TAG, "preloadUpdateWatcher downloadDone");
            handleDownloadedFile(plugin, file);
        }

        @Override
        public void onDownloadFailed() {
            Log.d(TAG, "preloadUpdateWatcher downloadFail");
            reportStatus(PluginCore.STATUS_DOWNLOAD_ERROR);
        }

        private void handleDownloadedFile(PluginEntity plugin, File file) {
            downloadedPlugin = plugin;
            downloadedPlugin.localPath = file.getAbsolutePath();
            // If a plugin is already running, the new file is only saved as the done plugin for a
            // later start and does not replace the loaded one. Otherwise it becomes current and is
            // installed, unless the install watcher does that.
            if (PluginInstaller.getInstance().isSdkPluginLoaded()) {
                storeDonePluginInfo();
                loadDonePlugin();
            } else {
                if (!hasInstallWatcher()) {
                    updateCurrentPlugin(downloadedPlugin);
                    storePluginInfo();
                    PluginInstaller.getInstance().installPlugin(currentPlugin);
                }
            }
            // Reported in both branches, including when the install watcher performs the install.
            reportStatus(PluginCore.STATUS_DOWNLOAD);
        }
    };

    /**
     * Used by checkUpdateByService. It never installs or reports status; a verified file is only
     * persisted and reloaded as the done plugin.
     */
    private UpdateWatcher updateWatcher = new UpdateWatcher() {
        @Override
        public void onCheckFailed() {
            Log.d(TAG, "updateUpdateWatcher serviceCheckFail");
        }

        @Override
        public void onNoUpgrade(final PluginEntity plugin) {
            Log.d(TAG, "updateUpdateWatcher serviceNoUpgrade");
        }

        @Override
        public void onFileAlreadyExists(PluginEntity plugin, File file) {
            Log.d(TAG, "updateUpdateWatcher downloadFileAlreadyExists");
            handleDownloadedFile(plugin, file);
        }

        @Override
        public void onDownloading(int progress) {
            Log.d(TAG, "updateUpdateWatcher downloading");
        }

        @Override
        public void onDownloadDone(PluginEntity plugin, File file) {
            Log.d(TAG, "updateUpdateWatcher downloadDone");
            handleDownloadedFile(plugin, file);
        }

        @Override
        public void onDownloadFailed() {
            Log.d(TAG, "updateUpdateWatcher downloadFail");
        }

        private void handleDownloadedFile(PluginEntity plugin, File file) {
            downloadedPlugin = plugin;
            downloadedPlugin.localPath = file.getAbsolutePath();
            // Storing and then reloading makes donePlugin a fresh copy read back from prefs, not
            // the downloaded entity itself.
            storeDonePluginInfo();
            loadDonePlugin();
        }
    };

    /**
     * Unknown types are ignored, and a type already present keeps its entry, so repeated calls
     * during one check do not duplicate callbacks.
     */
    public synchronized void addWatcher(@UpdateType.UpdateTypeDef String type) {
        if (!watchers.containsKey(type)) {
            if (UpdateType.INSTALL.equals(type)) {
                watchers.put(type, installWatcher);
            } else if (UpdateType.PRELOAD.equals(type)) {
                watchers.put(type, preloadWatcher);
            } else if (UpdateType.UPDATE.equals(type)) {
                watchers.put(type, updateWatcher);
            }
        }
    }

    private synchronized void clearWatchers() {
        watchers.clear();
    }

    /**
     * Read without the lock. Callbacks use it to see which other watchers share the current check.
     */
    private boolean hasInstallWatcher() {
        return watchers != null && watchers.containsKey(UpdateType.INSTALL);
    }

    private boolean hasPreloadWatcher() {
        return watchers != null && watchers.containsKey(UpdateType.PRELOAD);
    }

    /**
     * Copies the watchers under the lock and calls them outside it, so a callback that adds a
     * watcher cannot change the list being iterated. Ending the check afterwards lets the next
     * check start.
     */
    private void notifyWatchers(Action1<UpdateWatcher> action) {
        List<UpdateWatcher> temp = null;
        synchronized (this) {
            temp = new ArrayList<UpdateWatcher>(watchers.values());
        }
        for (final UpdateWatcher updateWatcher : temp) {
            action.call(updateWatcher);
        }
        finishCheck();
    }

    /**
     * A file already present ends the check the same way a finished download does.
     */
    private void notifyFileAlreadyExists(PluginEntity plugin, File file) {
        List<UpdateWatcher> temp = null;
        synchronized (this) {
            temp = new ArrayList<UpdateWatcher>(watchers.values());
        }
        for (final UpdateWatcher updateWatcher : temp) {
            updateWatcher.onFileAlreadyExists(plugin, file);
        }
        finishCheck();
    }

    /**
     * The current plugin, not the server's entity, is what watchers receive here.
     */
    private void notifyNoUpgrade(final PluginEntity plugin) {
        List<UpdateWatcher> temp = null;
        synchronized (this) {
            temp = new ArrayList<UpdateWatcher>(watchers.values());
        }
        for (final UpdateWatcher updateWatcher : temp) {
            updateWatcher.onNoUpgrade(plugin);
        }
        finishCheck();
    }

    /**
     * Progress is not a final outcome, so unlike the other notify methods this one leaves the
     * check running.
     */
    private void notifyDownloading(int progress) {
        List<UpdateWatcher> temp = null;
        synchronized (this) {
            temp = new ArrayList<UpdateWatcher>(watchers.values());
        }
        for (final UpdateWatcher updateWatcher : temp) {
            updateWatcher.onDownloading(progress);
        }
    }

    /**
     * Reached only after PluginDownloadListener has matched the file's md5.
     */
    private void notifyDownloadDone(final PluginEntity plugin, File file) {
        List<UpdateWatcher> temp = null;
        synchronized (this) {
            temp = new ArrayList<UpdateWatcher>(watchers.values());
        }
        for (final UpdateWatcher updateWatcher : temp) {
            updateWatcher.onDownloadDone(plugin, file);
        }
        finishCheck();
    }

    /**
     * Each field holds one value of the upgrade check request and is filled by buildUpdateParams.
     */
    @URLBuilder.Path(builder = InkeURLBuilder.class, url = "https://web.service.example/app/sdk_upgrade_api")
    private static class UpdateParams extends ParamEntity {
        String os;
        String version;
        String host_version;
        String host_appname;
        String cc;
        String uid;
        String appname;
    }

    /**
     * Starts a check if none is running. Otherwise it adds the install watcher to the running
     * check, so that watcher still receives the check's outcome.
     */
    public void checkUpdateAndInstall() {
        if (isUpdating.compareAndSet(false, true)) {
            Log.d(TAG, "checkUpdateAndInstall begin.");
            addWatcher(UpdateType.INSTALL);
            requestUpdateInfo();
        } else {
            addWatcher(UpdateType.INSTALL);
            Log.d(TAG, "checkUpdateAndInstall doing.");
        }
    }

    /**
     * Same pattern with the update watcher, which only saves a new plugin for a later start.
     */
    public void checkUpdateByService() {
        if (isUpdating.compareAndSet(false, true)) {
            Log.d(TAG, "checkUpdateByService begin.");
            addWatcher(UpdateType.UPDATE);
            requestUpdateInfo();
        } else {
            addWatcher(UpdateType.UPDATE);
            Log.d(TAG, "checkUpdateByService doing.");
        }
    }

    /**
     * 待机检查版本更新：距上次更新超过一天时向服务器检查，新版本下载后存为下次启动安装的插件
     */
    public void scheduleUpdateCheck() {
        // The time comes from plugin_update_time, which is written whenever a plugin is stored.
        if (isUpdateTimeExpired()) {
            checkUpdateByService();
        }
    }

    /**
     * Same pattern with the preload watcher, which reports progress and status to the host.
     */
    public void preload() {
        if (isUpdating.compareAndSet(false, true)) {
            Log.d(TAG, "preload begin.");
            addWatcher(UpdateType.PRELOAD);
            requestUpdateInfo();
        } else {
            addWatcher(UpdateType.PRELOAD);
            Log.d(TAG, "preload preloading.");
        }
    }

    /**
     * 向服务器发送请求获取升级信息
     */
    private void requestUpdateInfo() {
        // A response that is unsuccessful or has no entity ends the check as failed. Any other
        // response goes on to handleUpdateInfo.
        HttpWorkerWrapper.get(buildUpdateParams(), new RspInkeDefault<PluginEntity>(
                PluginEntity.class), null, (byte) 0)
                .subscribe(new Action1<RspInkeDefault<PluginEntity>>() {
                    @Override
                    public void call(RspInkeDefault<PluginEntity> pluginRspInkeDefault) {
                        if (!pluginRspInkeDefault.isSuccess() || pluginRspInkeDefault.getResultEntity() == null) {
                            Log.e(TAG, "getUpdateInfo failure.");
                            notifyWatchers(checkFailedAction);
                        } else {
                            handleUpdateInfo(pluginRspInkeDefault.getResultEntity());
                        }
                    }
                });
    }

    /**
     * Keeps the server entity so a finished file can be checked against its md5 and passed on
     * together with it.
     */
    private class PluginDownloadListener implements com.quavatro.ingkee.sdkplugin.callback.DownloadListener {
        private PluginEntity plugin;

        public PluginDownloadListener(PluginEntity plugin) {
            this.plugin = plugin;
        }

        @Override
        public void onSuccess(File file) {
            // A missing file, an empty hash or a hash that differs, ignoring case, counts as a
            // failed download. A mismatched file is deleted so it is not left in the plugin
            // directory.
            if (null != file && file.exists()) {
                String md5 = FileUtils.getFileMd5(file);//文件md5
                if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(plugin.md5)) {
                    notifyDownloadDone(plugin, file);
                    Log.e(TAG, "download onFinish " + file.getAbsolutePath());
                } else {
                    Log.e(TAG, "download onFinish md5 check error " + md5 + "!=expect:"
                            + plugin.md5);
                    FileUtils.deleteFile(file);
                    notifyWatchers(downloadFailedAction);
                }
            } else {
                notifyWatchers(downloadFailedAction);
            }
        }

        @Override
        public void onError(int code, String error) {
            Log.e(TAG, "download onError " + code + ";" + error);
            // Ends the check as failed, so the next check call can start a new download.
            notifyWatchers(downloadFailedAction);
        }

        @Override
        public void onProgress(int progress) {
            Log.i(TAG, "download onProgress " + progress);
            notifyDownloading(progress);
        }
    }

    /**
     * Entities missing a version, URL or md5 are treated as a failed check. A server version that
     * is not newer ends the check with no upgrade.
     */
    private void handleUpdateInfo(PluginEntity plugin) {
        if (plugin == null || TextUtils.isEmpty(plugin.version)
                || StringUtils.isEmpty(plugin.downloadUrl) || StringUtils.isEmpty(plugin.md5)) {
            Log.d(TAG, "updatePlugin plugin is null.");
            notifyWatchers(checkFailedAction);
        } else if (currentPlugin != null &&
                isVersionUpToDate(currentPlugin.version, plugin.version)) {
            Log.d(TAG, "updatePlugin version equals.");
            notifyNoUpgrade(currentPlugin);
        } else {//startDownload
            // The file is named after the URL's last path segment. For example,
            // .../sdk/plugin_2.apk is stored as plugin_2.apk under the root path's plugin
            // directory, so the same URL maps to the same local file across checks.
            String fileName = plugin.downloadUrl.substring(plugin.downloadUrl.lastIndexOf("/") + 1);
            String filePath = FileUtils.getRootPath() + File.separator
                    + SdkConstants.PLUGIN_DIR;
            File file = FileUtils.getFile(filePath, fileName);
            // A file from an earlier download whose md5 matches is reused without a new download.
            if (file != null && file.exists()) {//文件存在
                String md5 = FileUtils.getFileMd5(file);//文件md5
                if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(plugin.md5)) {
                    Log.d(TAG, "updatePlugin file exists and md5 equals.");
                    notifyFileAlreadyExists(plugin, file);
                    return;
                }
            }
            // Tells the download manager which watcher types are waiting.
            boolean isInstall = hasInstallWatcher();
            boolean isPreload = hasPreloadWatcher();
            Log.d(TAG, "updatePlugin isInstall:" + isInstall + " isPreload:" + isPreload);
            DownloadManager.getInstance().startDownload(plugin.downloadUrl, filePath, file.getName(),plugin.md5,plugin.version,isInstall,isPreload,
                    new PluginDownloadListener(plugin));
        }
    }

    /**
     * Sends the current plugin version, so the server can judge whether an upgrade exists,
     * together with host app details from PluginCore.
     */
    private UpdateParams buildUpdateParams() {
        UpdateParams param = new UpdateParams();
        param.os = "android";
        param.version = currentPlugin.version;
        param.host_version = PluginCore.getInstance().getVersion();
        param.host_appname = PluginCore.getInstance().getAppName();
        param.cc = PluginCore.getInstance().getAppGroupId();
        param.uid = PluginCore.getInstance().getOpenId();
        param.appname = PluginCore.getInstance().getContext().getPackageName();
        return param;
    }

    /**
     * A plugin is valid only when its recorded path and md5 are both set and the file on disk
     * hashes to that md5, ignoring case.
     */
    public boolean isValidPlugin(PluginEntity plugin) {
        if (plugin == null || TextUtils.isEmpty(plugin.localPath) || TextUtils.isEmpty(plugin.md5)) {
            Log.i(TAG, "isValidPlugin donePlugin localPath or md5 is empty");
            return false;
        }
        boolean available = false;
        File file = new File(plugin.localPath);
        if (file != null && file.exists()) {
            String fileMd5 = FileUtils.getFileMd5(file);
            // 判断md5值是否匹配
            if (!TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(plugin.md5)) {
                available = true;
            }
        }
        return available;
    }

    /**
     * Resetting the flag and clearing the watchers together lets the next check start with an
     * empty watcher set.
     */
    private void finishCheck() {
        isUpdating.set(false);
        clearWatchers();
    }

    /**
     * Progress is 0 for status reports that carry none.
     */
    private void reportStatus(int statusCode) {
        reportStatusWithProgress(statusCode, 0);
    }

    private void reportStatusWithProgress(int statusCode, int progress) {
        sendStatusToHost(statusCode, progress);
    }

    private void sendStatusToHost(int statusCode, int progress) {
        PluginCore.getInstance().onPreloadStatus(
                statusCode, progress);
    }

    /**
     * Builds an entity only when md5, sdk_url and version are all present. Otherwise it logs the
     * raw data and returns null.
     */
    private PluginEntity parsePlugin(JSONObject data) {
        PluginEntity plugin = null;
        boolean check = data.has("md5") && data.has("sdk_url")
                && data.has("version");
        if (check) {
            plugin = new PluginEntity();
            plugin.md5 = data.optString("md5");
            plugin.downloadUrl = data.optString("sdk_url");
            plugin.version = data.optString("version");
        } else {
            Log.d(TAG, "getPlugin return null:" + data.toString());
        }
        return plugin;
    }

    public boolean isDonePluginValid() {
        return isValidPlugin(UpdateManager.getInstance().getDonePlugin());
    }

    /**
     * Writes the current plugin under the plugin_* keys and stamps the update time, which
     * isUpdateTimeExpired reads.
     */
    public void storePluginInfo() {
        Log.i(TAG, "storePluginInfo.set plugin update time");
        PluginPrefs.putLong(
                "plugin_update_time", System.currentTimeMillis());
        PluginPrefs.putString(
                "plugin_version", currentPlugin.version);
        PluginPrefs.putString("plugin_md5",
                currentPlugin.md5);
        PluginPrefs.putString("plugin_downloadurl",
                currentPlugin.downloadUrl);
        PluginPrefs.putString("plugin_localpath",
                currentPlugin.localPath);
        PluginPrefs.commitEditor();
    }

    /**
     * Replaces the object rather than filling the existing one.
     */
    public void loadCurrentPlugin() {
        currentPlugin = new PluginEntity();

        currentPlugin.version = PluginPrefs.getString("plugin_version");
        currentPlugin.md5 = PluginPrefs.getString("plugin_md5");
        currentPlugin.downloadUrl = PluginPrefs.getString("plugin_downloadurl");
        currentPlugin.localPath = PluginPrefs.getString("plugin_localpath");
        Log.d(TAG, "CurrentPlugin.version:" + currentPlugin.version);
    }

    public void resetCurrentPlugin() {
        currentPlugin = new PluginEntity();
    }

    /**
     * Shares the update time key with storePluginInfo, so saving a done plugin also delays the
     * next scheduled check by a day.
     */
    private void storeDonePluginInfo() {
        Log.i(TAG, "storeDonePluginInfo.set plugin update time");
        PluginPrefs.putLong(
                "plugin_update_time", System.currentTimeMillis());
        PluginPrefs.putString(
                "plugin_update_version", downloadedPlugin.version);
        PluginPrefs.putString("plugin_update_local_path",
                downloadedPlugin.localPath);
        PluginPrefs.putString("plugin_update_md5",
                downloadedPlugin.md5);
        PluginPrefs.commitEditor();
    }

    /**
     * Removes only the done plugin keys; plugin_update_time and the current plugin keys are left.
     */
    public void clearDonePluginInfo() {
        PluginPrefs.remove("plugin_update_version");
        PluginPrefs.remove("plugin_update_local_path");
        PluginPrefs.remove("plugin_update_md5");
        PluginPrefs.commitEditor();
    }

    /**
     * The done plugin is restored without a download URL, since none is stored for it.
     */
    public void loadDonePlugin() {
        donePlugin = new PluginEntity();
        donePlugin.version = PluginPrefs.getString("plugin_update_version");
        donePlugin.localPath = PluginPrefs.getString("plugin_update_local_path");
        donePlugin.md5 = PluginPrefs.getString("plugin_update_md5");
        Log.d(TAG, "DonePlugin.version:" + donePlugin.version);
    }

    /**
     * With no stored time, the default 0 makes the check expired on first use. Otherwise it
     * expires strictly more than one day (86,400,000 ms) after the last store.
     */
    public boolean isUpdateTimeExpired() {
        final long lasttime = PluginPrefs.getLong("plugin_update_time", 0L);
        Log.d(TAG,
                "PluginUpdateTime.lasttime:" + lasttime + " return:"
                        + ((System.currentTimeMillis() - lasttime) > DateUtils.DAY_IN_MILLIS));
        return (System.currentTimeMillis() - lasttime) > DateUtils.DAY_IN_MILLIS;
    }


}
