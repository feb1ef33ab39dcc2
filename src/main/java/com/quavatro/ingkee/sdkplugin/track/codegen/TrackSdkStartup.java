/*
 * Event record for the moment the plugin starts loading, carrying its version and the milliseconds
 * elapsed since PluginCore's start time.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;
import com.quavatro.ingkee.sdkplugin.PluginCore;

/**
 * 插件开始加载
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_startup", includePath = true)
public class TrackSdkStartup implements ProguardKeep {
    /**
     * 插件版本号
     */
    public String version;

    /**
     * 自SDK打开所使用的总时长
     */
    public long total_cost;

    public TrackSdkStartup(String version) {
        this.version = version;
        // Example: start time 1000 and current time 4000 give a total_cost of 3000.
        this.total_cost = System.currentTimeMillis() - PluginCore.getInstance().getStartTime();
    }
}
