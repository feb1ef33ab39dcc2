/*
 * Sends a batch of TrackData; Tracker recycles the batch in onSuccess and requeues it in
 * onFailure.
 */
package com.quavatro.ingkee.common.track;

import android.support.annotation.NonNull;

import java.util.List;

public interface TrackUploader {

    void upload(@NonNull List<TrackData> list, @NonNull Runnable onSuccess, @NonNull Runnable onFailure);
}
