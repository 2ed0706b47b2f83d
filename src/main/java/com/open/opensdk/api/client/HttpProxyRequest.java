/*
 * Carries one HTTP(S) exchange over HttpURLConnection. createConnection only records whether a
 * host was given, and request refuses to run until it has returned true. request then opens a
 * fresh connection to the full url, applies the timeouts, headers and body, and reads the status,
 * message and body text into an HttpProxyResponse. close turns the flag off again, so request
 * returns null until createConnection succeeds once more.
 */
package com.open.opensdk.api.client;

import com.lorreno.opensdk.api.client.HttpProxyResponse;
import com.lorreno.opensdk.api.utils.BaseLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP(S) exchange of the PaaS routes (Client.requestEx), on HttpURLConnection.
 */
public class HttpProxyRequest {
    private static volatile String urlPrefix = "";

    private final String host;
    private final int port;
    private final int protoType;
    private boolean connected;

    public HttpProxyRequest(String host, int port, int protoType, int accessSource) {
        this.host = host;
        this.port = port;
        this.protoType = protoType;
    }

    /**
     * The prefix of the open API's own routes, as the request gives it.
     */
    public static void setUrlPrefix(String prefix) {
        urlPrefix = prefix;
    }

    /**
     * False without a host.
     */
    public boolean createConnection() {
        // No network traffic happens here; the flag only gates request.
        connected = host != null && !host.isEmpty();
        return connected;
    }

    /**
     * Sends the request with the header lines ("Name: value\r\n") and returns the answer, or null
     * when the server can't be reached.
     */
    public HttpProxyResponse request(String url, String method, String contentType, String headers, String body,
                                     boolean gzip, int timeoutMs, int keepAlive, int index, int priority) {
        if (!connected) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // The url must be absolute, because the host and port given to the constructor are not
            // applied to it.
            conn = (HttpURLConnection) new URL(url).openConnection();
            // timeoutMs applies separately to connecting and to each blocking read, so a whole
            // exchange can take longer than timeoutMs.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", contentType);
            // Only keepAlive 1 asks for keep-alive; any other value sends close.
            conn.setRequestProperty("Connection", keepAlive == 1 ? "keep-alive" : "close");
            // A null headers string throws here and is caught, so request returns null. Lines with
            // no colon, or starting with one, are skipped; for example, "X-Id: 7" sets X-Id to
            // "7".
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    // setRequestProperty replaces an earlier value, so a repeated header name
                    // keeps its last line, and an explicit Content-Type or Connection line
                    // overrides the ones set above.
                    conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            // A body goes out as UTF-8 for every method except GET.
            if (body != null && !"GET".equals(method)) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            HttpProxyResponse response = new HttpProxyResponse();
            response.setRespCode(String.valueOf(conn.getResponseCode()));
            response.setRespMsg(conn.getResponseMessage());
            // For statuses of 400 and above the error stream is read, which can be null; the
            // content then stays "".
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(content);
                }
            }
            response.setRespContent(content.toString(StandardCharsets.UTF_8));
            return response;
        } catch (Exception e) {
            // Timeouts, a malformed url and I/O errors all end as null, the same as an unreachable
            // server.
            BaseLogger.e("HttpProxyRequest " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // The connection is released whether or not the exchange succeeded.
                conn.disconnect();
            }
        }
    }

    public void close() {
        connected = false;
    }
}
