/*
 * A public request for a play token key on the getPlayTokenkey path. build serializes data with
 * Utils.toJSONByBean, and the Response from createResponse maps the reply's playTokenKey into
 * ResponseData.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class GetPlayTokenkey extends BaseRequest {
    public GetPlayTokenkey.RequestData data = new GetPlayTokenkey.RequestData();

    public GetPlayTokenkey() {
    }

    public boolean build(int countTag) {
        // The path lacks the opensdk/ prefix that the package-private GetPlayTokenKey uses, so
        // Client's older-Android branches leave it unchanged.
        return this.buildApi("getPlayTokenkey", Utils.toJSONByBean(this.data), countTag, "F");
    }

    public BaseResponse createResponse() {
        return new GetPlayTokenkey.Response();
    }

    public static class Response extends BaseResponse {
        public GetPlayTokenkey.ResponseData data;

        public Response() {
        }

        @Override
        public void parseData(JSONObject json) {
            this.data = Utils.toBeanByJSON(json, GetPlayTokenkey.ResponseData.class);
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
