/*
 * Builds a TLS SSLContext from one trust manager and forwards every SSLSocketFactory method to
 * that context's factory. Certificate checks therefore follow exactly the trust manager passed to
 * the constructor, and this class keeps no other state.
 */
package com.dalsalia.huyusdk.core;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS socket factory that trusts what the given trust manager trusts; every call goes to the
 * platform's factory built for it.
 */
public class SSL extends SSLSocketFactory {

    /**
     * Built once in the constructor and never replaced, so every socket comes from the same
     * context.
     */
    private final SSLSocketFactory delegate;

    public SSL(X509TrustManager trustManager) {
        try {
            // "TLS" asks the platform for its TLS context; which protocol versions are enabled is
            // up to the platform.
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make the context use the installed
            // providers' defaults.
            context.init(null, new TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Checked exceptions from getInstance or init become an unchecked
            // IllegalStateException, so construction either yields a working factory or throws.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The cipher lists come from the delegate, so they match what its sockets actually use.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layered form: wraps the already connected socket s, and with autoClose true, closing the
        // TLS socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the caller connects later.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
