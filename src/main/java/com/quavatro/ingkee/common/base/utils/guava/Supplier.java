/*
 * A lazy value source whose results Suppliers can cache or guard with a lock.
 */
package com.quavatro.ingkee.common.base.utils.guava;

public interface Supplier<T> {
    T get();
}
