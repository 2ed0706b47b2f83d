package com.open.opensdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The REST API configuration of the business layer: the developer platform that configureWithHost
 * set.
 */
public class OpenSDK_RestApiParameter {
    /**
     * {"host":..,"port":..,"protoType":..}.
     */
    public static String getConfig() {
        try {
            return new JSONObject().put("host", OpenSDK_Api.getDeveloperPlatformHost())
                    .put("port", OpenSDK_Api.getPort()).put("protoType", OpenSDK_Api.getProtoType()).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
