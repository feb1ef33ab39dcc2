/*
 * Reads @Track from an object's class by reflection, for the factory and for Tracker's realtime
 * check.
 */
package com.quavatro.ingkee.common.track;

import java.lang.annotation.Annotation;

class TrackAnnotations {

    private TrackAnnotations() {
    }

    static boolean isRealtimeTracked(Object obj) {
        final Track record = obj.getClass().getAnnotation(Track.class);
        // An object without @Track counts as not realtime, instead of failing.
        return record != null && record.realtime();
    }

    static <T extends Annotation> T getTrackAnnotation(Object info, Class<T> annotationType) {
        return info.getClass().getAnnotation(annotationType);
    }
}
