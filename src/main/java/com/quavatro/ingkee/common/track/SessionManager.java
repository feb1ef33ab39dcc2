package com.quavatro.ingkee.common.track;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.preference.SharedPref;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps one session id in SharedPref so it survives process restarts.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";

    /**
     * 超过这个限制, 就要更新sessionId
     */
    private static final long SESSION_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private static final SharedPref.StringPref sessionIdPref = SharedPref.stringPref("inke.sdk.track.session.manager.SESSION_ID", "");

    /**
     * getSessionId writes this timestamp each time the id is used, so a process started within the
     * one-minute timeout of the last use keeps the stored id.
     */
    private static final SharedPref.LongPref lastHideTimestampPref = SharedPref.longPref("inke.sdk.track.session.manager.LAST_HIDE_TIMESTAMP", 0L);

    private static final AtomicBoolean refreshing = new AtomicBoolean(false);

    private static volatile SessionGenerator sessionGenerator = null;

    public static synchronized void refreshSession() {
        // refreshing is set once the check has passed and never set back to false. So the check
        // runs only until it first succeeds in each process, and later calls just read the stored
        // id. Other threads wait for it.
        if (!refreshing.get()) {
            if (StringUtils.isEmpty(sessionIdPref.get())
                    || (System.currentTimeMillis() - lastHideTimestampPref.get() >= SESSION_TIMEOUT_MILLIS)) {
                Logger.info(TAG, "\u66f4\u65b0sessionId");
                // 1. 当session id为空时, 需要更新
                // 2. 隐藏超过一定时间后, 需要更新
                sessionIdPref.set(generateSessionId());
            }
            refreshing.set(true);
        }
    }

    /**
     * The first call may generate a new id. It throws IllegalStateException while no generator is
     * set, and a later call tries again.
     */
    public static String getSessionId() {
        refreshSession();
        lastHideTimestampPref.set(System.currentTimeMillis());
        return sessionIdPref.get();
    }

    private static String generateSessionId() {
        if (sessionGenerator == null) {
            throw new IllegalStateException("\u6ca1\u6709sessionGenerator");
        }
        return sessionGenerator.generate();
    }

    public static void setSessionGenerator(SessionGenerator sg) {
        sessionGenerator = sg;
    }

    public static interface SessionGenerator {
        String generate();
    }
}
