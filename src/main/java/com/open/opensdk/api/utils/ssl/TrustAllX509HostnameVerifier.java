package com.open.opensdk.api.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name.
 */
public class TrustAllX509HostnameVerifier implements HostnameVerifier {
    private static final TrustAllX509HostnameVerifier instance = new TrustAllX509HostnameVerifier();

    public static HostnameVerifier getInstance() {
        return instance;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
