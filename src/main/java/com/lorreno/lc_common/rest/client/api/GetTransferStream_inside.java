/*
 * Builds and decodes a DMS device request for a transfer stream. build writes the request line GET
 * /device/{devId}/transfer-stream, adding /{optional} when it is set, and serializes data.body as
 * an XML body. Both are passed to the inherited buildDmsApi. The Response parses the reply XML
 * into ResponseData only when a body element is found.
 */
package com.lorreno.lc_common.rest.client.api;

import com.lorreno.lc_common.rest.client.DmsApiRequest_inside;
import com.lorreno.lc_common.rest.client.DmsApiResponse_inside;
import com.lorreno.lc_common.rest.client.HsviewResponse_inside;
import com.lorreno.lc_common.rest.utils.HSxml_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

public class GetTransferStream_inside extends DmsApiRequest_inside {

    public static class RequestData {
        public String devId;
        public String optional;
        public final String METHOD = "GET";
        public final String CMD = "transfer-stream";
        public RequestData.Body body = new Body();

        public static class Body {
            public int _nouse;
        }
    }

    public static class Response extends DmsApiResponse_inside {

        public ResponseData data;

        @Override
        public void parse() {
            HSxml_inside xml = new HSxml_inside();
            String subString = Utils_inside.getSubString(getBody(), "<body>", "</body>");
            // The extracted substring only gates parsing; fromXml receives the whole body. When no
            // body element is found, data stays null.
            if(subString != null) {
                data = xml.fromXml(getBody(), ResponseData.class);
            }
        }
    }

    public static class ResponseData {
        public String Resource;
    }

    public GetTransferStream_inside() {
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        String xmlSub = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>" + new HSxml_inside().toXml(data.body) + "</body>";
        StringBuilder url = new StringBuilder("GET /device");
        url.append("/" + data.devId);
        url.append("/transfer-stream");
        // With devId cam1 and optional abc, the line becomes GET /device/cam1/transfer-stream/abc.
        // A null devId is written as the text null.
        if(data.optional != null) {
            url.append("/" + data.optional);
        }
        return buildDmsApi(url.toString(), xmlSub);
    }

    @Override
    public HsviewResponse_inside createResponse() {
        return new GetTransferStream_inside.Response();
    }
}
