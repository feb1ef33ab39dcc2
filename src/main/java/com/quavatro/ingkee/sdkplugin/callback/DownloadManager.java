/*
 * Singleton entry point for downloads. startDownload rejects an empty url, a missing PluginCore
 * context or an unavailable network with codes -1, -2 and -3 on the caller's thread. Otherwise it
 * packs the arguments into a DownloadInfo and hands a DownloadTask to RxExecutors.Io, so later
 * callbacks come from the task's run rather than from the caller. When an expected MD5 is given,
 * checkingMd5 wraps the listener so that success only passes through for a matching file.
 */
package com.quavatro.ingkee.sdkplugin.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.common.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.entity.DownloadInfo;
import com.quavatro.ingkee.sdkplugin.util.NetworkBitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 下载任务管理
 */

public class DownloadManager {

    private static final String TAG = "inkelog " + DownloadManager.class.getSimpleName();

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes creating INSTANCE thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DownloadManager() {

    }

    /**
     * 开始下载
     *
     * @param url
     * @param filePath
     * @param fileName
     */
    public void startDownload(String url, String filePath, String fileName,
            String fileMD5, String version, boolean isInstall, boolean isPreload, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(-1, "url is null");
            }
            return;
        }
        Log.d(TAG, "startDownload url:" + url);
        Context context = PluginCore.getInstance().getContext();
        if (context == null) {
            if (listener != null) {
                listener.onError(-2, "context is null");
            }
            return;
        }
        // Code -3 is sent whenever NetworkBitmapUtil.isNetworkAvailable returns false.
        if (!NetworkBitmapUtil.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onError(-3, "Network is not WiFi.");
            }
            return;
        }
        // The listener stored in DownloadInfo is the MD5-checking wrapper whenever a hash was
        // supplied.
        DownloadInfo info = new DownloadInfo(url, filePath, fileName, version,
                checkingMd5(fileMD5, listener));
        RxExecutors.Io.execute(new DownloadTask(info, isInstall, isPreload));
    }

    /**
     * 下载完成后校验文件MD5，不一致时删除文件并回调失败
     */
    private static DownloadListener checkingMd5(final String fileMD5, final DownloadListener listener) {
        // With no listener there is nobody to tell, and with no hash there is nothing to compare,
        // so the listener is returned unchanged.
        if (listener == null || TextUtils.isEmpty(fileMD5)) {
            return listener;
        }
        return new DownloadListener() {
            @Override
            public void onSuccess(File file) {
                // md5Of returns "" when reading fails, which never equals a non-empty hash, so a
                // read error counts as a mismatch. The comparison ignores case, so upper-case hex
                // also matches. Deleting the file on a mismatch keeps DownloadTask from resuming
                // onto bad bytes next time.
                if (fileMD5.equalsIgnoreCase(md5Of(file))) {
                    listener.onSuccess(file);
                } else {
                    file.delete();
                    listener.onError(1, "文件校验失败");
                }
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        };
    }

    /**
     * Hashes the file in 4 KB chunks and prints each digest byte as two lower-case hex digits,
     * giving 32 characters for MD5's 16 bytes. b & 0xff keeps negative bytes positive, so -1
     * prints as "ff" and 10 prints as "0a".
     */
    public static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "md5 failed:" + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
    

}
