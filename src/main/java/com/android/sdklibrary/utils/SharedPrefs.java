/*
 * Reads one string from a named private preference file and returns "" when the key is missing.
 */
package com.android.sdklibrary.utils;

import android.content.Context;

public class SharedPrefs {

    /**
     * The stored value, or "" when none is stored (form values may not be null).
     */
    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }
}
