package com.lorreno.lc_common.rest.client;

import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.lc_common.rest.signature.HttpHsSignature_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP(S) client of the media server (HttpURLConnection), signing each request with
 * HttpHsSignature_inside.
 *
 * Wire format (what a server stand-in matches):
 * - Address: {base}{uri}. base is the host given to setHost/setHost_inside ("host" or "host:port")
 *   with http:// or https:// in front (setHost: type 0 http, any other type https; setHost_inside:
 *   protocol 1 https, else http); a host that already has a scheme is kept as it is. With setIP the
 *   connection goes to that IP (same scheme and port), the Host header and the TLS name check keep
 *   the host's name.
 * - Body: sent as UTF-8 for every method except GET and HEAD (e.g. RestApi.loginRemoteServers:
 *   POST /pcs/v1/things.media.LoginStream, {"data":{}}, application/json). CivilApiRequest_inside:
 *   POST /pcs/v1/{method} with {"data":{...}}; DmsApiRequest_inside: its request line, XML body.
 * - Headers on every request: Content-Type (the given one), Content-MD5 = Base64(MD5(body)) when
 *   the body is not empty, x-pcs-request-id when a request id is given, Connection: keep-alive or
 *   close.
 * - Signed with the user (setAuth / setAuthWithMd5), the SaaS signature:
 *     x-pcs-apiver, x-pcs-client-ua (from the setHost User, "" without one), x-pcs-date
 *     (yyyy-MM-dd'T'HH:mm:ss'Z', GMT), x-pcs-nonce (32 letters and digits), x-pcs-session-id (a
 *     kept session, see below), x-pcs-username, and
 *     x-pcs-signature = Base64(HMAC-SHA256(key, text)), key = lowercase hex MD5 of the password
 *     (setAuthWithMd5 gives that MD5 directly), text = the lines, each ending in "\n":
 *     method, canonical uri, Content-MD5 ("" without body), Content-Type, "x-pcs-apiver:"+v,
 *     "x-pcs-client-ua:"+v, "x-pcs-date:"+v, "x-pcs-nonce:"+v, ["x-pcs-session-id:"+v,]
 *     "x-pcs-username:"+v. The canonical uri is the path, then the query parameters URL-encoded
 *     and sorted by name ("?a=1&b=2").
 * - Signed with an app key instead (setUserAuthInfo with a key and a secret, which wins over the
 *   user): x-hs-apiver, x-hs-contentmd5, x-hs-date (as above), x-hs-auth = the access token, and
 *   Authorization: key="{appKey}", sign="{hex MD5(method\n uri\n x-hs-apiver:v\n
 *   x-hs-contentmd5:v\n x-hs-date:v\n x-hs-auth:v\n appSecret\n)}" (HttpHsSignature_inside.sign).
 * - Without a user and an app key the request goes unsigned.
 * - Kept logins: a keep-alive request sends the session the server gave this base address before,
 *   and a keep-alive answer's x-pcs-session-id header is kept for it (a 401 drops it).
 *   resetAllAliveLogin() forgets every kept session.
 * - The answer: its HTTP status and body text (the error body for a status of 400 and above). No
 *   answer at all (unreachable, timeout) gives null, after the given number of retries.
 */
public class HsviewClient_inside {
    private static final String TAG = "HsviewClient_inside";
    private static final int DEFAULT_TIMEOUT_SEC = 10;
    private static final String SESSION_HEADER = "x-pcs-session-id";

    /** Session ids the servers gave to keep-alive logins, by base address. */
    private static final Map<String, String> sAliveSessions = new ConcurrentHashMap<>();

    private String mBaseUrl = "";
    private String mIP = "";
    private String mUserName = "";
    private String mSignKey = "";
    private String mAppKey = "";
    private String mAppSecret = "";
    private String mAccessToken = "";
    private HsviewClientEnvironment_inside.User mUser = new HsviewClientEnvironment_inside.User();

    public HsviewClient_inside() {
    }

    /**
     * 设置服务地址
     * @param host 地址/域名 ("host" or "host:port")
     * @param type 协议: http（值为0）、https（其他值）
     */
    public void setHost(String host, int type) {
        setHost(host, type, null);
    }

    /**
     * 设置服务地址和客户端信息
     * @param user the x-pcs-client-ua and x-pcs-apiver values; null for none
     */
    public void setHost(String host, int type, HsviewClientEnvironment_inside.User user) {
        mBaseUrl = baseUrl(host, type != 0);
        mUser = user != null ? user : new HsviewClientEnvironment_inside.User();
    }

