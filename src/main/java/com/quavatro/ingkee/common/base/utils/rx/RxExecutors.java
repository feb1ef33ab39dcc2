package com.quavatro.ingkee.common.base.utils.rx;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Each constant hands every task to a new Worker of its RxJava scheduler, so a constant can be
 * passed anywhere an Executor is expected.
 */
public enum RxExecutors implements Executor {

    Io {
        @Override
        Scheduler.Worker createWorker() {
            return Schedulers.io().createWorker();
        }
    },
    Computation {
        @Override
        Scheduler.Worker createWorker() {
            return Schedulers.computation().createWorker();
        }
    };

    /**
     * Called once per submission, so tasks submitted separately do not share a Worker.
     */
    abstract Scheduler.Worker createWorker();

    public Subscription submit(@NonNull Action0 action) {
        return createWorker().schedule(action);
    }

    public Subscription submit(@NonNull Runnable action) {
        return submit(RunnableActions.toAction0(action));
    }

    public Subscription delay(@NonNull Action0 action, int delayTime, TimeUnit timeUnit) {
        return createWorker().schedule(action, delayTime, timeUnit);
    }

    public Subscription delay(@NonNull Runnable action, int delayTime, TimeUnit timeUnit) {
        return delay(RunnableActions.toAction0(action), delayTime, timeUnit);
    }

    /**
     * Both delays are ints in timeUnit; the Subscription returned is the only handle to stop the
     * repetition.
     */
    public Subscription schedulePeriodically(@NonNull Action0 action, int firstDelay, int delayInterval, TimeUnit timeUnit) {
        return createWorker().schedulePeriodically(action, firstDelay, delayInterval, timeUnit);
    }

    public Subscription schedulePeriodically(@NonNull Runnable action, int firstDelay, int delayInterval, TimeUnit timeUnit) {
        return schedulePeriodically(RunnableActions.toAction0(action), firstDelay, delayInterval, timeUnit);
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // The Subscription is dropped here, so a task started through execute cannot be cancelled
        // by the caller.
        submit(RunnableActions.toAction0(command));
    }
}
