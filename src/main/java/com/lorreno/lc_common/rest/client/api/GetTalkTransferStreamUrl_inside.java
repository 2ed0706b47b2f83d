/*
 * Data holder for a talk transfer-stream address request. RequestData carries device, stream,
 * encryption, audio and talk-type settings, and the reply gives a plain and a TLS resource
 * address. Nothing here sends or parses.
 */
package com.lorreno.lc_common.rest.client.api;

public class GetTalkTransferStreamUrl_inside {

    public static class RequestData {
        public String type;
        public String design;
        public String streamId;
        public String encrypt;
        public String productId;
        public String deviceId;
        public String channelId;
        public String assistStream;
        public int audioType;
        public String deviceType;
        public String talkType;
    }

    public static class ResponseData {
        public String resource;
        public String tls_resource;
    }

    public static class Response {
        public ResponseData data;
    }

    public GetTalkTransferStreamUrl_inside() {
    }

    public RequestData data = new RequestData();
}