    /**
     * 设置流媒体入口地址
     * @param protocol 1: https, else http
     */
    public void setHost_inside(String host, int protocol) {
        mBaseUrl = baseUrl(host, protocol == 1);
    }

    /**
     * 指定连接的IP; null or "" connects to the host's own address.
     */
    public void setIP(String ip) {
        mIP = ip == null ? "" : ip.trim();
    }

    /**
     * 设置认证用户名和密码; requests are then signed with the password's MD5.
     */
    public void setAuth(String userName, String password) {
        mUserName = userName == null ? "" : userName;
        mSignKey = TextUtils.isEmpty(password) ? "" : Utils_inside.md5hex(password);
    }

    /**
     * 设置认证用户名和密码的MD5 (lowercase hex)
     */
    public void setAuthWithMd5(String userName, String passwordMd5) {
        mUserName = userName == null ? "" : userName;
        mSignKey = passwordMd5 == null ? "" : passwordMd5;
    }

    /**
     * 设置临时接入对接token: with a key and a secret, requests are signed with them and carry the
     * token; empty values go back to the user signature.
     */
    public void setUserAuthInfo(String appKey, String appSecret, String accessToken) {
        mAppKey = appKey == null ? "" : appKey;
        mAppSecret = appSecret == null ? "" : appSecret;
        mAccessToken = accessToken == null ? "" : accessToken;
    }

    /**
     * 发送请求
     * @param uri         path and query, e.g. "/pcs/v1/things.media.LoginStream"
     * @param method      HTTP method
     * @param body        request body ("" or null for none)
     * @param contentType Content-Type of the body
     * @param timeoutSec  connect and read timeout in seconds (10 when not positive)
     * @param requestId   sent as x-pcs-request-id when not empty
     * @param retryTimes  how many more times to try when the server gives no answer
     * @param keepAlive   keep the connection and the server's login session for later requests
     * @return the answer, or null when there was none
     */
    public HsviewResponse_inside requestWithUri(String uri, String method, String body, String contentType, int timeoutSec, String requestId, int retryTimes, boolean keepAlive) {
        HsviewResponse_inside response = new HsviewResponse_inside();
        if (!send(method, uri, body, contentType, timeoutSec, requestId, retryTimes, keepAlive, response)) {
            return null;
        }
        response.parse();
        return response;
    }

    /**
     * Sends a built request (CivilApiRequest_inside, DmsApiRequest_inside) and parses its answer
     * into the request's response.
     * @return the parsed response, or null when the request can't be built or there was no answer
     */
    public HsviewResponse_inside request(HsviewRequest_inside request, int timeoutSec) {
        if (request == null || !request.build()) {
            LCLogger.e(TAG, "request building fail.");
            return null;
        }
        HsviewResponse_inside response = request.createResponse();
        if (!send(request.getMethod(), request.getUri(), request.getBody(), request.getContentType(), timeoutSec, "", 0, false, response)) {
            return null;
        }
        response.parse();
        return response;
    }

    /**
     * 重置所有长连接登录: forgets the sessions kept for keep-alive requests.
     */
    public static void resetAllAliveLogin() {
        LCLogger.d(TAG, "resetAllAliveLogin: " + sAliveSessions.size());
        sAliveSessions.clear();
    }

    private static String baseUrl(String host, boolean https) {
        String h = host == null ? "" : host.trim();
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        if (h.contains("://")) {
            return h;
        }
        return (https ? "https://" : "http://") + h;
    }

    /** Tries 1 + retryTimes times; false when no attempt got an answer. */
    private boolean send(String method, String uri, String body, String contentType, int timeoutSec, String requestId, int retryTimes, boolean keepAlive, HsviewResponse_inside response) {
        if (TextUtils.isEmpty(mBaseUrl) || mBaseUrl.endsWith("://")) {
            LCLogger.e(TAG, "no host set");
            return false;
        }
        int attempts = 1 + Math.max(0, retryTimes);
        for (int i = 0; i < attempts; i++) {
            try {
                sendOnce(method, uri, body, contentType, timeoutSec, requestId, keepAlive, response);
                return true;
            } catch (Exception e) {
                LCLogger.e(TAG, "request " + uri + " to " + mBaseUrl + " failed: " + e);
            }
        }
        return false;
    }

