/*
 * Closes resources without throwing.
 */
package com.quavatro.ingkee.common.base.utils.io;

import java.io.Closeable;

public class CloseUtils {

    /**
     * Closes quietly; null is ignored. Cursors are Closeable too.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any exception, runtime ones included, is swallowed, so a failed close is never
            // reported.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
