package com.open.opensdk;

import com.lorreno.opensdk.api.utils.BaseLogger;
import com.open.opensdk.media.DevicePlayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSDK_Utils {
    /**
     * Fills the play info from its plain JSON {"sourceType":1,"token":..,"deviceId":..,
     * "streamInfo":..}; JSON that does not parse leaves it as it is (sourceType 0).
     */
    public static void parsePlayInfo(DevicePlayInfo playInfo, String json) {
        try {
            JSONObject o = new JSONObject(json);
            playInfo.setSourceType(o.optInt("sourceType"));
            playInfo.setToken(o.optString("token"));
            playInfo.setDeviceId(o.optString("deviceId"));
            playInfo.setStreamInfo(o.optString("streamInfo"));
        } catch (JSONException e) {
            BaseLogger.e("parsePlayInfo: " + e.getMessage());
        }
    }
}
