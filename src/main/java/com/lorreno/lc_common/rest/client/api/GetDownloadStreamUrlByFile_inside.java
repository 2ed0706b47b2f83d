/*
 * Data holder for a download-stream request keyed by a record file. RequestData carries the
 * record, device and bind identifiers plus the file duration and type. ResponseData holds several
 * alternative stream addresses (plain, internal, TLS, IPv6 and IPv6 TLS) with a region. Both
 * halves override toString for logging; nothing here sends or parses.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetDownloadStreamUrlByFile_inside {

    public static class RequestData {
        public String type;
        public String recordId;
        public String encrypt;
        public String deviceId;
        public String channelId;
        public String productId;
        public int fileDuration;
        public int fileType;
        public String bindDid;
        public String bindCid;
        public String bindPid;

        @Override
        public String toString() {
            // Fields print in a different order from their declaration: recordId comes first and
            // type fourth. String fields are quoted, while the two int fields print bare, e.g.
            // fileDuration=30.
            return "RequestData{" +
                    "recordId='" + recordId + '\'' +
                    ", encrypt='" + encrypt + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", type='" + type + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", fileDuration=" + fileDuration +
                    ", fileType=" + fileType +
                    ", bindDid='" + bindDid + '\'' +
                    ", bindCid='" + bindCid + '\'' +
                    ", bindPid='" + bindPid + '\'' +
                    '}';
        }
    }

    public static class ResponseData {
        public String resource;
        public String internal_resource;
        public String tls_resource;
        public String region;
        public String ipv6_resource;
        public String ipv6_tls_resource;

        @Override
        public String toString() {
            return "ResponseData{" +
                    "resource='" + resource + '\''  +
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

    public GetDownloadStreamUrlByFile_inside() {}

    /**
     * Created eagerly so callers can set fields directly on data without a null check.
     */
    public RequestData data = new RequestData();
}
