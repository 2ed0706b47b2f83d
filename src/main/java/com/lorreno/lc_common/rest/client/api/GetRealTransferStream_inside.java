/*
 * Builds and decodes one civil API call. build serializes the RequestData in data to JSON with
 * Gson and passes it, with the method name civil.stream.GetRealTransferStream, to the inherited
 * buildCivilApi. createResponse supplies a Response whose parseData maps the returned JSON onto
 * ResponseData. Fill data before calling build, because the JSON is taken at that moment.
 */
package com.lorreno.lc_common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.lc_common.rest.client.CivilApiRequest_inside;
import com.lorreno.lc_common.rest.client.CivilApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;

import org.json.JSONObject;

public class GetRealTransferStream_inside extends CivilApiRequest_inside {

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String streamId;
        public String encryptType;
    }

    public static class Response extends CivilApiResponse_inside {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            // A malformed reply is only logged; data then stays null, so readers must check it.
            try {
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException jsonParseException) {
                jsonParseException.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String resource;
    }

    public GetRealTransferStream_inside() {
    }
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(data);
        return buildCivilApi("civil.stream.GetRealTransferStream", dataStr);
    }

    @Override
    public HsviewResponse_inside createResponse() {
        return new GetRealTransferStream_inside.Response();
    }
}
