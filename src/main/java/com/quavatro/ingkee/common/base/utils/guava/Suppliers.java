/*
 * Wrappers around Supplier: one caches the first result, the other serialises calls.
 */
package com.quavatro.ingkee.common.base.utils.guava;

public class Suppliers {

    /**
     * Asks delegate once, on the first get, and returns that value from then on.
     */
    public static <T> Supplier<T> memoize(final Supplier<T> delegate) {
        return new Supplier<T>() {
            // volatile and written after value, so a reader that sees true also sees the value
            // without taking the lock.
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                // Double-checked: the lock is taken only until the first call succeeds, and the
                // second check stops a racing thread from calling delegate again.
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            // If delegate throws, initialized stays false and the next get tries
                            // again; a null result is cached like any other.
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    /**
     * Calls delegate.get() under one lock, so only one thread at a time is inside it.
     */
    public static <T> Supplier<T> synchronizedSupplier(final Supplier<T> delegate) {
        return new Supplier<T>() {
            @Override
            public T get() {
                // The lock is the wrapper object, so separate wrappers around one delegate do not
                // exclude each other.
                synchronized (this) {
                    return delegate.get();
                }
            }
        };
    }
}
