package com.lorreno.opensdk.api;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.Client;
import com.lorreno.opensdk.api.client.ProxyServerParameter;

/**
 * Holds the API host and access token that initOpenApi was given, and the client that sends to
 * that host.
 */
public class LCOpenSDK_Api_Impl {
    private static final Client client = new Client();
    private static String host;
    private static String token;

    /**
     * host is "host:port"; without a port it is "host:443". Port 443 means https, any other http.
     */
    public static void setHost(String apiHost) {
        host = apiHost.contains(":") ? apiHost : apiHost + ":443";
        int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
        client.setHost(host);
        client.setPort(port);
        client.setProtoType(port == 443 ? "https" : "http");
    }

    public static String getHost() {
        return host;
    }

    public static void setToken(String accessToken) {
        token = accessToken;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Sends through the client's HttpURLConnection path; with a ProxyServerParameter the request
     * goes to its host instead of the API host.
     */
    public static BaseResponse request(BaseRequest request, int timeout, ProxyServerParameter serverParam) throws Exception {
        if (serverParam == null) {
            return client.request(request, timeout);
        }
        Client mediaClient = new Client();
        mediaClient.setMediaHost(serverParam.getHost());
        return mediaClient.request(request, timeout);
    }
}
