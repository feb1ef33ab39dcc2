/*
 * Hex MD5 digest of a string.
 */
package com.quavatro.ingkee.common.base.utils.hash;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters; "" for null.
     */
    public static String hash(String text) {
        // Null gives "", unlike DigestUtils, which hashes null as "null".
        if (text == null) {
            return "";
        }
        return hex(md5(text.getBytes(Charset.forName("UTF-8"))));
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two characters per byte, so the 16-byte MD5 becomes 32 characters; masking keeps negative
     * bytes unsigned.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
