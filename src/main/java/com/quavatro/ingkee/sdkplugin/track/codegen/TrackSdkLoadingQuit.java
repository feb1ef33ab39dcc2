/*
 * Event record sent when the loading page is left. It holds the SDK status code at that moment,
 * the plugin version and the milliseconds since PluginCore's start time.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;
import com.quavatro.ingkee.sdkplugin.PluginCore;

/**
 * 退出加载页，带上退出时的SDK状态
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_loading_quit", includePath = true)
public class TrackSdkLoadingQuit implements ProguardKeep {
    /**
     * 插件版本号
     */
    public String version;

    /**
     * 退出时SDK的状态
     */
    public int sdk_status;

    /**
     * 自SDK打开所使用的总时长
     */
    public long total_cost;

    public TrackSdkLoadingQuit(int sdk_status, String version) {
        this.version = version;
        this.sdk_status = sdk_status;
        // Taken at construction, so the record reflects the time it is built, not the time it is
        // uploaded.
        total_cost = System.currentTimeMillis() - PluginCore.getInstance().getStartTime();
    }
}
