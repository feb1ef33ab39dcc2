/*
 * Holds the process-wide OkHttpClient: getClient returns the client stored by setClient, or else
 * fetches the default from the supplier on first use and keeps it. Both methods share one lock, so
 * after setClient every later getClient returns the new client, while calls already created keep
 * the client that made them.
 */
package com.quavatro.ingkee.common.network.http;

import android.support.annotation.NonNull;

import com.quavatro.ingkee.common.base.utils.concurrent.ThreadPools;
import com.quavatro.ingkee.common.base.utils.guava.Supplier;
import com.quavatro.ingkee.common.base.utils.guava.Suppliers;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpClientManager {

    private static OkHttpClient client;

    /**
     * http建立连接超时
     */
    public static final int TIME_OUT_MILLISECONDS = 10 * 1000;
    /**
     * http读取超时
     */
    public static final int READ_TIME_OUT_MILLISECONDS = 20 * 1000;
    /**
     * http写入超时
     */
    public static final int WRITE_TIME_OUT_MILLISECONDS = 20 * 1000;

    /**
     * Default client: SSL socket factory from SSLFactory, a dispatcher running on the shared
     * network executor, a 10 000 ms connect timeout and 20 000 ms read and write timeouts.
     */
    public static final Supplier<OkHttpClient> DEFAULT_CLIENT_SUPPLIER = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<OkHttpClient>() {
        @Override
        public OkHttpClient get() {

            return new OkHttpClient.Builder()
                    .sslSocketFactory(SSLFactory.sslContext.getSocketFactory())
                    .dispatcher(
                            new Dispatcher(ThreadPools.networkExecutor.get()))
                    .connectTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
    }));

    private static final Object lock = new Object();

    public static void setClient(@NonNull OkHttpClient client) {
        synchronized (lock) {
            OkHttpClientManager.client = client;
        }
    }

    @NonNull
    public static OkHttpClient getClient() {
        synchronized (lock) {
            if (client == null) {
                client = DEFAULT_CLIENT_SUPPLIER.get();
            }
            return client;
        }
    }

}
