/*
 * Adds a string parameter map and a Path endpoint description to ParamEntity. Path holds url or
 * urlKey, the sign and cacheIgnoreParam name arrays, a priority defaulting to NORMAL and a cache
 * timeout defaulting to URLBuilder.DEFAULT_CACHE_TIMEOUT. It also holds a builder separate from
 * ParamEntity's private one, and a retry flag.
 */
package com.quavatro.ingkee.common.network.http.param;

import com.quavatro.ingkee.common.network.builder.URLBuilder;
import com.quavatro.ingkee.common.network.http.priority.Priority;

import java.util.Map;

public class ParamEntityInternal extends ParamEntity {
    public Path path;
    public Map<String, String> paramsMap;

    public static class Path {
        public String url;
        public String[] sign;
        public String[] cacheIgnoreParam;
        public String urlKey;
        public Priority priority = Priority.NORMAL;
        public long cacheTimeout = URLBuilder.DEFAULT_CACHE_TIMEOUT;
        public URLBuilder builder;
        public boolean isRetry;
    }
}
