/*
 * Builds one TLS SSLContext when the class is first loaded and shares it through a static field.
 */
package com.quavatro.ingkee.common.network.http;

import javax.net.ssl.SSLContext;

/**
 * The TLS context of the SDK's OkHttp client: the platform's TLS with its default trust store.
 */
public class SSLFactory {

    public static final SSLContext sslContext = create();

    private static SSLContext create() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform's defaults. A failure here surfaces as an error on the class's first use.
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
