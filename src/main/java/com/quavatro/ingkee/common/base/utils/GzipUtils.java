/*
 * Compresses a byte array in memory into the gzip format.
 */
package com.quavatro.ingkee.common.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * The gzip of data, or null when it cannot be compressed.
     */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close() finishes the stream and writes the gzip trailer; the bytes are read only
            // after it, because reading earlier would give an incomplete stream.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure gives null; callers must check for it before sending.
            return null;
        }
        return out.toByteArray();
    }
}
