/*
 * Installs the Ingkee SDK plugin package into VirtualApk's PluginManager and reports the outcome
 * through PluginCore statuses. checkAndUpdate first checks whether a plugin with package
 * "com.quavatro.ingkee.sdk" is already loaded. If not, it installs the finished download from
 * UpdateManager if that is valid, else the current plugin, else it asks UpdateManager to fetch
 * one. Installation runs in an AsyncTask, and a static AtomicBoolean lets only one run at a time.
 * The task unzips the archive next to itself, reads inke.json for the list of APK files, checks
 * they exist, loads them in order, then on the main thread sets the status and, on failure,
 * deletes the zip and its extracted folder.
 */
package com.quavatro.ingkee.sdkplugin.environment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.quavatro.ingkee.common.base.utils.collection.Tuple2;
import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.base.utils.json.JsonEntityParser;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.entity.PluginEntity;
import com.quavatro.ingkee.sdkplugin.entity.PluginSdkEntity;
import com.quavatro.ingkee.sdkplugin.entity.PluginSdkListEntity;
import com.quavatro.ingkee.sdkplugin.track.SdkTrackEvents;
import com.quavatro.ingkee.sdkplugin.update.UpdateManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插件安装类
 */

public class PluginInstaller {

    private static final String TAG = "inkelog " + PluginInstaller.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance returns this object.
     */
    private static PluginInstaller INSTANCE = new PluginInstaller();

    private static class SingletonHolder {
        private static final PluginInstaller INSTANCE = new PluginInstaller();
    }

