/*
 * Static entry points that look up the HttpWorker singleton for the application context and
 * forward each request to it, returning an rx Observable of the typed responser. The plain get,
 * post and put overloads pass their arguments through unchanged. The post variants for
 * RspInkeDefault responses first create an InkeURLBuilder, set one request type on it and hand it
 * to the param entity through builder(), then post that entity, so HttpWorker receives an entity
 * that has already been given that builder. downLoad skips the responser path and returns the
 * OkHttp Call instead. The class holds no state; each call resolves the worker again.
 */
package com.quavatro.ingkee.common.network.http;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.network.builder.InkeURLBuilder;
import com.quavatro.ingkee.common.network.builder.URLBuilder;
import com.quavatro.ingkee.common.network.http.param.IParamEntity;
import com.quavatro.ingkee.common.network.http.responser.AbstractResponser;
import com.quavatro.ingkee.common.network.http.responser.RspInkeDefault;

import okhttp3.Call;

import rx.Observable;

public class HttpWorkerWrapper {
    /**
     * Generic GET for any AbstractResponser subtype; requestFlag and callback are passed to
     * HttpWorker.get untouched.
     */
    public static <T extends AbstractResponser> Observable<T> get(@NonNull IParamEntity paramEntity, @NonNull T responser, NetworkCallback<T> callback, byte requestFlag) {

        return HttpWorker.getInstance(AppContext.getContext()).get(paramEntity, responser, callback, requestFlag);

    }

    /**
     * Overload that keeps the element type E, so the Observable and callback are typed
     * RspInkeDefault<E> rather than a bare responser subtype; it delegates to the same
     * HttpWorker.get.
     */
    public static <E> Observable<RspInkeDefault<E>> get(@NonNull IParamEntity paramEntity, @NonNull RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        return HttpWorker.getInstance(AppContext.getContext()).get(paramEntity, responser, callback, requestFlag);

    }

    /**
     * Post
     */
    public static <T extends AbstractResponser> rx.Observable<T> post(@NonNull IParamEntity paramEntity, @NonNull T responser, NetworkCallback<T> callback, byte requestFlag) {

        // Plain POST: the entity is posted as given, with no request type chosen in this class.
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);

    }

    /**
     * Post 上传文件回调带进度的
     */
    public static <T extends AbstractResponser> Observable<T> post(@NonNull IParamEntity paramEntity, @NonNull T responser, NetworkCallback<T> callback, ProgressListener listener) {
        // Takes a ProgressListener instead of a request flag and goes to HttpWorker's listener
        // overload of post.
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, listener);
    }

    /**
     * Put 上传文件回调带进度的
     */
    public static <T extends AbstractResponser> Observable<T> put(@NonNull IParamEntity paramEntity, @NonNull T responser, NetworkCallback<T> callback, ProgressListener listener) {
        // PUT counterpart of the progress POST above, with the same arguments.
        return HttpWorker.getInstance(AppContext.getContext()).put(paramEntity, responser, callback, listener);
    }

    /**
     * 方便响应RspInkeDefault为泛型的
     */


    public static <E> Observable<RspInkeDefault<E>> postJson(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        // A new builder is made for every call, and the request type is set before the builder is
        // handed to the entity, so the entity receives it already configured as JSON.
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_JSON);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);

    }

    /**
     * Same steps as postJson, differing only in the request type constant.
     */
    public static <E> Observable<RspInkeDefault<E>> postFormData(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_FORM_DATA);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);
    }

    /**
     * Same steps as postJson, with the stream request type.
     */
    public static <E> Observable<RspInkeDefault<E>> postStream(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_STREAM);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);
    }

    /**
     * Same steps as postJson, with the byte request type.
     */
    public static <E> Observable<RspInkeDefault<E>> postByte(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_BYTE);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);
    }

    /**
     * Same steps as postJson, with the JSON array request type.
     */
    public static <E> Observable<RspInkeDefault<E>> postArray(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_JSON_ARRAY);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);
    }

    /**
     * Same steps as postJson, with the JSON string request type.
     */
    public static <E> Observable<RspInkeDefault<E>> postJsonString(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_JSON_STRING);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);
    }

    /**
     * Same steps as postJson, with the empty body request type.
     */
    public static <E> Observable<RspInkeDefault<E>> postEmptyBody(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte requestFlag) {
        InkeURLBuilder inkeURLBuilder = new InkeURLBuilder();
        inkeURLBuilder.setRequestType(URLBuilder.REQ_TYPE_EMPTY_BODY);
        paramEntity.builder(inkeURLBuilder);
        return HttpWorker.getInstance(AppContext.getContext()).post(paramEntity, responser, callback, requestFlag);
    }

    /**
     * The returned Call lets the caller cancel the download; progress and failure reach the
     * listener rather than an Observable.
     */
    public static Call downLoad(String url, String filePath, final ProgressListener listener) {
        return HttpWorker.getInstance(AppContext.getContext()).downLoad(url, filePath, listener);
    }

}
