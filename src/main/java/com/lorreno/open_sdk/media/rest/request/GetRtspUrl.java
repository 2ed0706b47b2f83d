/*
 * Describes one API call that asks for a stream address. The caller fills the public data bean.
 * Client then calls build, which turns the bean into a JSON body for the opensdk/getRtspUrl path,
 * and createResponse, whose Response maps the reply onto ResponseData with url and tlsUrl. data
 * must be filled before build runs.
 */
package com.lorreno.open_sdk.media.rest.request;

import com.google.gson.Gson;
import com.lorreno.open_sdk.media.rest.data.TargetDevice;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONObject;

public class GetRtspUrl extends BaseRequest {

    public RequestData data = new RequestData();    // 请求数据结构体

    @Override
    public boolean build(int count) {
        // Gson writes every public field, so the empty-string defaults go out as "" rather than
        // being dropped, and unset ints and booleans go out as 0 and false. A null targetDevice is
        // left out under Gson's default settings. count is handed to buildApi unchanged.
        return buildApi("opensdk/getRtspUrl", new Gson().toJson(data), count, "F");
    }

    @Override
    public BaseResponse createResponse() {
        return new Response();
    }

    public static class Response extends BaseResponse {
        /**
         * Stays null until parseData runs, so a Response that was never parsed has no data.
         */
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            data = Utils.toBeanByJSON(json, ResponseData.class);
        }
    }

    public static class RequestData {
        public String windowNum = "";
        public String deviceType = "";       // 设备类型
        public String skipAuth = "";       // 是否跳过验证
        public String rtspToken = "";
        public String project = "";
        public String requestType = "";
        public String encrypt = "";       // 通信是否加密
        public int videoLimit;

        /**
         * Sent as a nested JSON object when set; left null, it does not appear in the body.
         */
        public TargetDevice targetDevice;
        public String type = "";
        public boolean timeLimit;
        public String recordId = "";
        public String owner = "";
        public String design = "";
        public String deviceId = "";

        public String assistStream = "";
        public String duration = "";       // 请求时长
        public String token = "";       // 验证token
        public String endTime = "";       // 播放结束时间
        public String streamId = "";
        public String channelId = "";       // 通道ID
        public String ownerType = "";
        public String startTime = "";       // 其开始时间
        public String talkType = "";       // 对讲类型
        public String productId = "";
        public int imageSize;


    }

    // 业务数据封装
    public static class ResponseData {
        public String url = "";
        public String tlsUrl = "";
    }
}
