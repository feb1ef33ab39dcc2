/*
 * Checks a request's parameter map against NotNull annotations on the fields it came from and
 * throws IllegalArgumentException naming the API and parameter when a required value is null.
 */
package com.quavatro.ingkee.common.network.http;

import com.quavatro.ingkee.common.network.builder.URLBuilder;

import java.lang.reflect.Field;
import java.util.Map;

public class ParamReview {

    public static void reviewParam(String apiName, Map<String, Field> fieldMap, Map<String, Object> paramMap) {
        if (fieldMap == null || paramMap == null) {
            return;
        }

        for (Map.Entry<String, Field> entry : fieldMap.entrySet()) {
            URLBuilder.NotNull notNull = entry.getValue().getAnnotation(URLBuilder.NotNull.class);
            if (notNull == null) {
                continue;
            }

            // A bound parameter fails only when it is null while one of its bind names is
            // non-null: with uid bound to token, token set and uid null throws, both null passes.
            // A missing key counts as null.
            if (notNull.when() == When.BIND || notNull.bind().length > 0) {
                if (paramMap.get(entry.getKey()) != null) {
                    continue;
                }

                for (String bindName : notNull.bind()) {
                    if (paramMap.get(bindName) != null) {
                        throw new IllegalArgumentException("接口" + apiName + "的参数" + entry.getKey() + "与" + bindName + "绑定," + entry.getKey() + "不能为Null");
                    }
                }
            } else if (notNull.when() == When.ALWAYS) {
                if (paramMap.get(entry.getKey()) == null) {
                    throw new IllegalArgumentException("接口" + apiName + "的参数" + entry.getKey() + "不能为Null");
                }
            }

        }

    }

}
