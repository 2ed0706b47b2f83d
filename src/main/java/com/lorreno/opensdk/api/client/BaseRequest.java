package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.RandomStringGenerator;
import com.lorreno.opensdk.api.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One open API request. A subclass's build(count) calls buildApi with its API name and the JSON of
 * its data.
 *
 * Wire format (the server stand-in stubs/standin/OpenApiServer.java reads the same):
 * - POST to http(s)://{host}{ClientEnvironment.getPrefixUri()}{apiName}, e.g.
 *   "/openapi/opensdk/deviceInfo"; https only when the host ends in ":443".
 * - Plain body, the envelope: {"id":"<count>","params":{...the request's data...}}.
 * - Client sends it encrypted: body = Base64(AES/CBC/PKCS7(plain body, key =
 *   Utils.complexKeyBytes(bodyAk, bodySk), iv = MD5(bodySk))), header Content-MD5 =
 *   Base64(MD5(plain body)); bodyAk and bodySk are ClientEnvironment's ("" unless set).
 * - Headers App-Id, Access-Key, Client-Type, Client-Mac, Client-Version, Client-Safe-Code,
 *   Sdk-Version from ClientEnvironment, and Time (seconds), Nonce and Sign = lowercase hex
 *   MD5("ak:time:nonce:sk") once signed.
 * - The reply (plain JSON, or encrypted like the request) is the envelope
 *   {"id":"<same id>","code":"0","msg":"...","data":{...}}: code "0" is success, any other code
 *   is the server's error (BaseResponse).
 */
public abstract class BaseRequest {
    private String uri = "";
    private String body = "";
    private String contentType = "application/json";
    private String apiId = "";
    private String nonce = "";
    private int keepAlive;
    private long time;
    private String sign = "";

    public abstract boolean build(int count);

    public abstract BaseResponse createResponse();

    /**
     * flag "T" asks to keep the connection alive (native path only), "F" not.
     */
    protected boolean buildApi(String apiName, String json, int count, String flag) {
        try {
            apiId = String.valueOf(count);
            nonce = RandomStringGenerator.getRandomStr(32);
            keepAlive = "T".equals(flag) ? 1 : 0;
            uri = ClientEnvironment.getPrefixUri() + apiName;
            JSONObject envelope = new JSONObject();
            envelope.put("id", apiId);
            envelope.put("params", new JSONObject(json));
            body = envelope.toString();
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getMethod() {
        return "POST";
    }

    public String getApiId() {
        return apiId;
    }

    public String getNonce() {
        return nonce;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setTimingOffset(Date date) {
        time = date.getTime() / 1000;
    }

    public void setSignature(BaseRequest request, String nonce) {
        request.sign = Utils.getMD5(ClientEnvironment.getAk() + ":" + request.time + ":" + nonce + ":" + ClientEnvironment.getSk());
    }

    public void setHeadvalue(HttpURLConnection connection, BaseRequest request) {
        for (Map.Entry<String, String> header : request.headers(true).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /** The headers as "Name: value\r\n" lines. */
    public String getHeadvalue(BaseRequest request) {
        return headerText(request.headers(true));
    }

    /** The headers without Time, Nonce and Sign. */
    public String getHeadvalueOld() {
        return headerText(headers(false));
    }

    private Map<String, String> headers(boolean signed) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("App-Id", ClientEnvironment.getAppId());
        headers.put("Access-Key", ClientEnvironment.getAk());
        headers.put("Client-Type", ClientEnvironment.getClientType());
        headers.put("Client-Mac", ClientEnvironment.getClientMac());
        headers.put("Client-Version", ClientEnvironment.getClientVersion());
        headers.put("Client-Safe-Code", ClientEnvironment.getClientSafeCode());
        headers.put("Sdk-Version", ClientEnvironment.getSdkVersion());
        if (signed) {
            headers.put("Time", String.valueOf(time));
            headers.put("Nonce", nonce);
            headers.put("Sign", sign);
        }
        return headers;
    }

    private static String headerText(Map<String, String> headers) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        return text.toString();
    }
}
