package com.quavatro.ingkee.sdkplugin.track.codegen;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.track.LogType;
import com.quavatro.ingkee.common.track.Track;

/**
 * SDK启动事件
 */
@Track(type = LogType.Action, realtime = true, eventName = "sdk_start", includePath = true)
public class TrackSdkStart implements ProguardKeep {
}
