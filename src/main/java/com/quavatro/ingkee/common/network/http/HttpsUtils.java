/*
 * Small helpers that tell an https url from other urls and read an https url's query params
 * through URLBuilderHelper.
 */
package com.quavatro.ingkee.common.network.http;

import com.quavatro.ingkee.common.network.builder.URLBuilderHelper;

import java.util.HashMap;
import java.util.Map;

public class HttpsUtils {

    public static boolean isHttpsRequest(String url) {
        return url != null && url.toLowerCase().startsWith("https://");
    }

    /**
     * The query params of an https url; empty for plain http.
     */
    public static Map<String, String> getAstParamMap(String url, boolean isHttps) {
        if (!isHttps) {
            return new HashMap<>();
        }
        return URLBuilderHelper.getParamsMap(url);
    }
}
