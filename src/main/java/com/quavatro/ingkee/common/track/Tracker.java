/*
 * Queues TrackData records and uploads them in batches on a background Handler. Uploads happen on
 * a fixed timer, at once for realtime events, and for every event during a window after
 * construction. track builds a record through the factory, trackNow appends it to the pending list
 * under lock, and flush drains the list and passes it to the uploader. On success each record's
 * info goes to the registered recycle callbacks and the record goes back to the factory. On
 * failure the batch returns to the head of the queue, which is capped at maxCacheSize by dropping
 * the oldest entries.
 */
package com.quavatro.ingkee.common.track;

import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.concurrent.HandlerThreads;
import com.quavatro.ingkee.common.base.utils.guava.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Tracker {

    private static final String TAG = "Tracker";

    /**
     * 实时记录的时间窗口, 当前时间相对于启动时间的差值不超过这个值时, 所有埋点都实时发送
     */
    public static volatile long realtimeWindowMillis = TimeUnit.SECONDS.toMillis(15);

    /**
     * Checked only when records are added or requeued, so lowering it trims the queue at the next
     * add.
     */
    public static volatile int maxCacheSize = 5000;

    /**
     * Static, so a callback added through one Tracker also runs for records uploaded by any other.
     * Insertion order is kept, and a duplicate is not added.
     */
    private static final Set<RecycleCallback> recycleCallbacks = Collections.synchronizedSet(new LinkedHashSet<RecycleCallback>());

    /**
     * lock是必要的, 因为drain是移除操作, track是增加操作
     */
    private final Object lock = new Object();

    /**
     * Oldest first. Read and written only while holding lock.
     */
    private final List<TrackData> pendingData = new ArrayList<>(200);

    private final long flushIntervalMillis;

    private final TrackUploader uploader;

    private final TrackDataFactory dataFactory;

    /**
     * Runs the timed flushes on the background thread. Realtime flushes from trackNow run on the
     * caller's thread instead.
     */
    private final Handler handler;

    private final long startTimeMillis;

    /**
     * A single instance, so that removeCallbacks in flush finds the posted timer.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, String.format("\u5b9a\u65f6\u53d1\u9001\u57cb\u70b9\uff0ctimeSpan: %s", flushIntervalMillis));
            flush();
        }
    };

    /**
     * The timer starts here, with the first timed flush after flushIntervalMillis. startTimeMillis
     * also starts the realtime window.
     */
    public Tracker(@IntRange(from = 10, to = Long.MAX_VALUE) long flushIntervalMillis, @NonNull TrackUploader uploader, @NonNull TrackDataFactory dataFactory) {
        this.flushIntervalMillis = flushIntervalMillis;
        this.uploader = uploader;
        this.dataFactory = dataFactory;
        this.startTimeMillis = System.currentTimeMillis();

        // 在后台线程上定时上传
        this.handler = new Handler(HandlerThreads.backgroundThread.get().getLooper());
        this.handler.postDelayed(this.flushRunnable, this.flushIntervalMillis);
    }

    /**
     * 上传成功后, 会回收所有TrackData对象
     */
    private void flush() {
        // 移除所有现有的
        this.handler.removeCallbacks(this.flushRunnable);

        // The list is drained before the upload, so events tracked during the upload go into the
        // next batch. Because the timer is removed first and posted again at the end, every flush
        // restarts the interval: with 30000 ms, a realtime flush at 20 s moves the next timed
        // flush to 50 s.
        final List<TrackData> pending = drainPending();

        // 开始上传
        Logger.info(TAG, String.format("\u5f00\u59cb\u4e0a\u4f20\u5b9e\u65f6\u57cb\u70b9 list: %s, time: %s", pending, System.currentTimeMillis()));
        // An empty batch skips the uploader, but the timer is still posted again.
        if (!pending.isEmpty()) {
            this.uploader.upload(pending, new Runnable() {
                @Override
                public void run() {
                    dispatchTracks(pending);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    requeue(pending);
                }
            });
        }

        // 恢复定时器
        this.handler.postDelayed(this.flushRunnable, this.flushIntervalMillis);
    }

    /**
     * Each info goes to the callbacks before its record is recycled, because TrackData.recycle
     * sets info to null.
     */
    private void dispatchTracks(List<TrackData> list) {
        for (TrackData data : list) {
            recycleObject(data.info);
            dataFactory.recycle(data);
        }
    }

    private void recycleObject(Object info) {
        if (info == null) {
            Logger.info(TAG, "\u8981\u56de\u6536\u7684\u5bf9\u8c61\u4e3anull\uff0c\u4e0d\u7528\u56de\u6536");
            return;
        }

        // A synchronizedSet must be locked by hand while it is iterated. Callbacks run under that
        // lock, so a callback that adds or removes callbacks from another thread waits until the
        // loop ends.
        synchronized (recycleCallbacks) {
            for (RecycleCallback recycleCallback : recycleCallbacks) {
                recycleCallback.onRecycle(info);
            }
        }
    }

    public void track(@NonNull Object obj) {
        Preconditions.checkNotNull(obj);
        // 看有没有标注要实时上传
        trackNow(dataFactory.create(obj), isRealtime(obj));
    }

    /**
     * Public so that a record built elsewhere can be queued directly. The record is always queued
     * first, and the flush below then sends the whole pending list, not just this record.
     */
    public void trackNow(@NonNull TrackData trackData, boolean realtime) {
        Preconditions.checkNotNull(trackData);
        synchronized (lock) {
            this.pendingData.add(trackData);
            trimCache(this.pendingData);
        }

        // 窗口时间内, 强制实时发送
        if (realtime || inRealtimeWindow()) {
            Logger.info(TAG, String.format("\u5b9e\u65f6\u53d1\u9001\u57cb\u70b9\uff0c cause\uff1a%s", trackData));
            flush();
        }
    }

    private boolean isRealtime(@NonNull Object obj) {
        return TrackAnnotations.isRealtimeTracked(obj);
    }

    private boolean inRealtimeWindow() {
        // Uses <=, so an event exactly at the boundary still counts as inside the window.
        return (System.currentTimeMillis() - startTimeMillis) <= realtimeWindowMillis;
    }

    /**
     * 上传失败的埋点重新放回队列头部
     */
    private void requeue(@NonNull Collection<TrackData> list) {
        synchronized (lock) {
            // Putting the failed batch ahead of newer records keeps the order of events. Example:
            // 4990 pending plus 20 failed makes 5010 with maxCacheSize 5000, so trimCache drops
            // the 10 oldest failed records.
            this.pendingData.addAll(0, Preconditions.checkNotNull(list));
            trimCache(this.pendingData);
        }
    }

    private void trimCache(List<TrackData> list) {
        // Dropped records are neither returned to the pool nor passed to the recycle callbacks.
        while (list.size() > maxCacheSize) {
            // 移除头部的
            final TrackData data = list.remove(0);
            Logger.info(TAG, String.format("\u8d85\u8fc7\u6700\u5927\u6570\u91cf\u9650\u5236\uff0c\u79fb\u9664\u6700\u8001\u7684\u57cb\u70b9\uff1a%s", data));
        }
    }

    @NonNull
    private List<TrackData> drainPending() {
        synchronized (lock) {
            // The shared empty list is returned when nothing is pending. Otherwise a copy is
            // returned, so the uploader gets a list that later adds do not change.
            if (this.pendingData.isEmpty()) {
                return Collections.emptyList();
            }

            final List<TrackData> copy = new ArrayList<>(this.pendingData);
            this.pendingData.clear();
            return copy;
        }
    }

    /**
     * A duplicate is not added again; it returns false and logs.
     */
    public boolean addRecycleCallback(@NonNull RecycleCallback recycleCallback) {
        boolean added = recycleCallbacks.add(recycleCallback);
        if (!added) {
            Logger.info(TAG, String.format("RecycleCallback\uff1a%s\uff0c\u5df2\u7ecf\u6dfb\u52a0\u8fc7\u4e86\uff0c\u91cd\u590d\u6dfb\u52a0", recycleCallback));
        }
        return added;
    }

    /**
     * Removing a callback that was never added has no effect.
     */
    public void removeRecycleCallback(RecycleCallback recycleCallback) {
        recycleCallbacks.remove(recycleCallback);
    }

    /**
     * Called with each uploaded record's info, only after a successful upload.
     */
    public interface RecycleCallback {
        void onRecycle(@NonNull Object info);
    }
}
