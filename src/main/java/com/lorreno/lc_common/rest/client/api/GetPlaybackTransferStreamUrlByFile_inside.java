/*
 * Data holder for a playback transfer-stream request keyed by a record file. RequestData carries
 * record and device identifiers, encryption, flow limits and a quic setting. ResponseData returns
 * plain, TLS and quic addresses. Both halves define toString for logging; sending and parsing
 * happen outside this class.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetPlaybackTransferStreamUrlByFile_inside {

    public static class RequestData {
        public String type;
        public String recordId;
        public String encrypt;
        public String deviceId;
        public String channelId;
        public String productId;
        public boolean flowTimeLimit;
        public int flowMode;
        /**
         * quic is a String, unlike the two boolean limit fields.
         */
        public String quic;
        public boolean rightsLimit;

        @Override
        public String toString() {
            // rightsLimit prints inside quotes although it is a boolean, e.g. rightsLimit='true',
            // while flowTimeLimit prints bare, as flowTimeLimit=false.
            return "RequestData{" +
                    "recordId='" + recordId + '\'' +
                    ", encrypt='" + encrypt + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", type='" + type + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", flowTimeLimit=" + flowTimeLimit +
                    ", flowMode=" + flowMode +
                    ", quic='" + quic + '\'' +
                    ", rightsLimit='" + rightsLimit + '\'' +
                    '}';
        }
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
        public String quic_resource;
        public String quic_internal_resource;

        @Override
        public String toString() {
            return "ResponseData{" +
                    "resource='" + resource + '\''  +
                    ", tls_resource='" + tls_resource + '\'' +
                    ", quic_resource='" + quic_resource + '\'' +
                    ", quic_internal_resource='" + quic_internal_resource + '\'' +
                    '}';
        }
    }

    public static class Response {
        public ResponseData data;
    }

    public GetPlaybackTransferStreamUrlByFile_inside() {}

    public RequestData data = new RequestData();
}
