package com.lorreno.lc_common.rest.client;

/**
 * The answer to one HsviewClient_inside request: the HTTP status and the body text. The client
 * calls parse() once both are set; a subclass reads the body there.
 */
public class HsviewResponse_inside {
    private int code;
    private String body = "";

    /** HTTP 状态码 */
    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    /** 响应内容 (UTF-8 text, "" when empty) */
    public String getBody() {
        return body;
    }

    void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    /** Reads the body; a plain response keeps only the code and the text. */
    public void parse() {
    }
}
