/*
 * Sends BaseRequest objects over HTTP and returns the matching BaseResponse. Each attempt builds
 * the request with the shared static count, sends it and wraps the status and body in the
 * request's own response type; on HTTP 200 it asks that response to parse and resends once if
 * parsing fails. Above Android API level 25, the timing offset and signature are set, the body is
 * encrypted and the reply is decrypted. At 25 and below, the old branches send the body as built,
 * with "opensdk/" removed from the path. request goes through HttpURLConnection and picks its
 * scheme from the host, while requestEx uses HttpProxyRequest and the protocol field.
 */
package com.lorreno.opensdk.api.client;

import android.os.Build;

import com.lorreno.opensdk.api.utils.BaseLogger;
import com.lorreno.opensdk.api.utils.Utils;
import com.lorreno.opensdk.api.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Date;

public class Client {
    private String host;
    private int port;
    private String protocol;
    /**
     * Static, so it is shared by all Client instances. It is passed to every build call and raised
     * only by addCount, so requests built between two addCount calls get the same value.
     */
    private static int count;

    static {
        // A static setting, so it applies to every HttpURLConnection in the process and 3xx
        // replies are followed automatically.
        HttpURLConnection.setFollowRedirects(true);
        count = 0;
    }

    public Client() {
    }

    /**
     * Besides storing the host, passes it to TrustAllX509TrustManager.setHost; setMediaHost only
     * stores it.
     */
    public void setHost(String host) {
        this.host = host;
        TrustAllX509TrustManager.setHost(host);
    }

    public void setMediaHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public void setProtoType(String protoType) {
        this.protocol = protoType;
    }

    /**
     * Takes only a data bean whose class is a nested class named RequestData. The enclosing class
     * name is found by stripping the 12-character "$RequestData" suffix, so Foo$RequestData gives
     * Foo. That class is created with its no-argument constructor, and the bean is set into its
     * public data field. Beans of any other class return null without sending.
     */
    public <T> T request(Object obj, int timeout) throws Exception {
        String requestDataTag = "$RequestData";
        String className = obj.getClass().getName();
        if (!className.endsWith(requestDataTag)) {
            return null;
        } else {
            String requestClassName = className.substring(0, className.length() - requestDataTag.length());
            Class<?> requestClass = Class.forName(requestClassName);
            Object requestObj = requestClass.newInstance();
            Class<?> dataClass = requestObj.getClass();
            Field dataField = dataClass.getField("data");
            dataField.set(requestObj, obj);
            BaseResponse lcMobileResponse = this.request((BaseRequest)requestObj, timeout);
            // Returns the response's public data field only for HTTP 200 with an API code of
            // "1000" or "0". A null response, another status or another code yields null.
            return lcMobileResponse != null && lcMobileResponse.getCode() == 200 && (lcMobileResponse.getApiRetCode().equals("1000") || lcMobileResponse.getApiRetCode().equals("0")) ? (T) lcMobileResponse.getClass().getField("data").get(lcMobileResponse) : null;
        }
    }

    /**
     * Non-200 replies are returned unparsed, and a null from requestOnce, which means build
     * failed, is returned as null. Since retry starts at 1, at most two sends happen; if the
     * second reply also fails to parse, it is returned anyway.
     */
    public <T extends BaseResponse> T request(BaseRequest request, int timeoutMS) throws Exception {
        BaseResponse response = this.requestOnce(request, timeoutMS);
        if (response != null) {
            BaseLogger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
            if (response.getCode() == 200) {
                // 解析失败时重试一次，并解析重试后的响应
                for(int retry = 1; !response.parse(request.getApiId()) && retry != 0; response = this.requestOnce(request, timeoutMS)) {
                    --retry;
                }
            }
        }
        return (T) response;
    }

    /**
     * Same send, parse and resend flow as request, but each attempt goes through requestOnceEx.
     */
    public <T extends BaseResponse> T requestEx(BaseRequest request, int timeoutMS) throws Exception {
        BaseResponse response = this.requestOnceEx(request, timeoutMS);
        if (response != null) {
            BaseLogger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
            if (response.getCode() == 200) {
                int retry = 1;
                while (!response.parse(request.getApiId()) && retry != 0) {
                    --retry;
                    response = this.requestOnceEx(request, timeoutMS);
                }

            }
        }
        return (T) response;
    }

