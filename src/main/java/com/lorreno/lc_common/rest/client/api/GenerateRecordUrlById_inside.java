/*
 * Plain data holder for a request that asks for a record's download address. Callers fill the
 * public RequestData fields through data and read the reply from Response.data as a url plus the
 * token used inside it. No sending, serializing or parsing is done here.
 */
package com.lorreno.lc_common.rest.client.api;

public class GenerateRecordUrlById_inside {

    public static class RequestData {
        /**
         * 设备id
         */
        public String deviceId;
        /**
         * 频道号
         */
        public String channelId;
        /**
         * 设备型号
         */
        public String productId;
        /**
         * 录制文件ID
         */
        public long recordId;
        /**
         * 录制文件path
         */
        public String recordPath;
        /**
         * 账号所在的服务器区域
         */
        public String region;
        /**
         * 加密类型
         */
        public String type;

    }

    public static class ResponseData {
        /**
         * 录像下载地址
         */
        public String url;
        /**
         * url中的访问token
         */
        public String token;
    }

    public static class Response {
        /**
         * Null until code outside this class assigns it, since nothing here parses a reply.
         */
        public ResponseData data;
    }

    public GenerateRecordUrlById_inside() {
    }

    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

}
