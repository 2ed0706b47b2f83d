package com.open.opensdk.media;

import com.lorreno.opensdk.api.utils.BaseLogger;
import com.open.opensdk.OpenSDK_Api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of a device's streams and PTZ to the developer platform that
 * OpenSDK_Api.configureWithHost set.
 */
public class GetStreamUrlTask {
    private static final int TIMEOUT_MS = 10000;

    /**
     * The live stream address of the device channel, or null when the server refuses it.
     */
    public String getRealStreamUrl(String token, String deviceId, int channelId) {
        try {
            JSONObject params = new JSONObject().put("token", token).put("deviceId", deviceId).put("channelId", channelId);
            OpenApiRequest.Response response = send("getRealStreamUrl", params);
            return response == null ? null : response.data.optString("url", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Moves a PaaS device by the speeds (-1..1) for duration ms; 0 on success, else -1.
     */
    public int controlPaaSMovePTZ(String token, String deviceId, int channelId, long duration, double h, double v,
                                  double zoom, String streamInfo) {
        try {
            JSONObject params = new JSONObject().put("token", token).put("deviceId", deviceId).put("channelId", channelId)
                    .put("duration", duration).put("h", h).put("v", v).put("zoom", zoom).put("streamInfo", streamInfo);
            return send("paasPtzMove", params) == null ? -1 : 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * Moves an LC device by the operation code for duration ms; 0 on success, else -1.
     */
    public int controlLCMovePTZ(String token, String deviceId, int channelId, String operation, long duration,
                                String streamInfo) {
        try {
            JSONObject params = new JSONObject().put("token", token).put("deviceId", deviceId).put("channelId", channelId)
                    .put("operation", operation).put("duration", duration).put("streamInfo", streamInfo);
            return send("controlMovePTZ", params) == null ? -1 : 0;
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * The reply of a request answered with code "0", else null (logged).
     */
    private OpenApiRequest.Response send(String apiName, JSONObject params) {
        OpenApiRequest request = new OpenApiRequest(apiName, params);
        request.host = OpenSDK_Api.getDeveloperPlatformHost();
        request.port = OpenSDK_Api.getPort();
        request.protoType = OpenSDK_Api.getProtoType();
        try {
            OpenApiRequest.Response response = OpenSDK_Api.request(request, TIMEOUT_MS);
            if (response != null && "0".equals(response.getApiRetCode())) {
                return response;
            }
            BaseLogger.e(apiName + " failed: " + (response == null ? "no answer" : response.getApiRetCode() + " " + response.getApiRetMsg()));
        } catch (Exception e) {
            BaseLogger.e(apiName + " failed: " + e);
        }
        return null;
    }
}
