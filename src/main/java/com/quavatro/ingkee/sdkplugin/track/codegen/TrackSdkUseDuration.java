/*
 * Event record for how long the SDK has been in use, measured at construction as milliseconds
 * since PluginCore's start time.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;
import com.quavatro.ingkee.sdkplugin.PluginCore;

/**
 * SDK使用时长
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_use_duration", includePath = true)
public class TrackSdkUseDuration implements ProguardKeep {

    /**
     * 插件版本号
     */
    public String version;

    /**
     * 自SDK打开所使用的总时长
     */
    public long duration;

    public TrackSdkUseDuration(String version) {
        this.version = version;
        // The same measure as total_cost in the other records, stored under the name duration;
        // 60000 means one minute since start.
        this.duration = System.currentTimeMillis() - PluginCore.getInstance().getStartTime();
    }
}
