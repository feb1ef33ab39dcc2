/*
 * Holds two references that cannot be reassigned after construction; either one may be null.
 */
package com.quavatro.ingkee.common.base.utils.collection;

/**
 * Two values kept together.
 */
public class Tuple2<A, B> {

    private final A first;
    private final B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
