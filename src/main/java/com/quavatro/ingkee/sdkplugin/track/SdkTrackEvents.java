/*
 * Static entry points that build one event object for each SDK lifecycle moment and hand it to
 * Trackers.sendTrackData for upload. The event constructors compute their durations themselves, so
 * start arguments must be epoch milliseconds as returned by System.currentTimeMillis.
 */
package com.quavatro.ingkee.sdkplugin.track;

import com.quavatro.ingkee.sdkplugin.entity.DownloadInfo;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkCrash;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkDownload;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkInstall;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkLoadingQuit;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkPreloadDownload;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkStart;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkStartup;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkUseDuration;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一系列Track事件
 */
public class SdkTrackEvents {

    /**
     * SDK启动事件
     */
    public static void reportStart() {
        Trackers.sendTrackData(new TrackSdkStart());
    }

    /**
     * 插件下载
     * isPreload为true时上报预加载下载
     */
    public static void reportDownload(DownloadInfo downloadInfo, boolean isInstall, boolean isPreload, long start, boolean isSuccess, String cause) {
        // Preload downloads go out as a separate event type that has no is_install field, so
        // isInstall is ignored on this branch.
        if (isPreload) {
            Trackers.sendTrackData(new TrackSdkPreloadDownload(downloadInfo, start, isSuccess, cause));
        } else {
            Trackers.sendTrackData(new TrackSdkDownload(downloadInfo, isInstall, start, isSuccess, cause));
        }
    }

    /**
     * 插件安装
     */
    public static void reportInstall(String version, boolean isSuccess, long start, String cause) {
        Trackers.sendTrackData(new TrackSdkInstall(version, isSuccess, start, cause));
    }

    /**
     * 插件开始加载
     */
    public static void reportStartup(String version) {
        Trackers.sendTrackData(new TrackSdkStartup(version));
    }

    /**
     * 退出加载页，带上退出时的SDK状态
     */
    public static void reportLoadingQuit(int sdkStatus, String version) {
        Trackers.sendTrackData(new TrackSdkLoadingQuit(sdkStatus, version));
    }

    /**
     * SDK使用时长
     */
    public static void reportUseDuration(String version) {
        Trackers.sendTrackData(new TrackSdkUseDuration(version));
    }

    /**
     * 上报SDK的崩溃记录
     */
    public static void reportCrash(String crashStack) {
        // A formatter is created per call rather than shared, because SimpleDateFormat instances
        // keep mutable state. The pattern yields 19 characters in the device's default time zone.
        String crashTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Trackers.sendTrackData(new TrackSdkCrash(crashTime, crashStack));
    }
}
