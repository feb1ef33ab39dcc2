/*
 * Provides one shared background HandlerThread for code that posts work off the main thread.
 */
package com.quavatro.ingkee.common.base.utils.concurrent;

import android.os.HandlerThread;

import com.quavatro.ingkee.common.base.utils.guava.Supplier;
import com.quavatro.ingkee.common.base.utils.guava.Suppliers;

public class HandlerThreads {

    /**
     * One started background thread with a looper, made on first use.
     */
    public static final Supplier<HandlerThread> backgroundThread = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<HandlerThread>() {
        @Override
        public HandlerThread get() {
            // The thread is started before it is returned, so callers can take its looper at once;
            // nothing here quits it, so it lives as long as the process.
            HandlerThread thread = new HandlerThread("inke-background");
            thread.start();
            return thread;
        }
    }));
}
