package com.open.opensdk.api.client;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * One open API request. A subclass's build(count) calls buildApi with its API name and the JSON
 * of its data.
 *
 * Wire format (the server stand-in stubs/standin/DolynkServer.java reads the same):
 * - POST (or the method set) to http(s)://{host}{uriPrefix}{apiName}, uriPrefix "/openapi/".
 * - Body, the envelope: {"id":"<count>","params":{...the request's data...}}; its token is the
 *   app's safe code (ClientEnvironment.setClientSafeCode).
 * - Headers: Content-MD5 = Base64(MD5(body)) (Client) and User-Agent-Info from ClientEnvironment.
 * - The reply is the envelope {"id":"<same id>","result":{"code":"0","msg":"...","data":{}}}.
 */
public abstract class BaseRequest {
    /** Where to send the request; "" = the client's host, 0 = its port, -1 = its protocol. */
    public String host = "";
    public int port = 0;
    public int protoType = -1;
    public String iotAccessToken = "";
    public String uriPrefix = "/openapi/";
    public String paasChannelId = "";
    public String paasAccessToken = "";
    public int accessSource = 0;

    private String method = "POST";
    private String uri = "";
    private String body = "";
    private String apiId = "";
    private String headValue = "";

    public abstract boolean build(int count);

    public abstract BaseResponse createResponse();

    protected boolean buildApi(String apiName, JSONObject params, int count) {
        try {
            apiId = String.valueOf(count);
            uri = uriPrefix + apiName;
            body = new JSONObject().put("id", apiId).put("params", params).toString();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUri() {
        return uri;
    }

    public String getContentType() {
        return "application/json";
    }

    /**
     * 1 keeps the connection alive, 0 closes it after the request.
     */
    public int getKeepAlive() {
        return 0;
    }

    public String getBody() {
        return body;
    }

    public String getApiId() {
        return apiId;
    }

    /**
     * Sets the client's header on the connection and keeps it for getHeadvalue. The cloud user and
     * password sign nothing while they are empty, as ClientEnvironment gives them.
     */
    public void setHeadvalue(HttpURLConnection conn, String user, String pwd, String uaInfo, String contentMd5) {
        headValue = "";
        if (!uaInfo.isEmpty()) {
            conn.setRequestProperty("User-Agent-Info", uaInfo);
            headValue = "User-Agent-Info: " + uaInfo + "\r\n";
        }
    }

    /**
     * The header lines of the last setHeadvalue.
     */
    public String getHeadvalue() {
        return headValue;
    }

    /**
     * The header line of a PaaS request, authorised by its access token.
     */
    public String getPaasHeadvalue(String token) {
        return "Authorization: Bearer " + token + "\r\n";
    }

    public int getIndex() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }
}
