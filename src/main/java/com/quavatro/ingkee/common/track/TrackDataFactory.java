/*
 * Contract for building a TrackData from a @Track-annotated object and handing it back for reuse.
 */
package com.quavatro.ingkee.common.track;

import android.support.annotation.NonNull;

public interface TrackDataFactory {

    @NonNull
    TrackData create(@NonNull final Object info);

    void recycle(TrackData data);
}
