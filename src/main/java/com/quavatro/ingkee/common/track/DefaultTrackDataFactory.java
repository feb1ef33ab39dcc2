/*
 * Builds a pooled TrackData record for an object whose class carries @Track, filling it from the
 * annotation, the session, the clock and four injected callbacks, and returns records to the pool
 * on recycle. create takes a record from TrackDataPool, sets each of its fields, and computes the
 * checksum last from the filled record. A sequence counter kept in static fields is shared by all
 * factory instances and restarts at 1 whenever the user id changes.
 */
package com.quavatro.ingkee.common.track;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.base.utils.guava.Supplier;

import rx.functions.Func1;

public class DefaultTrackDataFactory implements TrackDataFactory {

    /**
     * Shared by every factory instance and read and written only inside the synchronized nextSeq,
     * together with lastUserId.
     */
    private static int lastSeq = 0;

    private static String lastUserId = "";

    private final Supplier<String> pathSupplier;

    private final Supplier<String> userIdSupplier;

    private final Supplier<String> logIdSupplier;

    private final Func1<TrackData, String> checksumFunc;

    public DefaultTrackDataFactory(@NonNull Supplier<String> pathSupplier,
                                   @NonNull Supplier<String> userIdSupplier,
                                   @NonNull Supplier<String> logIdSupplier,
                                   @NonNull Func1<TrackData, String> checksumFunc) {
        this.pathSupplier = pathSupplier;
        this.userIdSupplier = userIdSupplier;
        this.logIdSupplier = logIdSupplier;
        this.checksumFunc = checksumFunc;
    }

    @Override
    @NonNull
    public TrackData create(@NonNull final Object info) {
        // isAnnotationPresent looks at the object's own class, and Track is not @Inherited, so a
        // subclass of an annotated class is rejected here.
        if (!info.getClass().isAnnotationPresent(Track.class)) {
            throw new IllegalArgumentException("\u5bf9\u8c61\u6ca1\u6709\u6807\u6ce8@Track, \u4e0d\u80fd\u4f5c\u4e3a\u57cb\u70b9\u53d1\u9001");
        }

        // A pooled record may hold values from earlier use; every field is set again below.
        final TrackData data = TrackDataPool.acquire();
        data.info = info;
        data.session = SessionManager.getSessionId();
        data.when = String.valueOf(System.currentTimeMillis());

        data.mod = "1";

        // 下面两个属性不会为null, 因为已经检查过了
        final Track track = TrackAnnotations.getTrackAnnotation(info, Track.class);
        // For example, eventName "share" gives "xl_share".
        data.eventId = "xl_" + track.eventName();
        data.type = LogType.getName(track.type());

        data.logId = this.logIdSupplier.get();
        // includePath defaults to false, so most records carry an empty path and never call
        // pathSupplier.
        data.path = track.includePath() ? this.pathSupplier.get() : "";

        final String userId = this.userIdSupplier.get();
        // String.valueOf turns a null id into the text "null", while nextSeq still receives the
        // raw value.
        data.userId = String.valueOf(userId).intern();
        data.seq = String.valueOf(DefaultTrackDataFactory.nextSeq(userId));

        data.xl_packagename = AppContext.getPackageName();

        // 检验码必须放在最后
        data.chk = this.checksumFunc.call(data);

        return data;
    }

    @Override
    public void recycle(TrackData data) {
        // Fields are cleared before the record goes back to the pool, so the pool keeps no
        // reference to the tracked object.
        data.recycle();
        TrackDataPool.release(data);
    }

    /**
     * 根据userId的值, 递增
     */
    private static synchronized int nextSeq(String userId) {
        // Calls with "a", "a", "b", "a" give 1, 2, 1, 1. If seq++ overflows past Integer.MAX_VALUE
        // to a negative value, the seq > 0 test fails and the count restarts at 1.
        int nextSeq = 1;
        int seq = lastSeq;
        if (TextUtils.equals(userId, lastUserId)) {
            seq++;
            if (seq > 0) {
                nextSeq = seq;
            }
        }
        lastUserId = userId;
        lastSeq = nextSeq;
        return nextSeq;
    }
}
