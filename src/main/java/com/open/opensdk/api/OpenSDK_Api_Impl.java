package com.open.opensdk.api;

import com.lorreno.opensdk.api.client.ProxyServerParameter;
import com.open.opensdk.api.client.BaseRequest;
import com.open.opensdk.api.client.BaseResponse;
import com.open.opensdk.api.client.Client;

/**
 * Holds the API host and the client that sends to it. A host is "name[:port]"; protoType 1 is
 * https, 0 http.
 */
public class OpenSDK_Api_Impl {
    private static final Client client = new Client();
    private static volatile String secondaryHost;

    public static void setHost(String host, int protoType) {
        client.setHost(host, protoType);
        secondaryHost = null;
    }

    /**
     * A request that can't reach the primary host is sent again to the secondary one.
     */
    public static void setHostEx(String primaryHost, String secondaryHost, int protoType) {
        client.setHost(primaryHost, protoType);
        OpenSDK_Api_Impl.secondaryHost = secondaryHost;
    }

    public static BaseResponse request(BaseRequest request, int timeout) throws Exception {
        boolean clientHost = request.host.isEmpty();
        try {
            return client.request(request, timeout);
        } catch (Exception e) {
            String secondary = secondaryHost;
            if (secondary == null || secondary.isEmpty()) {
                throw e;
            }
            if (clientHost) {
                request.host = "";
            }
            Client fallback = new Client();
            fallback.setHost(secondary, client.getProtoType());
            return fallback.request(request, timeout);
        }
    }

    /**
     * With a ProxyServerParameter the request goes to its host instead of the API host.
     */
    public static BaseResponse request(BaseRequest request, int timeout, ProxyServerParameter serverParam) throws Exception {
        if (serverParam == null) {
            return request(request, timeout);
        }
        Client proxy = new Client();
        proxy.setHost(serverParam.getHost(), client.getProtoType());
        return proxy.request(request, timeout);
    }
}
