/*
 * Event record for a plugin install attempt, holding the outcome, failure cause, version and two
 * millisecond durations computed at construction.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;
import com.quavatro.ingkee.sdkplugin.PluginCore;

/**
 * 插件安装
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_install", includePath = true)
public class TrackSdkInstall implements ProguardKeep {
    /**
     * 失败原因
     */
    public String cause;

    /**
     * 耗时，单位为毫秒
     */
    public long cost;

    /**
     * 是否成功
     */
    public boolean status;

    /**
     * 插件版本号
     */
    public String version;

    /**
     * 自SDK打开所使用的总时长
     */
    public long total_cost;

    public TrackSdkInstall() {
    }

    public TrackSdkInstall(String version, boolean status, long start, String cause) {
        this.cause = cause;
        // Milliseconds since start: start 5000 and now 5300 give 300. total_cost below reads the
        // clock again and counts from PluginCore's start time instead.
        cost = System.currentTimeMillis() - start;
        this.status = status;
        this.version = version;
        total_cost = System.currentTimeMillis() - PluginCore.getInstance().getStartTime();
    }
}
