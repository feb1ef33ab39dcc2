/*
 * Adapts a Runnable into an RxJava Action0 whose call simply runs it, so a task written either way
 * can be scheduled.
 */
package com.quavatro.ingkee.common.base.utils.rx;

import android.support.annotation.NonNull;

import rx.functions.Action0;

class RunnableActions {

    private RunnableActions() {

    }

    public static Action0 toAction0(@NonNull final Runnable runnable) {
        return new Action0() {
            @Override
            public void call() {
                runnable.run();
            }
        };
    }

}
