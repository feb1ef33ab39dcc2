/*
 * Marks a class as trackable. DefaultTrackDataFactory reads type, eventName and includePath at
 * runtime, and Tracker reads realtime to decide whether to upload at once.
 */
package com.quavatro.ingkee.common.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.LOCAL_VARIABLE })
public @interface Track {

    LogType type();

    /**
     * 是否实时强制发送
     */
    boolean realtime();

    String eventName();

    /**
     * 是否要在日志里带上页面路径
     */
    boolean includePath() default false;
}