    private BaseResponse requestOnce(BaseRequest request, int timeout) throws Exception {
        if(Build.VERSION.SDK_INT<=25){
            return requestOnceForOld(request, timeout);
        }

        // A false return from build means nothing is sent and the caller gets null.
        if (!request.build(count)) {
            BaseLogger.e("HttpClient--requestOnce--request building fail.");
            return null;
        } else {
            HttpURLConnection urlConnection = null;

            BaseResponse result;
            try {
                String url;
                // The scheme comes only from the host string. A host ending in ":443" gives https;
                // any other host, including one with no port, gives http. The protocol field is
                // not consulted here.
                if (this.host.endsWith(":443")) {
                    url = "https://" + this.host + request.getUri();
                    urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
                } else {
                    url = "http://" + this.host + request.getUri();
                    urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
                }

                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                // The digest covers the plaintext body before encryption below, so Content-MD5
                // describes the unencrypted content.
                byte[] bytes = Utils.getBytesMD5(request.getBody());
                String headMd5 = new String(Base64.getEncoder().encodeToString(bytes));
                urlConnection.setRequestProperty("Content-MD5", headMd5);
                urlConnection.setRequestProperty("Content-Type", request.getContentType());
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty("Accept-Encoding","identity");

                // Zero or a negative value keeps the connection's default timeouts; a positive one
                // sets both connect and read timeouts.
                if (timeout > 0) {
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);
                }

                // Timing offset, signature and remaining headers are set before the output stream
                // is opened, because HttpURLConnection rejects new request properties once
                // connected.
                request.setTimingOffset(new Date());
                request.setSignature(request, request.getNonce());
                request.setHeadvalue(urlConnection, request);

                //body加密
                byte[] body = Utils.cbcEncrypt(request.getBody().getBytes(), Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()), Utils.getBytesMD5(ClientEnvironment.getBodySk()));
                // The CBC key comes from the body AK and SK, and the IV is the 16-byte MD5 of the
                // SK. setBody replaces the plaintext with the Base64 ciphertext, which is what
                // gets written.
                request.setBody((new String(Base64.getEncoder().encodeToString(body))));

                OutputStream os;
                // Only the exact string "POST" sends a body; any other method goes out as GET
                // without one.
                if (request.getMethod().equals("POST")) {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    os = urlConnection.getOutputStream();
                    os.write(request.getBody().getBytes("utf-8"));
                    os.flush();
                    os.close();
                } else {
                    urlConnection.setRequestMethod("GET");
                }

                // getInputStream throws for 4xx and 5xx statuses, so those reach the catch block.
                // Other non-200 codes leave the text empty. Lines are concatenated without their
                // line breaks.
                InputStream is = urlConnection.getInputStream();
                StringBuilder sb = new StringBuilder();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String line;
                    while ((line = r.readLine()) != null) {
                        sb.append(line);
                    }

                    r.close();
                }

                is.close();
                BaseResponse response = request.createResponse();
                response.setCode(urlConnection.getResponseCode());
                response.setDesc(urlConnection.getResponseMessage());

