/*
 * Argument checks that throw at once instead of failing later.
 */
package com.quavatro.ingkee.common.base.utils.guava;

public class Preconditions {

    /**
     * Returns reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        // The exception carries no message.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
