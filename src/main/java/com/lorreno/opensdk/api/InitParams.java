package com.lorreno.opensdk.api;

import android.content.Context;

/**
 * What LCOpenSDK_Api.initOpenApi needs: the context, the API host as "host:port" (443 when no port
 * is given, https only on 443) and the access token.
 */
public class InitParams {
    private final Context context;
    private final String host;
    private final String token;

    public InitParams(Context context, String host, String token) {
        this.context = context;
        this.host = host;
        this.token = token;
    }

    public Context getContext() {
        return context;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }
}
