/*
 * Wraps org.json parsing and lookup so that callers get an empty object or empty text instead of
 * an exception.
 */
package com.android.sdklibrary.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Parses text into an object; text that is no JSON object gives an empty one.
     */
    public static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The value under key as text, or "" when absent.
     */
    public static String getString(JSONObject obj, String key) {
        // optString also converts non-string values to text, so a stored number 5 comes back as
        // "5".
        return obj.optString(key);
    }
}
