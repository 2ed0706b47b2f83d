package com.lorreno.opensdk.api;

import com.lorreno.opensdk.Loader;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.api.client.ProxyServerParameter;

/**
 * Entry of the open API layer: initOpenApi points it at the API host, request sends a
 * BaseRequest there (or to a stream server) and returns its parsed reply.
 */
public class LCOpenSDK_Api {
    private static final int TIMEOUT = 60 * 1000;

    static {
        Loader.init();
    }

    public static void initOpenApi(InitParams params) {
        if (ClientEnvironment.getContext() == null) {
            ClientEnvironment.init();
        }
        LCOpenSDK_Api_Impl.setHost(params.getHost());
        LCOpenSDK_Api_Impl.setToken(params.getToken());
    }

    public static BaseResponse request(BaseRequest request, int timeout) throws Exception {
        return LCOpenSDK_Api_Impl.request(request, timeout, null);
    }

    /**
     * serverParam null sends to the API host.
     */
    public static BaseResponse request(BaseRequest request, int timeout, ProxyServerParameter serverParam) throws Exception {
        return LCOpenSDK_Api_Impl.request(request, timeout, serverParam);
    }

    /**
     * The key that opens the play tokens issued to this access token (opensdk/getPlayTokenKey), or
     * null when the server refuses or cannot be reached.
     */
    public static String getPlayTokenKey(String token) {
        GetPlayTokenKey request = new GetPlayTokenKey();
        request.data.token = token;
        try {
            GetPlayTokenKey.Response response = (GetPlayTokenKey.Response) request(request, TIMEOUT);
            if (response != null && response.getCode() == 200 && "0".equals(response.getApiRetCode())) {
                return response.data.playTokenKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
