/*
 * Binds a device channel through the shared opensdk/pass path, where the operation is named by the
 * fixed method field inside the body rather than by the URL. build serializes data with
 * Utils.toJSONByBean, and the Response maps the reply into ResponseData describing the channel's
 * status, sharing and online fields.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class BindDeviceChannelInfo extends BaseRequest {
    public RequestData data = new RequestData();

    public BindDeviceChannelInfo() {
    }

    public boolean build(int countTag) {
        return this.buildApi("opensdk/pass", Utils.toJSONByBean(this.data), countTag, "F");
    }

    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        public BindDeviceChannelInfo.ResponseData data;

        public Response() {
        }

        @Override
        public void parseData(JSONObject json) {
            this.data = Utils.toBeanByJSON(json, BindDeviceChannelInfo.ResponseData.class);
        }
    }

    public static class RequestData {
        public String token = "";
        /**
         * Final and preset, so every bean carries the same method value; callers set only token,
         * deviceId and channelId.
         */
        public final String method = "bindDeviceChannelInfo";
        public String deviceId = "";

        public String channelId = "";

        public RequestData() {
        }
    }

    public static class ResponseData {
        public String csStatus = "";
        public int alarmStatus;
        public String deviceId = "";
        /**
         * A number in the reply, while the request sends channelId as a string.
         */
        public int channelId;
        public String shareFunctions = "";
        public String channelName = "";
        public String channelPicUrl = "";
        public String channelOnline = "";
        public String shareStatus = "";

        public ResponseData() {
        }
    }
}
