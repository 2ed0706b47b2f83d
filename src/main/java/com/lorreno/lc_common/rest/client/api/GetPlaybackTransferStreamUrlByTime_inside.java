/*
 * Data holder for a playback transfer-stream request chosen by start and end time instead of a
 * record file. Callers fill RequestData through data and read a plain or TLS resource address from
 * Response.data; no toString or parsing is defined here.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetPlaybackTransferStreamUrlByTime_inside {

    public static class RequestData {
        public String type;              //请求类型
        public String streamId;          //流id
        public String encrypt;           //加密方式
        public String startTime;         //开始时间
        public String endTime;           //结束时间
        public String productId;         //设备型号
        public String deviceId;          //设备ID
        public String channelId;         //通道ID
        public boolean flowTimeLimit;    //流量限制
        public int flowMode;        //流量的方式
        public boolean rightsLimit;      //权限限制
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
    }

    public static class Response {
        public ResponseData data;
    }

    public GetPlaybackTransferStreamUrlByTime_inside() {}

    public RequestData data = new RequestData();
}
