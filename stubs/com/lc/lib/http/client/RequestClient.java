// Stand-in for the vendor HTTP library's RequestClient: posts an LCApi call to the API server
// with HttpURLConnection and parses the answer with Gson.
//
// Wire format (plain JSON, chosen here for a server stand-in to answer):
//   POST <host>/pcs/v1/<method>        Content-Type: application/json; charset=utf-8
//   body    {"id": "<requestId, left out when none>", "data": {<request bean, Gson field names>}}
//   answer  {"code": 0, "desc": "", "reminder": "", "data": {<fields of the class given to LCApi.POST>}}
// code 0 is success, any other code an error answer ("desc" and "reminder" optional texts). An
// answer without "code" counts as 0 when the HTTP status is 2xx and as the status otherwise.
// <host> is what the LCApi's host supplier gives ("host", "host:port" or a URL with scheme;
// http:// when none), else the library's default host (setDefaultHost, as an app configures the
// library at start). No host, or a server that can't be reached, fails with BusinessException(-1). An error answer throws BusinessException(code, desc, reminder), or
// comes back as a failed result when the api has setCodeFilterEnable(false).
package com.lc.lib.http.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lc.btl.lf.http.LfResult;
import com.lc.lib.http.http.LCApi;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IApi;
import com.lc.stl.http.IResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class RequestClient {
    private static volatile String defaultHost;

    /** The API server of calls whose api names none. */
    public static void setDefaultHost(String host) {
        defaultHost = host;
    }

    /** requestType of a call made here: a plain HTTP request on a fresh connection. */
    private static final int REQUEST_TYPE = -1;

    private static final int DEFAULT_TIMEOUT = 10000;
    private static final Gson GSON = new Gson();

    public static IResult<?> request(IApi api, Object data) throws BusinessException {
        return request(api, data, DEFAULT_TIMEOUT, null);
    }

    public static IResult<?> request(IApi api, Object data, int timeoutMs) throws BusinessException {
        return request(api, data, timeoutMs, null);
    }

    public static IResult<?> request(IApi api, Object data, int timeoutMs, String requestId) throws BusinessException {
        LCApi lcApi = (LCApi) api;
        String host = lcApi.getHost();
        if (host == null || host.isEmpty()) host = defaultHost;
        if (host == null || host.isEmpty()) {
            throw new BusinessException(-1, "no host for " + lcApi.getMethod(), "", REQUEST_TYPE);
        }
        String base = host.contains("://") ? host : "http://" + host;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        JsonObject body = new JsonObject();
        if (requestId != null) {
            body.addProperty("id", requestId);
        }
        body.add("data", GSON.toJsonTree(data));
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/pcs/v1/" + lcApi.getMethod()).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            return send(conn, body.toString(), lcApi.getResponseData(), lcApi.isCodeFilterEnable());
        } catch (IOException e) {
            throw new BusinessException(-1, String.valueOf(e.getMessage()), "", REQUEST_TYPE);
        }
    }

    /**
     * Posts body on conn and reads the answer in the format above; an error answer throws when
     * codeFilter is set. Also used by IotManager.
     */
    public static <T> LfResult<T> send(HttpURLConnection conn, String body, Class<T> type, boolean codeFilter)
            throws IOException, BusinessException {
        long start = System.currentTimeMillis();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.connect();
        long sslCost = conn instanceof HttpsURLConnection ? System.currentTimeMillis() - start : 0;
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        String text = in == null ? "" : readAll(in);
        conn.disconnect();

        JsonObject answer = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                answer = parsed.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // not JSON: only the HTTP status tells
        }
        int code = answer.has("code") ? answer.get("code").getAsInt() : (status / 100 == 2 ? 0 : status);
        String desc = text(answer, "desc");
        String reminder = text(answer, "reminder");
        if (code != 0 && codeFilter) {
            throw new BusinessException(code, desc, reminder, REQUEST_TYPE);
        }
        JsonElement data = answer.get("data");
        T value = data == null || data.isJsonNull() ? null : GSON.fromJson(data, type);
        long totalCost = System.currentTimeMillis() - start;
        return new LfResult<>(code, desc, reminder, value, REQUEST_TYPE, new IResult.ApiCost(sslCost, totalCost));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
