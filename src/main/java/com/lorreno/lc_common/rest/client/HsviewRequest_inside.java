package com.lorreno.lc_common.rest.client;

/**
 * One request that HsviewClient_inside.request sends: build() fills the method, uri, body and
 * content type, createResponse() gives the response that reads the answer.
 */
public abstract class HsviewRequest_inside {
    private String method = "POST";
    private String uri = "";
    private String body = "";
    private String contentType = "application/json";

    /** Fills the request; false when it can't be built. */
    public abstract boolean build();

    /** The response to fill with the answer. */
    public abstract HsviewResponse_inside createResponse();

    protected void setRequest(String method, String uri, String body, String contentType) {
        this.method = method;
        this.uri = uri;
        this.body = body;
        this.contentType = contentType;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }
}
