/*
 * String helpers for request urls that keep no state. They fill $ placeholders from parameter
 * values, join chosen values into a signature string, append parameter maps as an encoded query,
 * and read a query back into a map; getUrlStr's output is what the builders hash into cache keys.
 */
package com.quavatro.ingkee.common.network.builder;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Tool for parsing url.
 */
public class URLBuilderHelper {

    /**
     * Returns a new instance on each call, so callers share nothing.
     */
    public synchronized static URLBuilderHelper ins() {
        return new URLBuilderHelper();
    }

    /***
     * 判断 url 是否含有路由变量替换 $ 符号 .
     */
    public String replaceQueryStringParamNames(String retUrl, Map<String, Object> params) {
        if (retUrl.contains("$")) {

            int index = retUrl.indexOf('?');

            // With no '?', index is -1 and the whole url is scanned. Each key found in params
            // fills the first remaining $ and is removed from the caller's map, so it is not
            // appended again. Example: "a?uid=$&n=2" with {uid=7} gives "a?uid=7&n=2".
            if (index < retUrl.length() - 1) {
                String name = retUrl.substring(index + 1);
                String[] query = name.split("&");
                for (String param : query) {
                    String[] kv = param.split("=");

                    String key = kv[0];

                    if (params.containsKey(key)) {

                        // quoteReplacement keeps $ and backslashes in the value literal.
                        retUrl = retUrl.replaceFirst("\\$", Matcher.quoteReplacement(String.valueOf(params.get(key))));
                        params.remove(key);

                    }
                }

            }
        }
        return retUrl;
    }

    public String getSignStr(String[] signs, Map<String, Object> params) {
        StringBuilder retStr = new StringBuilder();
        // Values are joined in the order of signs with no separator, and missing or null values
        // are skipped, so signs {a,b} with {a=1,b=x} gives "1x".
        if (signs != null && signs.length > 0 && params != null && params.size() > 0) {
            for (String key : signs) {
                Object object = params.get(key);
                if (object != null) {
                    retStr.append(object);
                }
            }
        }
        return retStr.toString();
    }

    public String getUrlStr(String url, Map<String, Object>... params) {

        if (TextUtils.isEmpty(url)) {
            throw new IllegalAccessError("URL为空");
        }

        StringBuffer buffer = new StringBuffer();

        // A url that already has query parameters is kept so new pairs follow with '&'; otherwise
        // a trailing '?' is ensured.
        if (Uri.parse(url).getQueryParameterNames().size() != 0) {
            buffer.append(url);
        } else if (url.charAt(url.length() - 1) != '?') {
            buffer.append(url + "?");
        } else {
            buffer.append(url);
        }

        if (params != null) {

            for (Map<String, Object> map : params) {
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        if (entry.getValue() != null) {
                            String key = entry.getKey();
                            String value = entry.getValue().toString();
                            // Keys are appended raw and values UTF-8 form-encoded, so "h/a" with
                            // {k=a b} gives "h/a?k=a+b". Map iteration order sets the pair order,
                            // and so also the cache key.
                            if (buffer.lastIndexOf("?") != buffer.length() - 1) {
                                buffer.append("&");
                            }
                            try {
                                buffer.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

        return buffer.toString();
    }

    public static Map<String, String> getParamsMap(String url) {
        Uri uri = Uri.parse(url);

        Map<String, String> params = new HashMap<>();

        // A repeated key keeps only its first value, and the HashMap does not keep query order.
        for (String key : uri.getQueryParameterNames()) {
            if (key != null) {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }
}