    private void sendOnce(String method, String uri, String body, String contentType, int timeoutSec, String requestId, boolean keepAlive, HsviewResponse_inside response) throws Exception {
        String httpMethod = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase(Locale.US);
        String path = TextUtils.isEmpty(uri) ? "/" : (uri.startsWith("/") ? uri : "/" + uri);
        String content = body == null ? "" : body;
        String type = contentType == null ? "" : contentType;
        int timeoutMs = (timeoutSec > 0 ? timeoutSec : DEFAULT_TIMEOUT_SEC) * 1000;

        URL hostUrl = new URL(mBaseUrl + path);
        URL url = hostUrl;
        if (!TextUtils.isEmpty(mIP)) {
            url = new URL(hostUrl.getProtocol(), mIP, hostUrl.getPort(), hostUrl.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setRequestMethod(httpMethod);
            if (url != hostUrl) {
                // The server is asked for by name; the TLS certificate is checked against it too.
                conn.setRequestProperty("Host", hostUrl.getAuthority());
                if (conn instanceof HttpsURLConnection) {
                    final String hostName = hostUrl.getHost();
                    ((HttpsURLConnection) conn).setHostnameVerifier((name, session) ->
                            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session));
                }
            }
            conn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
            if (!type.isEmpty()) {
                conn.setRequestProperty("Content-Type", type);
            }
            String contentMd5 = Utils_inside.base64Md5(content);
            if (!contentMd5.isEmpty()) {
                conn.setRequestProperty("Content-MD5", contentMd5);
            }
            if (!TextUtils.isEmpty(requestId)) {
                conn.setRequestProperty("x-pcs-request-id", requestId);
            }
            String session = keepAlive ? sAliveSessions.get(mBaseUrl) : null;
            signRequest(conn, httpMethod, path, contentMd5, type, session);

            boolean withBody = !content.isEmpty() && !"GET".equals(httpMethod) && !"HEAD".equals(httpMethod);
            if (withBody) {
                byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(bytes);
                    os.flush();
                } finally {
                    os.close();
                }
            }

            int code = conn.getResponseCode();
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.setCode(code);
            response.setBody(readAll(is));
            LCLogger.d(TAG, httpMethod + " " + path + " -> " + code);

            if (keepAlive) {
                String newSession = conn.getHeaderField(SESSION_HEADER);
                if (!TextUtils.isEmpty(newSession)) {
                    sAliveSessions.put(mBaseUrl, newSession);
                } else if (code == 401) {
                    sAliveSessions.remove(mBaseUrl);
                }
            }
        } finally {
            // A kept connection goes back to the pool once its answer is read.
            if (!keepAlive) {
                conn.disconnect();
            }
        }
    }

    /** Adds the signature headers (see the class comment); nothing without a user or an app key. */
    private void signRequest(HttpURLConnection conn, String method, String path, String contentMd5, String contentType, String session) throws Exception {
        String apiVersion = mUser.apiVersion == null ? "" : mUser.apiVersion;
        String clientUa = mUser.clientUaInfo == null ? "" : mUser.clientUaInfo;
        HttpHsSignature_inside signature = new HttpHsSignature_inside();
        signature.setMethod(method);
        signature.setUri(path);
        signature.setDate(new Date());
        signature.setNonceCode(Utils_inside.randomString(32));
        signature.setContentMd5(contentMd5);
        signature.setContentType(contentType);

        if (!mAppKey.isEmpty() && !mAppSecret.isEmpty()) {
            signature.setVersion(apiVersion);
            conn.setRequestProperty("x-hs-apiver", apiVersion);
            conn.setRequestProperty("x-hs-contentmd5", contentMd5);
            conn.setRequestProperty("x-hs-date", signature.getDateString());
            conn.setRequestProperty("x-hs-auth", mAccessToken);
            conn.setRequestProperty("Authorization", signature.sign(mAppKey, mAppSecret, mAccessToken));
        } else if (!mUserName.isEmpty()) {
            signature.setSvnRev(apiVersion);
            signature.setClientUaInfo(clientUa);
            signature.setUsername(mUserName);
            conn.setRequestProperty("x-pcs-apiver", apiVersion);
            conn.setRequestProperty("x-pcs-client-ua", clientUa);
            conn.setRequestProperty("x-pcs-date", signature.getDateString());
            conn.setRequestProperty("x-pcs-nonce", signature.getNonceCode());
            if (!TextUtils.isEmpty(session)) {
                signature.setSessionId(session);
                conn.setRequestProperty(SESSION_HEADER, session);
            }
            conn.setRequestProperty("x-pcs-username", mUserName);
            conn.setRequestProperty("x-pcs-signature", signature.signSaas(mSignKey));
        }
    }

    private static String readAll(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }
}
