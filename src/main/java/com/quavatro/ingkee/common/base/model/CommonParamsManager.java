/*
 * Turns the client params into a string map of query params through a single instance.
 */
package com.quavatro.ingkee.common.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The common query params of every request, taken from ModelManager's client params.
 */
public class CommonParamsManager {

    private static final CommonParamsManager INSTANCE = new CommonParamsManager();

    public static CommonParamsManager get() {
        return INSTANCE;
    }

    /**
     * The params that have a value, keyed as ClientParams.toMap names them.
     */
    public Map<String, String> getParams() {
        // ClientParams.toMap decides the keys; keys and values are turned into text with
        // String.valueOf, so a numeric value 12 becomes "12".
        Map<?, ?> all = ModelManager.getInstance().getClientParams().toMap();
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<?, ?> entry : all.entrySet()) {
            // Entries with a null value are dropped, so a param never goes out as the text "null".
            if (entry.getValue() != null) {
                params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        // A new map on every call, so callers may change it without touching the client params.
        return params;
    }
}
