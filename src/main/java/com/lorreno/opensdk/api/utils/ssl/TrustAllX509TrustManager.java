package com.lorreno.opensdk.api.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Remembers the API host the client talks to, and trusts every certificate when installed (the
 * client installs none).
 */
public class TrustAllX509TrustManager implements X509TrustManager {
    private static String host;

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
        return new X509Certificate[0];
    }
}
