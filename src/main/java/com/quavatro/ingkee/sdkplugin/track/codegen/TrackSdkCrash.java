/*
 * Event record for an SDK crash, sent under the sdk_crash event name. Its public fields hold the
 * formatted crash time and the stack text.
 */
package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;

/**
 * SDK的崩溃记录
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_crash", includePath = true)
public class TrackSdkCrash implements ProguardKeep {
    /**
     * 崩溃时间
     */
    public String crash_time;

    /**
     * 崩溃堆栈
     */
    public String stack_trace;

    public TrackSdkCrash(String crash_time, String stack_trace) {
        this.crash_time = crash_time;
        this.stack_trace = stack_trace;
    }
}
