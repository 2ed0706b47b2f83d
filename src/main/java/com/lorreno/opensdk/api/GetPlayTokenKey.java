/*
 * A package-private request for a play token key. build serializes data for the
 * opensdk/getPlayTokenKey path, and the Response from createResponse maps the reply's playTokenKey
 * into ResponseData.
 */
package com.lorreno.opensdk.api;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

class GetPlayTokenKey extends BaseRequest {

    public GetPlayTokenKey.RequestData data = new GetPlayTokenKey.RequestData();

    public GetPlayTokenKey() {
    }

    public boolean build(int countTag) {
        // Unlike the media requests, the body comes from Utils.toJSONByBean rather than Gson;
        // countTag is passed to buildApi as is.
        return this.buildApi("opensdk/getPlayTokenKey", Utils.toJSONByBean(this.data), countTag, "F");
    }

    public BaseResponse createResponse() {
        return new GetPlayTokenKey.Response();
    }

    public static class Response extends BaseResponse {
        public GetPlayTokenKey.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject json) {
            this.data = Utils.toBeanByJSON(json, GetPlayTokenKey.ResponseData.class);
        }
    }

    public static class ResponseData {
        public String playTokenKey = "";

        public ResponseData() {
        }
    }

    public static class RequestData {
        public String token = "";
        public RequestData() {
        }
    }
}
