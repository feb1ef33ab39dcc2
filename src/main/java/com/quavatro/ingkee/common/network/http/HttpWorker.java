/*
 * Builds and runs HTTP GET, POST and PUT requests as RxJava Observables, with optional disk
 * caching of response text. Each public get, post or put overload fills in defaults and records
 * the request type, then calls req. req stores the cache type and progress listener in fields,
 * turns the parameter entity into a URLBuilder on a computation thread and hands it to reqOKHttp.
 * reqOKHttp combines reqNetWork and reqCache according to the cache type, and
 * parserResponseTransformer parses each result into the single responser the caller passed in.
 * Errors become a failed responser, and the optional callback runs on the Android main thread.
 */
package com.quavatro.ingkee.common.network.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.guava.Joiner;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;
import com.quavatro.ingkee.common.network.builder.DefaultURLBuilder;
import com.quavatro.ingkee.common.network.builder.URLBuilder;
import com.quavatro.ingkee.common.network.builder.URLBuilderFactory;
import com.quavatro.ingkee.common.network.builder.URLBuilderHelper;
import com.quavatro.ingkee.common.network.cache.CacheType;
import com.quavatro.ingkee.common.network.cache.HttpCache;
import com.quavatro.ingkee.common.network.http.param.IParamEntity;
import com.quavatro.ingkee.common.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.common.network.http.priority.Priority;
import com.quavatro.ingkee.common.network.http.responser.AbstractResponser;
import com.quavatro.ingkee.common.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.common.network.upload.ProgressHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 请求总入口
 */
public final class HttpWorker {

    private final String TAG = HttpWorker.class.getSimpleName();

    /**
     * Values for mReqType, which reqNetWork reads to choose the query-string path or a request
     * body and to pick the OkHttp method.
     */
    private final byte GET = 0;
    private final byte POST = 1;
    private final byte PUT = 2;

    /**
     * Request state written by the entry overloads and by req, then read by reqOKHttp, reqNetWork
     * and the transformer. One instance therefore carries the settings of its most recent call.
     */
    private byte mReqType;
    private byte mCacheType;
    private Context mContext;
    private ProgressListener mUiProgressRequestListener;

