/*
 * Data holder for a server-configuration query: a request type goes in, and the reply lists
 * services, each with a host, port and type.
 */
package com.lorreno.lc_common.rest.client.api;

import java.util.ArrayList;
import java.util.List;

public class GetServerConfig_inside {

    public static class RequestData {
        public String type;
    }

    public static class ResponseData {
        public static class ServicesElement {
            public String host;
            public int port;
            public String type;
        }
        /**
         * Starts as an empty list, not null, when a ResponseData is built directly.
         */
        public List<ServicesElement> services = new ArrayList<>();
    }

    public static class Response {
        public ResponseData data;
    }

    public GetServerConfig_inside() {
    }

    public RequestData data = new RequestData();
}
