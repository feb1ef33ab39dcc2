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
 * passed anywhere an Executor is expected. The Worker returned is released once a one-off task has
 * run, or when it is unsubscribed.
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
        Scheduler.Worker worker = createWorker();
        worker.schedule(releasing(worker, action));
        return worker;
    }

    public Subscription submit(@NonNull Runnable action) {
        return submit(RunnableActions.toAction0(action));
    }

    public Subscription delay(@NonNull Action0 action, int delayTime, TimeUnit timeUnit) {
        Scheduler.Worker worker = createWorker();
        worker.schedule(releasing(worker, action), delayTime, timeUnit);
        return worker;
    }

    public Subscription delay(@NonNull Runnable action, int delayTime, TimeUnit timeUnit) {
        return delay(RunnableActions.toAction0(action), delayTime, timeUnit);
    }

    /**
     * Both delays are ints in timeUnit; the Subscription returned is the only handle to stop the
     * repetition and release its Worker.
     */
    public Subscription schedulePeriodically(@NonNull Action0 action, int firstDelay, int delayInterval, TimeUnit timeUnit) {
        Scheduler.Worker worker = createWorker();
        worker.schedulePeriodically(action, firstDelay, delayInterval, timeUnit);
        return worker;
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

    private static Action0 releasing(final Scheduler.Worker worker, final Action0 action) {
        return new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        };
    }
}