                // 回参解密，失败时使用原文
                String bodyValue = String.valueOf(sb);
                // Uses the same key and IV as the encryption above, so a reply not produced with
                // them, such as plain JSON that is not valid Base64, is kept as read.
                try {
                    String bodyResult = new String(Utils.cbcDecrypt(Base64.getDecoder().decode(bodyValue), Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()), Utils.getBytesMD5(ClientEnvironment.getBodySk())));
                    response.setBody(bodyResult);
                } catch (Exception e) {
                    response.setBody(sb.toString());
                }
                result = response;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            return result;
        }
    }

    /**
     * Used at API level 25 and below. There is no Content-MD5, timing offset or signature, the
     * body goes out as built, and the reply is stored without decryption.
     */
    private BaseResponse requestOnceForOld(BaseRequest request, int timeout) throws Exception {
        if (!request.build(count)) {
            BaseLogger.e("HttpClient--requestOnce--request building fail.");
            return null;
        } else {
            HttpURLConnection urlConnection = null;

            BaseResponse result;
            try {
                String url;
                if (this.host.endsWith(":443")) {
                    // replace removes every "opensdk/" occurrence, so opensdk/getRtspUrl is
                    // requested as getRtspUrl; paths without it are unchanged.
                    url = "https://" + this.host + request.getUri().replace("opensdk/","");
                    urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
                } else {
                    url = "http://" + this.host + request.getUri().replace("opensdk/","");
                    urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
                }

                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                // Sets the request's content type to application/json regardless of what build
                // chose, and the header below reads it back.
                request.setContentType("application/json");
                urlConnection.setRequestProperty("Content-Type", request.getContentType());
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty("Accept-Encoding","identity");
                if (timeout > 0) {
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);
                }

                request.setHeadvalue(urlConnection, request);
                OutputStream os;
                if (request.getMethod().equals("POST")) {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    os = urlConnection.getOutputStream();
                    os.write(request.getBody().getBytes("UTF-8"));
                    os.flush();
                    os.close();
                } else {
                    urlConnection.setRequestMethod("GET");
                }

                InputStream is = urlConnection .getInputStream();
                StringBuilder sb = new StringBuilder();
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                    String line;
                    while ((line = r.readLine()) != null) {
                        sb.append(line);
                    }

                    r.close();
                }

                is.close();
                BaseResponse response = request.createResponse();
                response.setCode(urlConnection.getResponseCode());
                response.setDesc(urlConnection.getResponseMessage());
                response.setBody(sb.toString());
                result = response;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

            }

            return result;
        }
    }

    /**
     * Proxy counterpart of requestOnce above API level 25. It sets the timing offset and
     * signature, encrypts the body and decrypts the reply in the same way, but passes the headers
     * to HttpProxyRequest as the single string from getHeadvalue.
     */
    private BaseResponse requestOnceEx(BaseRequest request, int timeoutMS) throws Exception {
        if(Build.VERSION.SDK_INT<=25){
            return requestOnceExOld(request, timeoutMS);
        }

        if (!request.build(count)) {
            BaseLogger.e("request building fail.");
            return null;
        } else {
            BaseLogger.i("HTTPRequest : " + request.getClass().getSimpleName());
            HttpProxyRequest httpProxyRequest = null;
            // Mode 1 only when the protocol field equals "https" exactly; the same field forms the
            // URL scheme.
            httpProxyRequest = new HttpProxyRequest(this.host, "https".equals(this.getProtocol()) ? 1 : 0);
            String url = this.getProtocol() + "://" + this.host + request.getUri();


            if (!httpProxyRequest.createConnection()) {
                return null;
            } else {
                HttpProxyResponse httpProxyResponse = null;
                BaseResponse response = null;

                try {
                    request.setTimingOffset(new Date());
                    // A static setting on HttpProxyRequest, refreshed from ClientEnvironment
                    // before every send.
                    HttpProxyRequest.setUrlPrefix(ClientEnvironment.getPrefixUri());
                    request.setSignature(request, request.getNonce());
                    String header = request.getHeadvalue(request);

                    //body加密
                    byte[] body = Utils.cbcEncrypt(request.getBody().getBytes(), Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()), Utils.getBytesMD5(ClientEnvironment.getBodySk()));
                    request.setBody((new String(Base64.getEncoder().encodeToString(body))));

                    // Sends POST only for the exact method "POST", otherwise GET, with the
                    // encrypted body; timeoutMS is passed to the proxy unchanged.
                    httpProxyResponse = httpProxyRequest.request(url, request.getMethod().equals("POST") ? "POST" : "GET", request.getContentType(), header, request.getBody(), false, timeoutMS, request.getKeepAlive());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    httpProxyRequest.close();
                }

                // A null proxy reply becomes a null result, which requestEx returns without
                // parsing.
                if (httpProxyResponse == null) {
                    return null;
                } else {
                    response = request.createResponse();
                    response.setCode(httpProxyResponse.getRespCode());
                    response.setDesc(httpProxyResponse.getRespMsg());

                    // 回参解密
                    try {
                        // Decrypts with the same key and IV as above; if decoding or decryption
                        // throws, the proxy's body is kept unchanged.
                        String bodyResult = new String(Utils.cbcDecrypt(Base64.getDecoder().decode(String.valueOf(httpProxyResponse.getBody())), Utils.complexKeyBytes(ClientEnvironment.getBodyAk(), ClientEnvironment.getBodySk()), Utils.getBytesMD5(ClientEnvironment.getBodySk())));
                        response.setBody(bodyResult);
                    } catch (Exception e) {
                        response.setBody(httpProxyResponse.getBody());
                    }
                    return response;
                }
            }
        }
    }

    /**
     * Proxy path for API level 25 and below. It strips "opensdk/" from the path, uses
     * getHeadvalueOld with no timing offset or signature, sends the body as built and stores the
     * reply without decryption.
     */
    private BaseResponse requestOnceExOld( BaseRequest request, int timeoutMS) throws Exception {
        if (!request.build(count)) {
            BaseLogger.e("request building fail.");
            return null;
        } else {
            BaseLogger.i("HTTPRequest : " + request.getClass().getSimpleName());
            HttpProxyRequest httpProxyRequest = null;
            httpProxyRequest = new HttpProxyRequest(this.host, "https".equals(this.getProtocol()) ? 1 : 0);
            String url = this.getProtocol() + "://" + this.host + request.getUri().replace("opensdk/","");


            if (!httpProxyRequest.createConnection()) {
                return null;
            } else {
                HttpProxyResponse httpProxyResponse = null;
                BaseResponse response = null;

                try {
                    HttpProxyRequest.setUrlPrefix(ClientEnvironment.getPrefixUri());
                    String body = request.getBody();
                    String header = request.getHeadvalueOld();
                    request.setContentType("application/json");
                    httpProxyResponse = httpProxyRequest.request(url, request.getMethod().equals("POST") ? "POST" : "GET", request.getContentType(), header, body, false, timeoutMS, request.getKeepAlive());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    httpProxyRequest.close();
                }

                if (httpProxyResponse == null) {
                    return null;
                } else {
                    response = request.createResponse();
                    response.setCode(httpProxyResponse.getRespCode());
                    response.setDesc(httpProxyResponse.getRespMsg());
                    response.setBody(httpProxyResponse.getBody());
                    return response;
                }
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent calls each add exactly one. Only the static
     * initializer sets it, to 0, and after Integer.MAX_VALUE increments it wraps to a negative
     * number.
     */
    public static synchronized void addCount() {
        ++count;
    }
}
