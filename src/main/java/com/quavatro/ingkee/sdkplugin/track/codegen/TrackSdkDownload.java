/*
 * Event record for a plugin download, with outcome, cause, url, version, install flag and two
 * millisecond durations. The constructor reads the clock for both durations, so it must be built
 * right after the attempt ends.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.entity.DownloadInfo;

/**
 * 插件下载
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_download", includePath = true)
public class TrackSdkDownload implements ProguardKeep {
    /**
     * 是否成功
     */
    public boolean status;
    /**
     * 失败原因
     */
    public String cause;
    /**
     * 耗时，单位为毫秒
     */
    public long cost;
    /**
     * 下载url
     */
    public String url;
    /**
     * 插件版本号
     */
    public String version;
    /**
     * 是否安装
     */
    public boolean is_install;
    /**
     * 自SDK打开所使用的总时长
     */
    public long total_cost;

    /**
     * Leaves every field at its default value.
     */
    public TrackSdkDownload() {
    }

    public TrackSdkDownload(DownloadInfo downloadInfo, boolean is_install, long start, boolean status, String cause) {
        this.status = status;
        this.cause = cause;
        // cost is the time since the caller's start stamp: start 10000 and now 10450 give 450 ms.
        // Each duration reads the clock separately.
        cost = System.currentTimeMillis() - start;

        // downloadInfo must be non-null; only its url and version are read.
        url = downloadInfo.url;
        version = downloadInfo.version;
        this.is_install = is_install;
        // Measured from PluginCore's start time, so it also counts time before this download
        // began.
        total_cost = System.currentTimeMillis() - PluginCore.getInstance().getStartTime();
    }
}
