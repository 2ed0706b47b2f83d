/*
 * Data holder for a live transfer-stream address request. RequestData carries owner, device,
 * stream, audio and image options, and the reply gives a plain and a TLS resource address. Nothing
 * here sends or parses.
 */
package com.lorreno.lc_common.rest.client.api;

import java.io.Serializable;

public class GetRealTransferStreamUrl_inside {

    public static class RequestData {
        public String ownerType;
        public String type; //请求类型
        public String design;
        public String owner;
        public String streamId; //流id
        public String encrypt;  //加密方式
        public String productId; //设备型号
        public String deviceId; //设备ID
        public String channelId; //通道ID
        public String skipAuth;
        public int audioType;
        public int imageSize;     // 主码流或者辅码流
        public String assistStream;
        public int videoLimit;
        public boolean timeLimit;
    }

    /**
     * Only the response half is Serializable, so a reply, but not a request, can be written with
     * Java serialization.
     */
    public static class ResponseData implements Serializable {
        public String resource;
        public String tls_resource;
    }

    public static class Response {
        public ResponseData data;
    }

    public GetRealTransferStreamUrl_inside() {}

    public RequestData data = new RequestData();
}
