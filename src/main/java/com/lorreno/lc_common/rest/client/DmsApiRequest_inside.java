package com.lorreno.lc_common.rest.client;

/**
 * An XML ("dms") API request, given as a request line such as "GET /device/{devId}/transfer-stream"
 * and an XML body (application/xml). A GET carries no body: HttpURLConnection can't send one.
 */
public abstract class DmsApiRequest_inside extends HsviewRequest_inside {

    /**
     * @param requestLine "METHOD /path"
     * @param xmlBody     请求内容
     * @return false when the request line has no method and path
     */
    protected boolean buildDmsApi(String requestLine, String xmlBody) {
        if (requestLine == null) {
            return false;
        }
        String[] parts = requestLine.trim().split("\\s+");
        if (parts.length < 2 || !parts[1].startsWith("/")) {
            return false;
        }
        setRequest(parts[0].toUpperCase(java.util.Locale.US), parts[1], xmlBody, "application/xml");
        return true;
    }
}
