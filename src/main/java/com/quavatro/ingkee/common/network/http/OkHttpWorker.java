/*
 * Builds OkHttp GET, POST and PUT requests on the shared client from OkHttpClientManager and turns
 * each into an Observable of NetWorkResultEntity through RxOkHttp, passing the retry choice along;
 * headers from the map are added before the URL and body. Downloads take another route: a copy of
 * the client with a progress interceptor streams the body straight into a file and reports
 * failures to the ProgressListener.
 */
package com.quavatro.ingkee.common.network.http;

import com.quavatro.ingkee.common.network.http.priority.Priority;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;

/**
 * 目前okhttp的业务网络请求
 */

class OkHttpWorker {


    /**
     * JSON is used by the JSON body converters; TEXT also carries the JSON text that map2ForBody
     * builds, besides raw strings and bytes.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    //post请求默认的上传的String
    public static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * All static synchronized methods here share the class lock, so request building runs on one
     * thread at a time.
     */
    static synchronized Observable<NetWorkResultEntity> getObservable(String url, Map<String, String> headers, boolean isRetry, Priority priority) {

        Request.Builder builder = new Request.Builder();

        // GET is the Request.Builder default method, so no method call is needed.
        Request request = addHeader(builder, headers).
                url(url).build();

        //新建联网的请求call
        Call call = OkHttpClientManager.getClient().newCall(request);
        return RxOkHttp.create(OkHttpClientManager.getClient(), call).setIsRetry(isRetry).enqueue();
    }

    /**
     * POST 请求
     */
    static synchronized Observable<NetWorkResultEntity> postObservable(String url, RequestBody body, Map<String, String> headers, boolean isRetry, Priority priority) {

        Request.Builder builder = new Request.Builder();

        Request request = addHeader(builder, headers)
                .url(url)
                .post(body)
                .build();
        //新建联网的请求call
        Call call = OkHttpClientManager.getClient().newCall(request);
        return RxOkHttp.create(OkHttpClientManager.getClient(), call).setIsRetry(isRetry).enqueue();
    }

    /**
     * PUT 请求
     */
    static synchronized Observable<NetWorkResultEntity> putObservable(String url, RequestBody body, Map<String, String> headers, boolean isRetry, Priority priority) {

        Request.Builder builder = new Request.Builder();

        Request request = addHeader(builder, headers)
                .url(url)
                .put(body)
                .build();
        //新建联网的请求call
        Call call = OkHttpClientManager.getClient().newCall(request);
        return RxOkHttp.create(OkHttpClientManager.getClient(), call).setIsRetry(isRetry).enqueue();
    }

    /**
     * 下载文件专用
     */
    static synchronized Call downLoad(String url, final String filePath, final ProgressListener progressListener) {

        // The download request carries no custom headers, and progressListener must be non-null
        // because failures are passed to it directly.
        Request request = new Request.Builder().url(url).build();
        // The client is derived from the shared one, so the download reuses its settings while
        // adding the progress interceptor.
        Call call = newIterClient(OkHttpClientManager.getClient(), progressListener).newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                progressListener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status fails the download; its body is not written to the file.
                if (!response.isSuccessful()) {
                    response.close();
                    progressListener.onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }

                InputStream is = null;
                // The body is copied in 1024-byte chunks, and FileOutputStream truncates any file
                // already at filePath.
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();

                    File file = new File(filePath);
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A copy error is passed to the listener; the bytes written before it stay in
                    // the file.
                    progressListener.onFailure(call, e);
                } finally {
                    // The response is closed, and the file flushed and closed, even after a copy
                    // error. An exception from flush or close propagates to OkHttp instead of
                    // reaching onFailure.
                    response.close();
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                }

            }
        });
        return call;
    }

    /**
     * Wraps each response body in a ProgressResponseBody so listener sees progress as the body is
     * read. It is registered as an application interceptor, so it runs once per call.
     */
    static OkHttpClient newIterClient(OkHttpClient okClient, final ProgressListener listener) {
        // newBuilder adds the interceptor to a copy, leaving the shared client unchanged for other
        // requests.
        return okClient.newBuilder()
                //监听返回的过程
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder().body(
                                new ProgressResponseBody(originalResponse.body(), listener)).build();
                    }
                }).build();
    }

    /**
     * Values are appended with addHeader, so they add to any already on the builder rather than
     * replacing them; a null map leaves the builder as it is.
     */
    static Request.Builder addHeader(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        return builder;
    }
}
