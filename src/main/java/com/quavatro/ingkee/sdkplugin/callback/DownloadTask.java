/*
 * Downloads info.url into filePath/fileName and resumes from the bytes already on disk through a
 * Range request. While it runs it reports progress at even percentages. It records the outcome and
 * duration through SdkTrackEvents.reportDownload and then calls the listener once with onSuccess
 * or onError. The listener may be the MD5-checking wrapper from DownloadManager, which can still
 * turn a success into an error.
 */
package com.quavatro.ingkee.sdkplugin.callback;

import com.quavatro.ingkee.common.base.utils.io.CloseUtils;
import com.quavatro.ingkee.sdkplugin.entity.DownloadInfo;
import com.quavatro.ingkee.sdkplugin.track.SdkTrackEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 执行下载任务
 */
public class DownloadTask implements Runnable {
    
    private static final String TAG = "DownloadTask";

    private DownloadInfo info;
    private boolean isInstall = false;
    private boolean isPreload = false;
    /**
     * Set in run rather than in the constructor, so reported durations exclude time spent waiting
     * in the executor.
     */
    private long startTime = 0;

    public DownloadTask(DownloadInfo info, boolean isInstall, boolean isPreload) {
        this.info = info;
        this.isInstall = isInstall;
        this.isPreload = isPreload;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        download(info);
    }

    private void download(final DownloadInfo info) {
        File file = new File(info.filePath, info.fileName);
        if (!file.exists()) {
            // createFile reports onError when the file cannot be created, but the download is
            // still attempted afterwards.
            createFile(file);
        }
        long range = 0;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {

            URL url = new URL(info.url);
            connection = (HttpURLConnection) url.openConnection();
            // resume from the bytes already on disk
            if (file.exists() && file.length() > 0) {
                range = file.length();
                connection.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
            }
            connection.connect();
            // Any answer but a part (the whole file, or a refused range) starts the file again.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                range = 0;
            }
            // The length of a partial response covers only the remaining bytes, so range is added
            // back: 3000 on disk plus 7000 sent gives a total of 10000. An unknown length gives
            // -1.
            long total = connection.getContentLength() < 0 ? -1 : connection.getContentLength() + range;

            // Appends only when resuming; otherwise the existing file is truncated and written
            // from its first byte.
            fos = new FileOutputStream(file, range > 0);
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            int progress = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                range += len;
                // Progress is measured against the whole file, so 5000 of 10000 gives 50. It is
                // reported only when it is even and above the previous chunk's value, so 49 to 50
                // is sent, but 47 to 49 is not.
                int newProgress = (int) ((float) range / total * 100);
                if (newProgress % 2 == 0 && newProgress > progress && info != null && info.listener != null) {
                    info.listener.onProgress(newProgress);
                }
                progress = newProgress;
            }
            fos.flush();
            fos.close();
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            SdkTrackEvents.reportDownload(info, isInstall, isPreload, startTime, false, e.getMessage());
            if (info != null && info.listener != null) {
                info.listener.onError(1, 
                        "下载失败");
            }
            return;
        } finally {
            // These closes also run after the normal closes above, and the connection is always
            // released.
            CloseUtils.close(fos);
            CloseUtils.close(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when the stream was read to its end without an IOException.
        SdkTrackEvents.reportDownload(info, isInstall, isPreload, startTime, true, "");
        if (info != null && info.listener != null) {
            info.listener.onSuccess(file);
        }
    }


    /**
     * Creates missing parent directories first, because createNewFile fails when the parent does
     * not exist.
     */
    private void createFile(File file) {
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            if (info != null && info.listener != null) {
                info.listener.onError(1,
                        "创建文件失败");
            }
            e.printStackTrace();
        }
    }


}
