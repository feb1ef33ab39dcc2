/*
 * Holds a request URL and a raw byte payload in public fields. Every IParamEntity method here
 * returns null and stores nothing, so requestUrl and bytes must be assigned directly and
 * getBuilder yields no builder.
 */
package com.quavatro.ingkee.common.network.http.param;

import com.quavatro.ingkee.common.network.builder.URLBuilder;

import java.util.LinkedHashMap;

public class ParamByteEntity implements IParamEntity {
    public String requestUrl;
    public byte[] bytes;

    @Override
    public ParamEntity requestUrl(String url) {
        return null;
    }

    @Override
    public ParamEntity headers(LinkedHashMap headerMap) {
        return null;
    }

    @Override
    public ParamEntity builder(URLBuilder builder) {
        return null;
    }

    @Override
    public URLBuilder getBuilder() {
        return null;
    }
}
