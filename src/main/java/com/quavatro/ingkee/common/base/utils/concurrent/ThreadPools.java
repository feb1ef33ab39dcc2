/*
 * Provides one shared executor for network work, created on the first call to get.
 */
package com.quavatro.ingkee.common.base.utils.concurrent;

import com.quavatro.ingkee.common.base.utils.guava.Supplier;
import com.quavatro.ingkee.common.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * The pool that runs network calls: threads are made as needed and end after a minute idle.
     */
    public static final Supplier<ExecutorService> networkExecutor = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            // A cached pool has no upper limit on threads: each task that finds no idle thread
            // gets a new one.
            return Executors.newCachedThreadPool(new ThreadFactory() {
                // The counter belongs to this factory, so names run inke-network-1, inke-network-2
                // and so on within this pool.
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "inke-network-" + count.incrementAndGet());
                    // Daemon threads do not keep the process alive when only they are left
                    // running.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }));
}
