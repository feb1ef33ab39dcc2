/*
 * Lists the log categories a @Track annotation can name, and maps each to the lowercase text that
 * DefaultTrackDataFactory writes into TrackData.type.
 */
package com.quavatro.ingkee.common.track;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.base.utils.collection.CollectionUtils;

import java.util.Map;

public enum LogType implements ProguardKeep {
    /** 点击 */
    Click,
    /** 访问 */
    Visit,
    /** 基本用户操作 */
    Basic,
    /** 与网络，设备质量相关的 */
    Quality,
    Action,
    Batch,
    /**其他日志*/
    Other;

    /**
     * Each constant has one pair here; a constant added without a pair would make getName return
     * null for it.
     */
    public static final Map<LogType, String> type2NameMap = CollectionUtils.toMap(CollectionUtils.newPair(Click, "click"),
            CollectionUtils.newPair(Visit, "visit"),
            CollectionUtils.newPair(Basic, "basic"),
            CollectionUtils.newPair(Quality, "quality"),
            CollectionUtils.newPair(Action, "action"),
            CollectionUtils.newPair(Batch, "batch"),
            CollectionUtils.newPair(Other, "other"));

    /**
     * For example, getName(Quality) returns "quality".
     */
    public static String getName(LogType type) {
        return type2NameMap.get(type);
    }
}
