/*
 * Runs an OkHttp call asynchronously when subscribed and emits one NetWorkResultEntity followed by
 * completion, never an error: the body of any HTTP response, or an entity flagged with the failure
 * message. A SocketTimeoutException leads to the same request being enqueued again on the client,
 * up to a fixed count, unless retry was turned off in the constructor. Cancellation of the
 * subscription is tied to the call passed in.
 */
package com.quavatro.ingkee.common.network.http;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import rx.Emitter;
import rx.functions.Action1;
import rx.functions.Cancellable;

/**
 * OkHttp 异步请求，超时时可重试
 */

public class OkHttpAfterRequestOnSubscribe implements Action1<Emitter<NetWorkResultEntity>> {
    private OkHttpClient client;
    private Call call;
    /**
     * Allows up to 10 retries, so at most 11 attempts; retryCount counts them for the life of this
     * instance.
     */
    private final int MAX_RETRY_COUNT = 10;
    private boolean isRetry = true;
    private int retryCount = 0;

    public OkHttpAfterRequestOnSubscribe(OkHttpClient client, Call call) {
        this.call = call;
        this.client = client;
    }

    public OkHttpAfterRequestOnSubscribe(OkHttpClient client, Call call, boolean isRetry) {
        this.call = call;
        this.client = client;
        this.isRetry = isRetry;
    }

    @Override
    public void call(final Emitter<NetWorkResultEntity> emitter) {
        final Callback callback = new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (e instanceof SocketTimeoutException && isRetry && retryCount < MAX_RETRY_COUNT) {
                    retryCount++;

                    // A new Call is built because an OkHttp Call can be executed only once;
                    // passing this keeps the same retry rules for the new attempt.
                    client.newCall(call.request()).enqueue(this);
                } else {
                    // Failure is delivered as data rather than through onError, so subscribers
                    // must check isOkHttpSuccess; headers are null here.
                    NetWorkResultEntity data = new NetWorkResultEntity("", null);
                    //okHttp请求失败的原因
                    data.setErrorMessage(e.getMessage());
                    emitter.onNext(data);
                    emitter.onCompleted();
                }


            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read fully whatever the HTTP status, so a non-2xx reply is still
                // delivered as a success. A body that fails to read ends as a failed call.
                final String jsonData;
                try {
                    jsonData = response.body().string();
                } catch (IOException e) {
                    // Sending a read error through onFailure means a timeout while reading the
                    // body is retried as well.
                    onFailure(call, e);
                    return;
                }
                Headers headers = response.headers();
                final NetWorkResultEntity data = new NetWorkResultEntity(jsonData, headers);
                emitter.onNext(data);
                emitter.onCompleted();
            }
        };
        // Registered before enqueue so that unsubscribing at any later point reaches
        // call.cancel().
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                call.cancel();
            }
        });
        call.enqueue(callback);
    }
}
