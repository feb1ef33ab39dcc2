/*
 * An Action1 over Throwable that keeps a message given at construction. It also declares a nested
 * RuntimeException that wraps a message and a cause.
 */
package com.quavatro.ingkee.common.network.helper;

import rx.functions.Action1;

public class CrashReportAction1 implements Action1<Throwable> {
    private final String msg;

    @Override
    public void call(Throwable throwable) {

    }

    public CrashReportAction1(String msg) {
        this.msg = msg;
    }

    static class InkeCustomException extends RuntimeException {
        InkeCustomException(String message, Throwable cause) {
            super(message, cause);
        }
    }

}
