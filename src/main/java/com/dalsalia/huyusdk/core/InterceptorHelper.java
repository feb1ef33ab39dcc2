/*
 * Shared static okhttp interceptor that proceeds with the unchanged request and returns the
 * response, so adding it alters no traffic.
 */
package com.dalsalia.huyusdk.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptor every ad platform call goes through; requests pass unchanged.
 */
public class InterceptorHelper {

    public static Interceptor sInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };
}
