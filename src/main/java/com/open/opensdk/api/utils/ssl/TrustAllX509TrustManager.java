/*
 * Supplies one shared TrustManager array whose client and server checks return without inspecting
 * the chain, so any certificate is accepted. It also holds an API host in a static field.
 */
package com.open.opensdk.api.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate, and remembers the host the client talks to.
 */
public class TrustAllX509TrustManager implements X509TrustManager {
    private static final TrustManager[] instance = {new TrustAllX509TrustManager()};
    private static volatile String host;

    /**
     * The same array is returned on every call, so all callers share one manager.
     */
    public static TrustManager[] getInstance() {
        return instance;
    }

    public static void setHost(String apiHost) {
        host = apiHost;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array names no acceptable issuer.
        return new X509Certificate[0];
    }
}
