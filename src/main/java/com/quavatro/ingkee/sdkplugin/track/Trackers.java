/*
 * Owns the single Tracker that every SDK event passes through, plus the suppliers that fill in
 * each record's common fields. Loading the class installs a session generator and starts a new
 * session. init does nothing itself, but calling it triggers that class initialization.
 * sendTrackData logs the event and passes it to the lazily created Tracker, which uploads through
 * TrackDataUploader. chkSupplier signs each record from its time, user id and session.
 */
package com.quavatro.ingkee.sdkplugin.track;

import android.util.Log;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.base.utils.digest.DigestUtils;
import com.quavatro.ingkee.common.base.utils.guava.Supplier;
import com.quavatro.ingkee.common.base.utils.guava.Suppliers;
import com.quavatro.ingkee.common.base.utils.hash.HashUtils;
import com.quavatro.ingkee.common.base.utils.json.JsonEntityParser;
import com.quavatro.ingkee.common.track.DefaultTrackDataFactory;
import com.quavatro.ingkee.common.track.SessionManager;
import com.quavatro.ingkee.common.track.TrackData;
import com.quavatro.ingkee.common.track.Tracker;
import com.quavatro.ingkee.sdkplugin.PluginCore;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class Trackers implements ProguardKeep {

    private static final String TAG = "inkelog Trackers";

    static {
        // Session生成器
        SessionManager.setSessionGenerator(new SessionManager.SessionGenerator() {
            @Override
            public String generate() {
                // The session is the middle 16 characters of a digest of the open id followed by
                // the middle 16 of a digest of a random UUID, 32 characters in all. Both digests
                // must be at least 24 characters long for substring(8, 24).
                String session1 = DigestUtils.digest(PluginCore.getInstance().getOpenId());
                String session2 = DigestUtils.digest(UUID.randomUUID().toString());

                return session1.substring(8, 24) + session2.substring(8, 24);
            }
        });

        // 开启新的session
        SessionManager.refreshSession();
    }

    private Trackers() {
    }

    public static void init() {
    }

    /**
     * 全局提供方法
     */
    public final static Supplier<String> pathSupplier = new Supplier<String>() {
        @Override
        public String get() {
            // Records get an empty path; logIdSupplier below does the same for the log id.
            return "";
        }
    };

    /**
     * Read on each call, so every record takes the open id current when it is created.
     */
    public final static Supplier<String> uidSupplier = new Supplier<String>() {
        @Override
        public String get() {
            return PluginCore.getInstance().getOpenId();
        }
    };

    public final static Supplier<String> logIdSupplier = new Supplier<String>() {
        @Override
        public String get() {
            return "";
        }
    };

    public final static Func1<TrackData, String> chkSupplier = new Func1<TrackData, String>() {
        @Override
        public String call(TrackData trackData) {
            // trackData.when must hold a decimal long, or parseLong throws.
            return getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
        }
    };

    // 延迟创建的Tracker
    private final static Supplier<Tracker> trackerSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Tracker>() {
        @Override
        public Tracker get() {
            // Wrapped in memoize and synchronizedSupplier, this factory builds one Tracker on
            // first use and every caller shares it. Its first argument is 15000 ms, or 15 seconds.
            return new Tracker(TimeUnit.SECONDS.toMillis(15), new TrackDataUploader(),
                    new DefaultTrackDataFactory(pathSupplier, uidSupplier, logIdSupplier, chkSupplier));
        }
    }));

    public static Tracker getTracker() {
        return trackerSupplier.get();
    }

    /**
     * 发送数据
     */
    public static void sendTrackData(Object eventData) {
        // eventData must be non-null, because getClass here runs outside the try block.
        Log.d(Trackers.TAG, String.format("发送埋点数据：type: %s, data: %s", eventData.getClass().getSimpleName(), JsonEntityParser.toJson(eventData)));
        try {
            // Any Throwable from tracking is caught and logged, so reporting never passes an error
            // back to the caller.
            trackerSupplier.get().track(eventData);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug(Trackers.TAG, "埋点加密异常" + e.getMessage());
        }
    }

    /**
     * Builds the check string from the time, the uid, a fixed salt literal and the session, then
     * hashes it. Extra fixed text is appended when the time has fewer than 10 digits or the uid is
     * shorter than 5 characters. For example, now 123456789 (9 digits) with a 3-character uid
     * appends both suffixes in that order. The uid must be non-null for uid.length().
     */
    private static String getChk(long now, String uid, String sid) {
        StringBuilder chkString = new StringBuilder("");
        chkString.append(now);
        chkString.append(uid);
        chkString.append("YOUR_CHK_SALT");
        chkString.append(sid);
        if (String.valueOf(now).length() < 10) {
            chkString.append("ooooooonnnnuuuyyyyyy");
        }
        if (uid.length() < 5) {
            chkString.append("nnnnnnnshuashuashsushsh");
        }
        return HashUtils.hash(chkString.toString());
    }
}
