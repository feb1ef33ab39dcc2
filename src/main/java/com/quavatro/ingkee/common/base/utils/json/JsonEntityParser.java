/*
 * Converts between JSON text and entities with a single shared Gson instance.
 */
package com.quavatro.ingkee.common.base.utils.json;

import com.google.gson.Gson;

/**
 * JSON to and from entities through Gson, so @SerializedName names the keys.
 */
public class JsonEntityParser {

    /**
     * Gson instances are thread-safe, so one is shared by all callers.
     */
    private static final Gson GSON = new Gson();

    /**
     * The entity read from json, or null when json is empty or does not fit entityClass.
     */
    public static <E> E parse(String json, Class<E> entityClass) {
        try {
            // Null or empty JSON gives null without an exception.
            return GSON.fromJson(json, entityClass);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error also gives null, so callers cannot tell bad JSON from no JSON.
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
