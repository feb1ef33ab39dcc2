/*
 * Adapts RxJava's Func1 over Throwable: call forwards the error unchanged to the abstract
 * throwableCall that subclasses implement.
 */
package com.quavatro.ingkee.common.network.http;

import rx.functions.Func1;

public abstract class ThrowableFunc1<R> implements Func1<Throwable, R> {
    @Override
    public R call(Throwable throwable) {
        return throwableCall(throwable);
    }

    public abstract R throwableCall(Throwable throwable);
}