    private HttpWorker(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new worker on every call, so these request fields are never shared between
     * instances obtained here.
     */
    public synchronized static HttpWorker getInstance(Context context) {
        return new HttpWorker(context);
    }

    //-------------------------------------GET提交起始--------------------------------------------------

    public <E> Observable<RspInkeDefault<E>> get(String url, RspInkeDefault<E> responser) {
        return get(url, responser, new DefaultURLBuilder());
    }


    public <E> Observable<RspInkeDefault<E>> get(String url, RspInkeDefault<E> responser, URLBuilder urlBuilder) {
        Map<String, String> params = URLBuilderHelper.getParamsMap(url);
        return get(url, params, Priority.NORMAL, responser, urlBuilder);
    }

    public <E> Observable<RspInkeDefault<E>> get(String url, Map<String, String> params, RspInkeDefault<E> responser) {

        return get(url, params, Priority.NORMAL, responser, new DefaultURLBuilder());
    }

    public <E> Observable<RspInkeDefault<E>> get(String url, Map<String, String> params, Priority priority, RspInkeDefault<E> responser, URLBuilder urlBuilder) {

        return get(url, params, priority, CacheType.NO_CACHE, responser, urlBuilder);
    }

    /**
     * Wraps the host, priority and builder into a ParamEntityInternal. mReqType is not assigned on
     * this path, so on a fresh instance its default of 0 selects GET.
     */
    public <E> Observable<RspInkeDefault<E>> get(String host, Map<String, String> params, Priority priority, byte cacheType, RspInkeDefault<E> responser, URLBuilder urlBuilder) {

        ParamEntityInternal paramEntityInternal = new ParamEntityInternal();
        paramEntityInternal.paramsMap = params;
        paramEntityInternal.path = URLBuilderFactory.buildParamEntityPath(host, priority, urlBuilder);

        return req(paramEntityInternal, responser, null, null, cacheType);
    }

    public <E> Observable<RspInkeDefault<E>> get(IParamEntity paramEntity, RspInkeDefault<E> responser) {

        return get(paramEntity, responser, null);
    }

    public <E> Observable<RspInkeDefault<E>> get(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback) {

        return get(paramEntity, responser, callback, CacheType.NO_CACHE);
    }

    public <E> Observable<RspInkeDefault<E>> get(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte cacheType) {

        mReqType = GET;

        return req(paramEntity, responser, callback, null, cacheType);
    }

    @Deprecated
    public <T extends AbstractResponser> Observable<T> get(IParamEntity paramEntity, T responser, NetworkCallback<T> callback, byte cacheType) {

        mReqType = GET;

        return req(paramEntity, responser, callback, null, cacheType);
    }

    //-------------------------------------POST提交起始--------------------------------------------------

    public <E> Observable<RspInkeDefault<E>> post(String url, RspInkeDefault<E> responser) {

        return post(url, responser, new DefaultURLBuilder());
    }

    public <E> Observable<RspInkeDefault<E>> post(String url, RspInkeDefault<E> responser, URLBuilder urlBuilder) {

        return post(url, null, Priority.NORMAL, responser, urlBuilder);

    }

    public <E> Observable<RspInkeDefault<E>> post(String url, Map<String, String> params, RspInkeDefault<E> responser) {

        return post(url, params, Priority.NORMAL, responser, new DefaultURLBuilder());
    }

    /**
     * Routes through post(IParamEntity, responser), which sets POST and NO_CACHE, so this overload
     * never caches.
     */
    public <E> Observable<RspInkeDefault<E>> post(String host, Map<String, String> params, Priority priority, RspInkeDefault<E> responser, URLBuilder urlBuilder) {
        ParamEntityInternal paramEntityInternal = new ParamEntityInternal();
        paramEntityInternal.paramsMap = params;
        paramEntityInternal.path = URLBuilderFactory.buildParamEntityPath(host, priority, urlBuilder);

        return post(paramEntityInternal, responser);
    }

    public <E> Observable<RspInkeDefault<E>> post(IParamEntity paramEntity, RspInkeDefault<E> responser) {

        return post(paramEntity, responser, null);
    }

    public <E> Observable<RspInkeDefault<E>> post(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback) {

        return post(paramEntity, responser, callback, CacheType.NO_CACHE);
    }

    public <E> Observable<RspInkeDefault<E>> post(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, byte cacheType) {
        mReqType = POST;
        return req(paramEntity, responser, callback, null, cacheType);
    }

    public <E> Observable<RspInkeDefault<E>> post(IParamEntity paramEntity, RspInkeDefault<E> responser, NetworkCallback<RspInkeDefault<E>> callback, ProgressListener progressListener, byte cacheType) {

        mReqType = POST;

        return req(paramEntity, responser, callback, progressListener, cacheType);
    }


    @Deprecated
    public <T extends AbstractResponser> Observable<T> post(IParamEntity paramEntity, T responser, NetworkCallback<T> callback, byte cacheType) {
        mReqType = POST;

        return req(paramEntity, responser, callback, null, cacheType);
    }


    /**
     * The progress overload always uses NO_CACHE.
     */
    public <T extends AbstractResponser> Observable<T> post(IParamEntity paramEntity, T responser, NetworkCallback<T> callback, ProgressListener progressListener) {
        mReqType = POST;
        return req(paramEntity, responser, callback, progressListener, CacheType.NO_CACHE);
    }

    //PUT提交

    public <T extends AbstractResponser> Observable<T> put(IParamEntity paramEntity, T responser, NetworkCallback<T> callback, ProgressListener progressListener) {
        mReqType = PUT;
        return req(paramEntity, responser, callback, progressListener, CacheType.NO_CACHE);
    }


    //-------共用方法区域--------

    public <T extends AbstractResponser> Observable<T> req(final IParamEntity paramEntity, final T responser, final NetworkCallback<T> callback, ProgressListener progressListener, byte cacheType) {
        // reqOKHttp and reqNetWork read these fields when the Observable is subscribed, not now.
        // Calling another request method on this instance before subscribing therefore changes
        // what this request does.
        mCacheType = cacheType;
        mUiProgressRequestListener = progressListener;
        // This runs at once, but nothing in the chain below runs until the returned Observable is
        // subscribed.
        responser.setParamEntity(paramEntity);
        return Observable.just(paramEntity)
                .observeOn(Schedulers.computation())
                .map(new Func1<IParamEntity, URLBuilder>() {
                    @Override
                    public URLBuilder call(IParamEntity iParamEntity) {
                        return URLBuilderFactory.build(iParamEntity);
                    }
                })
                .filter(new Func1<URLBuilder, Boolean>() {
                    @Override
                    public Boolean call(URLBuilder urlBuilder) {
                        // A builder that failed to parse is dropped, so the stream completes with
                        // no item. No network call is made, no error is raised and the callback is
                        // not invoked.
                        return urlBuilder.isParseSuccess();
                    }
                })
                .flatMap(new Func1<URLBuilder, Observable<T>>() {
                    @Override
                    public Observable<T> call(URLBuilder urlBuilder) {
                        return reqOKHttp(urlBuilder, responser);
                    }
                })
                .onErrorReturn(new ThrowableFunc1<T>() {
                    @Override
                    public T throwableCall(Throwable throwable) {
                        responser.errorMessage = throwable.getMessage();
                        responser.setErrorCode(-1);
                        responser.setErrorMessage(Joiner.on("::").useForNull("NULL").join(throwable.getClass().getName(), throwable.getMessage()));
                        responser.setSuccess(false);
                        if (null != mUiProgressRequestListener) {
                            // Passes null as the first argument because no call or response object
                            // is available here.
                            mUiProgressRequestListener.onFailure(null, throwable);
                        }
                        return responser;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // Success goes to onSuccess. Every other result, cached or not, goes to
                        // onFail with the responser's code and message. In ALWAYS mode this can
                        // fire twice, once for the cache and once for the network.
                        if (null != callback) {
                            if (t.isSuccess()) {
                                callback.onSuccess(t);
                            } else if (!t.isCache()) {
                                callback.onFail(t.getErrorCode(), t.errorMessage);
                            } else {
                                callback.onFail(t.getErrorCode(), t.errorMessage);
                            }
                        }
                    }
                });
    }


    /**
     * 根据缓存类型组合网络请求与缓存读取的结果
     */
    private <T extends AbstractResponser> Observable<T> reqOKHttp(final URLBuilder urlBuilder, final T responser) {

        if (CacheType.ALWAYS == mCacheType) {

            // ALWAYS: the cache and the network are subscribed together. Each emission is parsed
            // into the same responser, in whatever order they arrive, and a missing cache entry
            // adds no item.
            return Observable.merge(reqCache(urlBuilder), reqNetWork(urlBuilder))
                    .compose(this.<T>parserResponseTransformer(responser, urlBuilder));

        } else if (CacheType.ON_NET_FAILED == mCacheType) {

            // ON_NET_FAILED: the network goes first. A successful network result is taken and
            // first() unsubscribes before the cache is read. Otherwise the next item, the cache
            // entry if one exists, is checked. If nothing matches, first() errors and req turns
            // that into a failed responser.
            return Observable.concat(reqNetWork(urlBuilder), reqCache(urlBuilder))
                    .compose(this.<T>parserResponseTransformer(responser, urlBuilder))
                    .first(new Func1<T, Boolean>() {
                        @Override
                        public Boolean call(T t) {
                            return t.isSuccess() || t.isCache();
                        }
                    });

        } else if (CacheType.ACTING_CACHE == mCacheType) {

            // ACTING_CACHE: takeFirst checks entities before parsing. It accepts a cache entry
            // with non-empty JSON whose age is under getCacheTimeout milliseconds. For example, a
            // timeout of 300000 and an entry saved 200000 ms ago means the cache is used and the
            // network is never subscribed. Otherwise the network result is taken, failed or not.
            return Observable.concat(reqCache(urlBuilder), reqNetWork(urlBuilder))
                    .takeFirst(new Func1<NetWorkResultEntity, Boolean>() {
                        @Override
                        public Boolean call(NetWorkResultEntity netWorkResultEntity) {
                            return null != netWorkResultEntity && (!netWorkResultEntity.isCache
                                    || !StringUtils.isEmpty(netWorkResultEntity.resultJsonStr)
                                    && ((System.currentTimeMillis() - netWorkResultEntity.time) < urlBuilder.getCacheTimeout()));
                        }
                    })
                    .compose(this.<T>parserResponseTransformer(responser, urlBuilder));

        } else {
            //默认不走缓存
            return reqNetWork(urlBuilder).compose(this.<T>parserResponseTransformer(responser, urlBuilder));
        }

    }

    /**
     * Every item, from the cache or the network, is written into the one responser given to req.
     * Later items overwrite earlier fields, and all emitted references are the same object.
     */
    private <T extends AbstractResponser> Observable.Transformer<NetWorkResultEntity, T> parserResponseTransformer(final T responser, final URLBuilder urlBuilder) {

        return new Observable.Transformer<NetWorkResultEntity, T>() {
            @Override
            public Observable<T> call(Observable<NetWorkResultEntity> netWorkResultEntityObservable) {

                return netWorkResultEntityObservable.map(new Func1<NetWorkResultEntity, T>() {
                    @Override
                    public T call(NetWorkResultEntity resultEntity) {

                        T parserResponser = responser;

                        // When OkHttp failed, only isSuccess and errorMessage are set. Headers,
                        // parsed data and the cache flag keep whatever they held before.
                        if (!resultEntity.isOkHttpSuccess) {
                            parserResponser.isSuccess = false;
                            parserResponser.errorMessage = resultEntity.errorMessage;
                        } else {
                            parserResponser.setHeaders(resultEntity.headers);
                            parserResponser.parser(resultEntity.resultJsonStr);
                            parserResponser.setCache(resultEntity.isCache);
                            parserResponser.setHeaders(resultEntity.headers);
                        }
                        // Only fresh network results that parsed successfully are written back to
                        // disk, and only when caching is on. Cache reads are never saved again.
                        if (!resultEntity.isCache) {
                            if (parserResponser.isSuccess() && CacheType.NO_CACHE != mCacheType) {
                                saveCache(parserResponser, urlBuilder, resultEntity.resultJsonStr);
                            }
                        }
                        return parserResponser;
                    }
                });
            }
        };
    }

    /**
     * GET puts the common and request params in the query string. POST and PUT put only the common
     * params in the URL and send the request params as a body chosen by getReqType. urlEncryption
     * is applied to the final URL in every branch, and results are observed on computation
     * threads.
     */
    private <T extends AbstractResponser> Observable<NetWorkResultEntity> reqNetWork(URLBuilder urlBuilder) {
        Observable<NetWorkResultEntity> observer;
        if (mReqType == GET) {

            String urlStr = URLBuilderHelper.ins().getUrlStr(urlBuilder.getUrl(), urlBuilder.getCommonParams(), urlBuilder.getParams());

            urlStr = urlBuilder.urlEncryption(urlStr);
            observer = OkHttpWorker.getObservable(urlStr, urlBuilder.getHeaderMap(), urlBuilder.isReTry(), urlBuilder.getPriority()).observeOn(Schedulers.computation());

        } else {

            // 按请求体类型把参数转换为对应的RequestBody
            RequestBody requestBody = null;
            if (URLBuilder.REQ_TYPE_JSON == urlBuilder.getReqType()) {
                requestBody = MapParamsConverter.map2ForJSON(urlBuilder.getParams());
            } else if (urlBuilder.getReqType() == URLBuilder.REQ_TYPE_TEXT) {
                requestBody = MapParamsConverter.map2ForBody(urlBuilder.getParams());
            } else if (URLBuilder.REQ_TYPE_FORM_DATA == urlBuilder.getReqType()) {
                requestBody = MapParamsConverter.map2FormData(urlBuilder.getParams());
            } else if (URLBuilder.REQ_TYPE_STREAM == urlBuilder.getReqType()) {
                requestBody = MapParamsConverter.map2Stream(urlBuilder.getParams());
            } else if (URLBuilder.REQ_TYPE_BYTE == urlBuilder.getReqType()) {
                requestBody = MapParamsConverter.byte2ForBody(urlBuilder.getParams());
            } else if (URLBuilder.REQ_TYPE_JSON_STRING == urlBuilder.getReqType()) {
                requestBody = MapParamsConverter.stringForBody(urlBuilder.getParams());
            } else if (URLBuilder.REQ_TYPE_JSON_ARRAY == urlBuilder.getReqType()) {
                requestBody = MapParamsConverter.map2ForJSONArray(urlBuilder.getParams());
            } else if (URLBuilder.REQ_TYPE_EMPTY_BODY == urlBuilder.getReqType()) {
                // 空请求体
                requestBody = new RequestBody() {

                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                    }
                };
            }

            if (null != mUiProgressRequestListener) {
                // Wraps the body so upload progress is reported to the listener given to req.
                requestBody = ProgressHelper.addProgressRequestListener(requestBody, mUiProgressRequestListener);
            }
            if (mReqType == POST) {
                Logger.info(TAG, "call: body" + requestBody.toString());
                String urlStr = URLBuilderHelper.ins().getUrlStr(urlBuilder.getUrl(), urlBuilder.getCommonParams());
                urlStr = urlBuilder.urlEncryption(urlStr);
                observer = OkHttpWorker.postObservable(urlStr, requestBody, urlBuilder.getHeaderMap(), urlBuilder.isReTry(), urlBuilder.getPriority()).observeOn(Schedulers.computation());
            } else if (mReqType == PUT) {
                Log.d(TAG, "call: body" + requestBody.toString());
                String urlStr = URLBuilderHelper.ins().getUrlStr(urlBuilder.getUrl(), urlBuilder.getCommonParams());
                urlStr = urlBuilder.urlEncryption(urlStr);
                observer = OkHttpWorker.putObservable(urlStr, requestBody, urlBuilder.getHeaderMap(), urlBuilder.isReTry(), urlBuilder.getPriority()).observeOn(Schedulers.computation());

            } else {
                // Thrown inside the flatMap in req, so it reaches onErrorReturn and comes out as a
                // failed responser rather than reaching the caller.
                throw new IllegalArgumentException("不能识别的请求类型");
            }
        }
        return observer;
    }

