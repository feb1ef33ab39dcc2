/*
 * Turns an OkHttp client and call into an Observable of NetWorkResultEntity built on
 * OkHttpAfterRequestOnSubscribe with BUFFER backpressure. The retry flag is read when enqueue()
 * runs, so set it first with the chained setIsRetry.
 */
package com.quavatro.ingkee.common.network.http;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import rx.Emitter;
import rx.Observable;

public class RxOkHttp {
    private OkHttpClient client;
    private Call call;
    private boolean isRetry = false;

    public RxOkHttp(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
    }

    public static RxOkHttp create(OkHttpClient client, Call call) {
        return new RxOkHttp(client, call);
    }

    public RxOkHttp setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
        return this;
    }

    public Observable<NetWorkResultEntity> enqueue() {
        return Observable.fromEmitter(new OkHttpAfterRequestOnSubscribe(client, call, isRetry), Emitter.BackpressureMode.BUFFER);
    }
}
