/*
 * Serializable contract for request parameters: fluent setters for URL, headers and URLBuilder
 * each return a ParamEntity, and getBuilder reads the builder back.
 */
package com.quavatro.ingkee.common.network.http.param;

import com.quavatro.ingkee.common.network.builder.URLBuilder;

import java.io.Serializable;
import java.util.LinkedHashMap;

public interface IParamEntity extends Serializable {

    ParamEntity requestUrl(String url);

    ParamEntity headers(LinkedHashMap headerMap);

    ParamEntity builder(URLBuilder builder);

    URLBuilder getBuilder();
}
