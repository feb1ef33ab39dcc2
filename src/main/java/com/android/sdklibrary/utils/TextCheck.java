/*
 * True only for a non-null string of at least one character; whitespace counts as content.
 */
package com.android.sdklibrary.utils;

public class TextCheck {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
