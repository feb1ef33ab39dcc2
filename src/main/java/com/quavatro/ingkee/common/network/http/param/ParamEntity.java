/*
 * Basic request parameter holder. Each fluent setter stores the URL, header map or URLBuilder as
 * given, replacing any earlier value, and returns this for chaining. The builder is private and
 * can only be read back through getBuilder.
 */
package com.quavatro.ingkee.common.network.http.param;

import com.quavatro.ingkee.common.network.builder.URLBuilder;

import java.util.LinkedHashMap;

public class ParamEntity implements IParamEntity {
    public String requestUrl;
    public LinkedHashMap headerMap;
    private URLBuilder builder;

    @Override
    public ParamEntity requestUrl(String url) {
        requestUrl = url;
        return this;
    }

    @Override
    public ParamEntity headers(LinkedHashMap headerMap) {
        this.headerMap = headerMap;
        return this;
    }

    @Override
    public ParamEntity builder(URLBuilder builder) {
        this.builder = builder;
        return this;
    }

    @Override
    public URLBuilder getBuilder() {
        return builder;
    }
}
