/*
 * Data holder for a download-stream request chosen by a time range rather than a file. RequestData
 * carries the stream id, encryption, start and end time, device identifiers, file type and bind
 * identifiers. The response offers plain, internal, TLS, IPv6 and IPv6 TLS addresses with a
 * region.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetDownloadStreamUrlByTime_inside {

    public static class RequestData {
        public String type;              //请求类型
        public String streamId;          //流id
        public String encrypt;           //加密方式
        /**
         * Start and end times are plain strings; no format is checked or applied here.
         */
        public String startTime;         //开始时间
        public String endTime;           //结束时间
        public String productId;         //设备型号
        public String deviceId;          //设备ID
        public String channelId;         //通道ID
        public String fileType;     //录像文件类型
        public int fileDuration;
        public String bindDid;
        public String bindCid;
        public String bindPid;
    }

    public static class ResponseData {
        public String resource;
        public String internal_resource;
        public String tls_resource;
        public String region;
        public String ipv6_resource;
        public String ipv6_tls_resource;

        /**
         * Only the response half has toString; RequestData keeps Object's default output.
         */
        @Override
        public String toString() {
            return "ResponseData{" +
                    "resource='" + resource + '\'' +
                    "internal_resource='" + internal_resource + '\'' +
                    ", tls_resource='" + tls_resource + '\'' +
                    ", region='" + region + '\'' +
                    ", ipv6_resource='" + ipv6_resource + '\'' +
                    ", ipv6_tls_resource='" + ipv6_tls_resource + '\'' +
                    '}';
        }
    }

    public static class Response {
        public ResponseData data;
    }

    public GetDownloadStreamUrlByTime_inside() {}

    public RequestData data = new RequestData();
}