    public static PluginInstaller getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SingletonHolder.INSTANCE;
        }
        return INSTANCE;
    }

    private PluginInstaller() {
    }

    /**
     * 请求已下载更新，判断sdk目录安装，否则安装当前sdk目录，否则更新请求sdkui更新
     */
    public void checkAndUpdate() {

        // When the SDK is already loaded, nothing is installed: the code only sends the installed
        // status and schedules the usual update check.
        boolean isLoaded = isSdkPluginLoaded();
        if (!isLoaded) {
            PluginEntity donePlugin = UpdateManager.getInstance().getDonePlugin();
            Log.i(TAG, "checkStatus update plugin:" + donePlugin.toString());

            if (UpdateManager.getInstance().isValidPlugin(donePlugin)) {
                // The finished download is installed with isUpdate true, so finishInstall clears
                // its record and, on success, makes it the current plugin. The install runs in the
                // background, so scheduleUpdateCheck on the next line runs before it ends.
                installPlugin(donePlugin, true);
                UpdateManager.getInstance().scheduleUpdateCheck();
            } else {
                PluginEntity curPlugin = UpdateManager.getInstance().getCurrentPlugin();
                Log.i(TAG, "checkStatus current plugin:" + curPlugin.toString());

                if (UpdateManager.getInstance().isValidPlugin(curPlugin)) {
                    installPlugin(curPlugin);
                    UpdateManager.getInstance().scheduleUpdateCheck();
                } else {
                    Log.i(TAG, "inke sdk check packageInfo goto checkUpdateAndInstall");
                    // Neither the finished download nor the current plugin is valid, so
                    // UpdateManager has to get and install a package itself.
                    UpdateManager.getInstance().checkUpdateAndInstall();
                }
            }
        } else {
            Log.i(TAG, "inke sdk check packageInfo goto checkUpdateByCache");
            //通知成功
            PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL);
            //待机检查版本更新
            UpdateManager.getInstance().scheduleUpdateCheck();
        }
    }

    public void forceUpdateCheck() {
        UpdateManager.getInstance().preload();
    }


    /**
     * Scans the loaded plugins in order and returns true at the first non-null entry whose package
     * name matches. It returns false when the list is null or empty.
     */
    public boolean isSdkPluginLoaded() {
        List<LoadedPlugin> plugins = PluginManager.getInstance(PluginCore.getInstance().getContext()).getAllLoadedPlugins();
        if ((plugins == null) || (plugins.size() < 1)) {
            return false;
        }
        boolean isLoaded = false;
        for (int i = 0, size = plugins.size(); i < size; i++) {
            LoadedPlugin plugin = plugins.get(i);
            if ((plugin != null) && plugin.getPackageName().equals("com.quavatro.ingkee.sdk")) {
                isLoaded = true;
                break;
            }
        }
        return isLoaded;
    }

    /**
     * The logged isUpdate value is the literal true. The only real work is the delegation to
     * UpdateManager.
     */
    public void scheduleUpdateCheck() {
        Log.i(TAG, "timeTaskCheckUpdate");
        Log.i(TAG, "timeTaskCheckUpdate isUpdate:" + true);
        Log.i(TAG, "timeTaskCheckUpdate checkUpdateByService");
        UpdateManager.getInstance().scheduleUpdateCheck();
    }


    /**
     * STATUS_DOWNLOAD is sent before the guard, so a call made while an install is running still
     * sends that status but starts no second task. compareAndSet switches the flag from false to
     * true only once, and only handleResult sets it back.
     */
    public void installPlugin(PluginEntity plugin, boolean isUpdate) {
        Log.i(TAG, "installPlugin:" + plugin.version);
        PluginCore.getInstance().notifyStatus(PluginCore.STATUS_DOWNLOAD);
        if (installing.compareAndSet(false, true)) {
            Log.d(TAG, "installPlugin begin.");
            new InstallTask(plugin, isUpdate).execute();
        } else {
            Log.d(TAG, "installPlugin doing.");
        }
    }

    public void installPlugin(PluginEntity plugin) {
        installPlugin(plugin, false);
    }

    /**
     * Shared by every InstallTask. It is true from the time installPlugin starts a task until that
     * task's handleResult runs.
     */
    private static final AtomicBoolean installing = new AtomicBoolean(false);

    /**
     * doInstall runs off the main thread and returns -1 on any failure or 1 on success.
     * handleResult turns that value into a status on the main thread.
     */
    private class InstallTask extends AsyncTask<Void, Void, Integer> {
        private PluginEntity entity = null;
        private boolean isUpdate = false;
        /**
         * Set when the task is built, so the time logged in handleResult also covers any wait
         * before the task started.
         */
        private long startTime = System.currentTimeMillis();

        public InstallTask(PluginEntity entity, boolean isUpdate) {
            this.entity = entity;
            this.isUpdate = isUpdate;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return doInstall();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            handleResult(integer);
        }

        protected Integer doInstall() {
            // This start time is passed to every reportInstall call, so the reported time covers
            // only doInstall.
            long start = System.currentTimeMillis();
            //是否有下载文件
            if ((entity == null) || StringUtils.isEmpty(entity.localPath)) {
                // Every failure path calls finishInstall(false) first. For an update, this clears
                // the finished-download record without promoting it.
                finishInstall(false);
                SdkTrackEvents.reportInstall(entity.version, false, start, "plugin entity is null or plugin entity localPath is empty");
                Log.e(TAG, "plugin is null or localpath is empty");
                return -1;
            }
            File zip = new File(entity.localPath);
            if ((zip == null) || !zip.exists()) {
                finishInstall(false);
                SdkTrackEvents.reportInstall(entity.version, false, start, "zip file not exists");

                Log.e(TAG, "zip file not exists");
                return -1;
            }
            // The folder is the zip path cut at its last ".zip". For example, /x/sdk_1.2.zip gives
            // /x/sdk_1.2. A path without ".zip" makes lastIndexOf return -1, and then substring
            // throws.
            String tempZipDir = zip.getAbsolutePath().substring(0, zip.getAbsolutePath().lastIndexOf(".zip"));
            File tempDir = new File(tempZipDir);
            //zip解压到文件
            if (isExtractNeeded(tempDir)) {
                // The archive is extracted into the zip's parent folder, while every later step
                // reads from tempDir. So the archive entries must unpack under a folder whose name
                // matches the zip's name.
                if (!unzipToDir(zip, zip.getParent())) {
                    finishInstall(false);
                    SdkTrackEvents.reportInstall(entity.version, false, start, "zip file decompression err");
                    Log.e(TAG, "zip file decompression err");
                    return -1;
                }
            }

            //获取json文件
            String inkeJsonContent = readJsonContent(tempDir);
            // An empty result also covers a missing inke.json, because readJsonContent returns ""
            // in that case.
            if (TextUtils.isEmpty(inkeJsonContent)) {
                finishInstall(false);
                //删除解压目录
                deleteDir(tempDir);
                SdkTrackEvents.reportInstall(entity.version, false, start, "inkeJsonContent is empty");
                Log.e(TAG, "inkeJsonContent is empty");
                return -1;
            }

            Log.d(TAG, "Jsons.parseJson");
            // The parse result may be null or hold an empty list. checkSdkFilesExist rejects both.
            PluginSdkListEntity sdkList = JsonEntityParser.parse(inkeJsonContent, PluginSdkListEntity.class);

            //文件列表是否存在
            if (!checkSdkFilesExist(tempDir.getAbsolutePath(), sdkList, entity.version, start)) {
                // checkSdkFilesExist also fills in each entry's localPath, and loadPlugins reads
                // that field. So the check must run before loading.
                finishInstall(false);
                //删除解压目录
                deleteDir(tempDir);
                Log.e(TAG, "sdk is null or sdk file is exists");
                return -1;
            }

            //load 插件
            if (!loadPlugins(sdkList, entity.version, start)) {
                // Plugins loaded before the failing entry stay loaded. The extracted folder is
                // deleted later by deleteZipAndDir in handleResult, not here.
                finishInstall(false);
                Log.e(TAG, "loadPlugins faill");
                return -1;
            }

            finishInstall(true);
            return 1;
        }


        /**
         * Only update installs change the stored state here. On success, deleteOldPluginFiles must
         * run before updateCurrentPlugin, because it finds the old files through getCurrentPlugin.
         * If the order were swapped, the new package would be deleted.
         */
        private void finishInstall(boolean isSuccess) {
            if (isUpdate) {
                UpdateManager.getInstance().clearDonePluginInfo();

                if (isSuccess) {
                    //删除老的插件包
                    deleteOldPluginFiles();
                    //标记插件版本
                    UpdateManager.getInstance().updateCurrentPlugin(entity);
                    UpdateManager.getInstance().storePluginInfo();
                }
            }
        }

        private void deleteOldPluginFiles() {
            Log.d(TAG, "deleteOldPluginFile");
            // At this point this is still the previous plugin, because updateCurrentPlugin has not
            // run yet.
            PluginEntity oldEntity = UpdateManager.getInstance().getCurrentPlugin();
            if (StringUtils.isEmpty(oldEntity.localPath)) {
                return;
            }

            File oldZip = new File(oldEntity.localPath);
            // The old package's extracted folder is found with the same cut at the last ".zip"
            // that doInstall uses.
            String tempZipDir = oldZip.getAbsolutePath().substring(0, oldZip.getAbsolutePath().lastIndexOf(".zip"));

            FileUtils.delete(oldEntity.localPath);
            Log.d(TAG, "delete zip file");
            FileUtils.delete(tempZipDir);
            Log.d(TAG, "delete dir");
        }

        /**
         * Returns false only when dir exists, is a directory and has at least one entry. A stray
         * file or an empty folder at that path is deleted, and then extraction is requested. A
         * non-empty folder counts as already extracted, whatever it contains.
         */
        private boolean isExtractNeeded(File dir) {
            Log.d(TAG, "isZipToFile");
            if ((dir != null) && dir.exists()) {
                //判断文件夹存在且不是文件
                if (!dir.isDirectory()) {
                    Log.d(TAG, "zipDir is not dir");
                    //删除文件夹
                    deleteDir(dir);
                } else {
                    //判断文件夹是否有文件
                    if ((dir.list() == null) || (dir.list().length < 1)) {
                        Log.d(TAG, "dir file is empty");
                        //删除文件夹
                        deleteDir(dir);
                    } else {
                        return false;
                    }
                }
            } else {
                Log.d(TAG, "dir is null or zip not exists");
            }
            return true;
        }

        /**
         * An IOException becomes false, so doInstall handles it as a normal decompression failure.
         */
        private boolean unzipToDir(File zip, String destDir) {
            Log.d(TAG, "zipToFile");
            boolean isSuccess;
            try {
                isSuccess = FileUtils.unzip(zip.getAbsolutePath(), destDir);
            } catch (IOException e) {
                isSuccess = false;
                Log.e(TAG, "zipToFile error:" + e.getMessage());
                e.printStackTrace();
            }
            return isSuccess;
        }

        /**
         * All exceptions are caught and logged, so cleanup can never throw out of doInstall or
         * handleResult.
         */
        private void deleteDir(File dir) {
            Log.d(TAG, "dir exists,delete dir");
            try {
                FileUtils.deleteDirectory(dir);
            } catch (Exception e) {
                Log.e(TAG, "delete dir error:" + e.getMessage());
            }
        }

        /**
         * Runs after every failed install. It removes both the archive and its extracted folder,
         * so no partial files of this package remain. It does nothing when there is no entity or
         * no path.
         */
        private void deleteZipAndDir() {
            if ((entity == null) || StringUtils.isEmpty(entity.localPath)) {
                return;
            }
            File zip = new File(entity.localPath);
            String tempZipDir = zip.getAbsolutePath().substring(0, zip.getAbsolutePath().lastIndexOf(".zip"));
            File tempDir = new File(tempZipDir);
            FileUtils.deleteFile(zip);
            deleteDir(tempDir);
            Log.e(TAG, "deleteZipAndDir ok");
        }

        /**
         * Returns "" when inke.json is missing. The bytes are decoded with the platform's default
         * charset.
         */
        private String readJsonContent(File dir) {
            Log.d(TAG, "getJsonFileContent");
            String path = dir.getAbsolutePath() + File.separator + "inke.json";
            File file = new File(path);
            String content = "";
            if ((file != null) && file.exists()) {
                content = new String(FileUtils.readFileBytes(file));
            }
            return content;
        }


        /**
         * Fails on the first null entry or the first filename that is not found under baseDir. A
         * tracking event is sent only for a missing file, not for a null entry. Each file that is
         * found has its absolute path stored in the entry's localPath.
         */
        private boolean checkSdkFilesExist(String baseDir, PluginSdkListEntity sdk, String version, long start) {
            Log.d(TAG, "checkSdkFileIsExists");
            if ((sdk == null) || (sdk.list == null) || (sdk.list.size() < 1)) {
                Log.d(TAG, "inkeJsonContent list is null or list size < 1");
                return false;
            }
            int size = sdk.list.size();
            //校验所有文件是否存在
            for (int i = 0; i < size; i++) {
                PluginSdkEntity plugin = sdk.list.get(i);
                if (plugin == null) {
                    return false;
                }
                File file = new File(baseDir, plugin.filename);
                if ((file == null) || !file.exists()) {
                    SdkTrackEvents.reportInstall(version, false, start, "sdk file not exists");
                    return false;
                }
                plugin.localPath = file.getAbsolutePath();
            }
            return true;
        }

        /**
         * Loads the files in list order and stops at the first one that fails, sending that file's
         * reason. The single success event is sent only after every file has loaded.
         */
        private boolean loadPlugins(PluginSdkListEntity sdk, String version, long start) {
            Log.d(TAG, "loadPlugin list");
            if ((sdk == null) || (sdk.list == null) || (sdk.list.size() < 1)) {
                return false;
            }
            int size = sdk.list.size();
            for (int i = 0; i < size; i++) {
                PluginSdkEntity plugin = sdk.list.get(i);
                if ((plugin == null) || TextUtils.isEmpty(plugin.localPath)) {
                    SdkTrackEvents.reportInstall(version, false, start, "sdk apk localPath is empty");
                    return false;
                }
                File file = new File(plugin.localPath);
                if ((file == null) || !file.exists()) {
                    SdkTrackEvents.reportInstall(version, false, start, (plugin.localPath + "file not exists"));
                    return false;
                }
                Tuple2<Boolean, String> suc = loadPluginFile(file);
                if (!suc.getFirst()) {
                    SdkTrackEvents.reportInstall(version, false, start, (plugin.localPath + " loadPlugin err:" + suc.getSecond()));
                    return false;
                }
            }
            SdkTrackEvents.reportInstall(version, true, start, "");
            return true;
        }

        /**
         * Catches Throwable, so errors thrown while loading, not only exceptions, become a false
         * result with the message and never end the background task.
         */
        private Tuple2<Boolean, String> loadPluginFile(File file) {
            Tuple2<Boolean, String> suc = null;
            Log.d(TAG, "loadPlugin " + file.getAbsolutePath());
            try {
                PluginManager.getInstance(PluginCore.getInstance().getContext()).loadPlugin(file);
                Log.d(TAG, "Loaded plugin success:" + file.getAbsolutePath());
                suc = new Tuple2<Boolean, String>(true, "");
            } catch (Throwable e) {
                reportLoadError(file, e);
                suc = new Tuple2<Boolean, String>(false, e.getMessage());
            }
            return suc;
        }

        /**
         * Reporting is wrapped in its own catch, so a failure while reporting cannot replace the
         * load failure being handled.
         */
        private void reportLoadError(File file, Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "Loaded plugin faill Throwable:" + file.getAbsolutePath() + " err:" + e.getMessage());
            //Crash 上报
            try {
                CrashReport.postCatchedException(e);
                SdkTrackEvents.reportCrash(Log.getStackTraceString(e));
            } catch (Throwable e1) {
            }
        }


        /**
         * Runs on the main thread. The installing flag is cleared before the status is sent, so a
         * listener that reacts to the status can start a new install. Only -1 counts as failure;
         * any other value, 1 in practice, is reported as installed.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);
            installing.set(false);
            Log.i(TAG, "inke sdk install:" + result + "|time spent:" + (System.currentTimeMillis() - startTime));
            switch (result) {
                case -1:
                    deleteZipAndDir();
                    PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL_ERROR);
                    break;
                default:
                    PluginCore.getInstance().notifyStatus(PluginCore.STATUS_INSTALL);
                    break;
            }
        }
    }

}
