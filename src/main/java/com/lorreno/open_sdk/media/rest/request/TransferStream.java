/*
 * Describes the stream transfer call. The caller fills data, build serializes it with Gson for the
 * opensdk/transferStream path, and the Response from createResponse maps the reply into
 * ResponseData holding url and tlsUrl.
 */
package com.lorreno.open_sdk.media.rest.request;

import com.google.gson.Gson;
import com.lorreno.open_sdk.media.rest.data.TargetDevice;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class TransferStream extends BaseRequest {

    public RequestData data = new RequestData();    // 请求数据结构体

    @Override
    public boolean build(int count) {
        // Gson sends the "" defaults as empty strings and, when unset, imageSize and ahEncrypt as
        // 0 and false. A null targetDevice is omitted under Gson's default settings.
        return buildApi("opensdk/transferStream", new Gson().toJson(data), count, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = Utils.toBeanByJSON(json, ResponseData.class);
        }
    }

    public static class RequestData {
        public String token = "";       // token
        public String appendUrl = "";       // 接口路径追加参数
        public String design = "";
        public String deviceId = "";

        public TargetDevice targetDevice;  // 媒体转发透传json
        public String talkType = "";       // 对讲类型
        public String productId = "";      // productId
        public int imageSize;
        public boolean ahEncrypt;
    }

    // 业务数据封装
    public static class ResponseData {
        public String url = "";
        public String tlsUrl = "";
    }
}
