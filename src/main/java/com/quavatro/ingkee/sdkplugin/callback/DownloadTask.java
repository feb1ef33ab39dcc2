package com.quavatro.ingkee.sdkplugin.callback;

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
    private boolean silent = false;
    private boolean shouldNotify = false;
    private long startTime = 0;

    public DownloadTask(DownloadInfo info, boolean silent, boolean shouldNotify) {
        this.info = info;
        this.silent = silent;
        this.shouldNotify = shouldNotify;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        download(info);
    }

    private void download(final DownloadInfo info) {
        File file = new File(info.filePath, info.fileName);
        if (!file.exists()) {
            createFile(file);
        }
        long range = 0;
        try {

            HttpURLConnection connection = null;
            URL url = new URL(info.url);
            connection = (HttpURLConnection) url.openConnection();
            // resume from the bytes already on disk
            if (file.exists() && file.length() > 0) {
                range = file.length();
                connection.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
            }
            connection.connect();
            connection.getResponseCode();
            long total = connection.getContentLength() + range;

            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int len = 0;
            FileOutputStream fos = new FileOutputStream(file, true);
            int progress = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                range += len;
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
            SdkTrackEvents.reportDownload(info, silent, shouldNotify, startTime, false, e.getMessage());
            if (info != null && info.listener != null) {
                info.listener.onError(1, 
                        "下载失败");
            }
            return;
        }
        SdkTrackEvents.reportDownload(info, silent, shouldNotify, startTime, true, "");
        if (info != null && info.listener != null) {
            info.listener.onSuccess(file);
        }
    }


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
