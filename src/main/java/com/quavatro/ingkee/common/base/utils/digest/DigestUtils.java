/*
 * Hex SHA-1 digest of a string.
 */
package com.quavatro.ingkee.common.base.utils.digest;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DigestUtils {

    /**
     * SHA-1 of the UTF-8 bytes of text (null as "null") as 40 lower-case hex characters.
     */
    public static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-1")
                    .digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff makes the byte unsigned before formatting: byte -1 becomes 255
                // and is written as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing algorithm or charset becomes an unchecked error rather than a null result.
            throw new IllegalStateException(e);
        }
    }
}
