/*
 * Event record for a preload download, like the regular download record but without is_install and
 * sent under its own event name.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;
import com.quavatro.ingkee.sdkplugin.PluginCore;
import com.quavatro.ingkee.sdkplugin.entity.DownloadInfo;

/**
 * 插件预下载
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_download_preload", includePath = true)
public class TrackSdkPreloadDownload implements ProguardKeep {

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
     * 自SDK打开所使用的总时长
     */
    public long total_cost;

    public TrackSdkPreloadDownload() {
    }

    public TrackSdkPreloadDownload(DownloadInfo downloadInfo, long start, boolean status, String cause) {
        this.status = status;
        this.cause = cause;
        // Milliseconds since the caller's start stamp: 2000 to 2750 gives 750. total_cost reads
        // the clock again and measures from PluginCore's start time.
        cost = System.currentTimeMillis() - start;
        // downloadInfo must be non-null here.
        url = downloadInfo.url;
        version = downloadInfo.version;
        total_cost = System.currentTimeMillis() - PluginCore.getInstance().getStartTime();
    }
}
