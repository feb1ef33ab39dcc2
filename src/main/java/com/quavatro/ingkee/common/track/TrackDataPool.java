/*
 * Keeps up to MAX_POOL_SIZE TrackData objects for reuse behind a synchronized pool, counting hits
 * and misses. acquire never returns null because it allocates on a miss, and release ignores null.
 */
package com.quavatro.ingkee.common.track;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import com.quavatro.ingkee.common.base.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDataPool {

    public static final int MAX_POOL_SIZE = 100;

    public static final AtomicInteger hitCount = new AtomicInteger(0);

    public static final AtomicInteger missCount = new AtomicInteger(0);

    /**
     * When the pool already holds MAX_POOL_SIZE objects, release drops the extra one and leaves it
     * to garbage collection.
     */
    private static final Pools.Pool<TrackData> pool = new Pools.SynchronizedPool<>(MAX_POOL_SIZE);

    private TrackDataPool() {
    }

    public static void release(TrackData data) {
        if (data == null) {
            return;
        }
        pool.release(data);
    }

    @NonNull
    public static TrackData acquire() {
        TrackData data = pool.acquire();
        if (data == null) {
            // Logged on each miss, with the running totals, so frequent allocation shows up in the
            // log.
            Logger.info("TrackDataPool", String.format("\u5206\u914d\u57cb\u70b9\u5bf9\u8c61\uff0cmissCount: %s, hitCount: %s", missCount.incrementAndGet(), hitCount.get()));
            data = new TrackData();
        } else {
            hitCount.incrementAndGet();
        }
        return data;
    }
}
