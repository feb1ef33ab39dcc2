/*
 * okhttp Dns hook. lookup returns Dns.SYSTEM's list as it is, so it throws UnknownHostException in
 * exactly the same cases.
 */
package com.dalsalia.huyusdk.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves the ad platform's hosts through the system resolver.
 */
public class HttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