    /**
     * Stores the raw JSON text under the builder's cache key. Empty text is never stored.
     * Exceptions from the disk cache are logged and swallowed, so a failed write cannot fail the
     * response.
     */
    private <T extends AbstractResponser> void saveCache(T parserResponser, URLBuilder urlBuilder, String jsonStr) {

        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            if (parserResponser.isSuccess()) {
                HttpCache.saveCache(urlBuilder.getCacheKey(), jsonStr);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveCache: " + e.getMessage());
        }
    }

    private Observable<NetWorkResultEntity> reqCache(final URLBuilder urlBuilder) {
        // fromCallable defers the disk read until subscription. A null entity or empty JSON is
        // filtered out, so a missing entry gives an empty stream rather than an error.
        return Observable.fromCallable(new Callable<NetWorkResultEntity>() {
            @Override
            public NetWorkResultEntity call() throws Exception {
                String key = urlBuilder.getCacheKey();
                return getNetWorkCacheResultEntity(key);

            }
        }).filter(new Func1<NetWorkResultEntity, Boolean>() {
            @Override
            public Boolean call(NetWorkResultEntity netWorkResultEntity) {
                return null != netWorkResultEntity && !TextUtils.isEmpty(netWorkResultEntity.resultJsonStr);
            }
        });
    }

    private NetWorkResultEntity getNetWorkCacheResultEntity(String key) {
        String cacheJsonStr = HttpCache.getCache(key);
        NetWorkResultEntity netWorkResultEntity = NetWorkResultHelper.createCacheEntity(cacheJsonStr);
        // The cache flag stops the transformer from saving this entry again and is what the
        // ACTING_CACHE and ON_NET_FAILED predicates test.
        netWorkResultEntity.isCache = true;
        return netWorkResultEntity;
    }


    public void clearCache() {
        // HttpCache is static, so this clears the cached responses of every worker.
        HttpCache.destroyCache();
    }


    public Call downLoad(String url, String filePath, ProgressListener uiProgressResponseListener) {

        // Downloads bypass req entirely, so they use no cache and ignore mReqType. The OkHttp Call
        // comes straight from OkHttpWorker.
        return OkHttpWorker.downLoad(url, filePath, uiProgressResponseListener);

    }
}
