/*
 * Turns one request description into a url, params and headers. Either parse overload collects the
 * url and params, then finishParse applies the subclass's url interceptor, lets URLBuilderHelper
 * rewrite the url with the params, adds the subclass's common params and headers, and calls
 * parseAfter. Results stay in the builder's fields and are read through the getters, so parse must
 * run first; isParseSuccess tells whether a usable url was found. Nothing clears the maps, so a
 * second parse on the same instance adds to what the first left.
 */
package com.quavatro.ingkee.common.network.builder;

import android.text.TextUtils;

import com.quavatro.ingkee.common.network.http.ParamReview;
import com.quavatro.ingkee.common.network.http.param.IParamEntity;
import com.quavatro.ingkee.common.network.http.param.ParamByteEntity;
import com.quavatro.ingkee.common.network.http.param.ParamEntity;
import com.quavatro.ingkee.common.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.common.network.http.priority.Priority;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a request from its entity: the url (entity.requestUrl, else Path.url, else Path.urlKey),
 * the params (the entity's fields that hold a value), the common params and the headers of the
 * subclass's hooks, and the Path's priority, cache timeout and retry flag.
 */
public abstract class AbstractURLBuilder implements URLBuilder {

    protected String url;
    /**
     * Filled from getAtomParamsMap only once a non-empty url is known; null values are left out.
     */
    protected Map<String, Object> commonParamsMap = new LinkedHashMap<>();
    protected Map<String, Object> paramsMap = new LinkedHashMap<>();
    private LinkedHashMap<String, String> headerMap = new LinkedHashMap<>();
    private Priority priority = Priority.NORMAL;
    private long cacheTimeout = DEFAULT_CACHE_TIMEOUT;
    private boolean isRetry;
    /**
     * False until finishParse completes with a non-empty url.
     */
    private boolean parseSuccess;

    /**
     * The common params put in the url of every request of this builder; null for none.
     */
    protected abstract Map<String, String> getAtomParamsMap();

    /**
     * The headers sent with every request to url; null for none.
     */
    protected abstract LinkedHashMap<String, String> getAtomHeaderMap(String url);

    /**
     * Another url to send the request to instead of url, or null to keep it.
     */
    public abstract String parseUrlInterceptor(String url);

    /**
     * Runs at the end of a parse, when url and params are known.
     */
    protected abstract void parseAfter();

    @Override
    public void parse(Path apiName, Map<String, Field> params, IParamEntity entity) {
        // Only ParamEntity and ParamByteEntity carry a requestUrl; for any other entity type the
        // url comes from the Path alone.
        String requestUrl = entity instanceof ParamEntity ? ((ParamEntity) entity).requestUrl
                : entity instanceof ParamByteEntity ? ((ParamByteEntity) entity).requestUrl : null;
        // An explicit requestUrl on the entity wins. A null apiName leaves requestUrl as it is,
        // possibly empty, which then fails the parse.
        if (TextUtils.isEmpty(requestUrl) && apiName != null) {
            requestUrl = TextUtils.isEmpty(apiName.url()) ? apiName.urlKey() : apiName.url();
        }
        if (params != null) {
            for (Map.Entry<String, Field> entry : params.entrySet()) {
                try {
                    Field field = entry.getValue();
                    // setAccessible lets private fields of the entity be read.
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    // Fields holding null are left out, so an unset field sends nothing rather
                    // than an empty value.
                    if (value != null) {
                        paramsMap.put(entry.getKey(), value);
                    }
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked, so a field that cannot be read aborts the whole parse
                    // instead of being skipped.
                    throw new IllegalStateException(e);
                }
            }
        }
        // Runs with the raw url, before interception, header merging and common params.
        ParamReview.reviewParam(requestUrl, params, paramsMap);
        if (entity instanceof ParamEntity && ((ParamEntity) entity).headerMap != null) {
            // The entity's headers go in first; finishParse later merges the atom headers beneath
            // them.
            headerMap.putAll(((ParamEntity) entity).headerMap);
        }
        if (apiName != null) {
            // Without a Path the field defaults stay: NORMAL priority, DEFAULT_CACHE_TIMEOUT and
            // no retry.
            priority = apiName.priority();
            cacheTimeout = apiName.cacheTimeout();
            isRetry = apiName.isRetry();
        }
        finishParse(requestUrl);
    }

    @Override
    public void parse(ParamEntityInternal.Path apiName, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    paramsMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // apiName is dereferenced without a check, so this overload needs a Path; null param
        // values were dropped above, as in the entity overload.
        priority = apiName.priority;
        cacheTimeout = apiName.cacheTimeout;
        isRetry = apiName.isRetry;
        finishParse(TextUtils.isEmpty(apiName.url) ? apiName.urlKey : apiName.url);
    }

    private void finishParse(String requestUrl) {
        String intercepted = parseUrlInterceptor(requestUrl);
        // A null from the interceptor keeps the url. Any non-null value replaces it, and an empty
        // one then fails the parse.
        url = intercepted != null ? intercepted : requestUrl;
        if (TextUtils.isEmpty(url)) {
            parseSuccess = false;
            // Returning here skips common params, atom headers and parseAfter, so a failed parse
            // leaves those untouched.
            return;
        }
        // Receives the url after interception, together with the params collected by parse.
        url = URLBuilderHelper.ins().replaceQueryStringParamNames(url, paramsMap);
        Map<String, String> atomParams = getAtomParamsMap();
        if (atomParams != null) {
            for (Map.Entry<String, String> entry : atomParams.entrySet()) {
                if (entry.getValue() != null) {
                    commonParamsMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The subclass sees the url after both interception and rewriting.
        LinkedHashMap<String, String> atomHeaders = getAtomHeaderMap(url);
        if (atomHeaders != null) {
            // The atom headers form the base and the entity's headers are put over them, so the
            // entity wins on a shared name while atom names keep the front of the order. Example:
            // atom {A:1, B:2} with entity {B:3, C:4} gives {A:1, B:3, C:4}.
            LinkedHashMap<String, String> headers = new LinkedHashMap<>(atomHeaders);
            headers.putAll(headerMap);
            headerMap = headers;
        }
        parseAfter();
        // Set only after parseAfter, so parseAfter still sees isParseSuccess false, and an
        // exception thrown there leaves it false.
        parseSuccess = true;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public LinkedHashMap<String, String> getHeaderMap() {
        // The getters hand out the builder's own maps, not copies, so a caller's changes show in
        // the builder.
        return headerMap;
    }

    @Override
    public Map<String, Object> getParams() {
        return paramsMap;
    }

    @Override
    public Map<String, Object> getCommonParams() {
        return commonParamsMap;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean isParseSuccess() {
        return parseSuccess;
    }

    @Override
    public long getCacheTimeout() {
        return cacheTimeout;
    }

    @Override
    public boolean isReTry() {
        return isRetry;
    }
}
