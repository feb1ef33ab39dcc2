/*
 * Contract between a request description and the network layer. A builder is parsed either from a
 * Path-annotated entity with its reflected fields or from a plain string map. It then exposes the
 * url, headers, parameters, body type, cache key, timeout, priority and retry flag for the
 * request. Both annotations are retained at runtime, so their values can be read by reflection.
 */
package com.quavatro.ingkee.common.network.builder;

import android.support.annotation.WorkerThread;

import com.quavatro.ingkee.common.network.http.When;
import com.quavatro.ingkee.common.network.http.param.IParamEntity;
import com.quavatro.ingkee.common.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.common.network.http.priority.Priority;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public interface URLBuilder {

    byte REQ_TYPE_TEXT = 0;//默认当字符串处理
    byte REQ_TYPE_JSON = 1;//处理成json
    byte REQ_TYPE_FORM_DATA = 2;
    byte REQ_TYPE_STREAM = 3;
    byte REQ_TYPE_BYTE = 4;//byte 数组

    byte REQ_TYPE_JSON_ARRAY = 5;
    byte REQ_TYPE_JSON_STRING = 6;
    byte REQ_TYPE_EMPTY_BODY = 7;


    /**
     * Ten minutes in milliseconds, 10 * 60 * 1000 = 600000, and Path.cacheTimeout falls back to
     * it.
     */
    long DEFAULT_CACHE_TIMEOUT = 10 * 60 * 1000;

    String getCacheKey();

    /**
     * @return the url built from the entity
     */
    String getUrl();

    LinkedHashMap<String, String> getHeaderMap();

    Map<String, Object> getParams();

    Priority getPriority();

    boolean isParseSuccess();

    long getCacheTimeout();

    boolean isReTry();


    byte getReqType();


    Map<String, Object> getCommonParams();//公参map


    /**
     * Hook applied to the built url.
     */
    String urlEncryption(String url);

    /**
     * @param apiName the Path annotation
     * @param params  the special param in entity
     * @param entity  the entity
     */
    @WorkerThread
    void parse(Path apiName, Map<String, Field> params, IParamEntity entity);

    /**
     * @param apiName the Path annotation
     * @param params  the special param in entity
     */
    @WorkerThread
    void parse(ParamEntityInternal.Path apiName, Map<String, String> params);

    Map<String, String> getHttpsCommonParams();

    /**
     * Allowed only on fields; when() defaults to When.ALWAYS.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface NotNull {
        When when() default When.ALWAYS;

        String[] bind() default "";
    }

    /**
     * Allowed only on types, so it is read from the entity class itself.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @interface Path {
        String urlKey() default "";

        String url() default "";

        String[] sign() default "";

        String[] cacheIgnoreParam() default "";

        /**
         * Entities that name no builder are built with DefaultURLBuilder.
         */
        Class<? extends URLBuilder> builder() default DefaultURLBuilder.class;

        long cacheTimeout() default DEFAULT_CACHE_TIMEOUT;

        Priority priority() default Priority.NORMAL;

        boolean isRetry() default false;
    }

}
