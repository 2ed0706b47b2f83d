/*
 * Sends API requests over HTTP or HTTPS and turns each reply into a response object made by the
 * request itself. A caller first sets a default host, port and protocol, and each send fills in
 * whichever of these the request leaves unset before building a URL, adding headers, writing the
 * body and reading the reply. There are three send paths. A direct HttpURLConnection path, a
 * variant of it that also records network time into a caller's array, and a path through
 * HttpProxyRequest that rewrites the URL and method for certain request class names. The public
 * request methods resend once when a 200 reply fails to parse. One overload maps a nested
 * RequestData object to its outer request class by reflection.
 */
package com.open.opensdk.api.client;

import android.text.TextUtils;

import com.lorreno.opensdk.api.client.HttpProxyResponse;
import com.lorreno.opensdk.api.utils.BaseLogger;
import com.open.opensdk.api.utils.Utils;
import com.open.opensdk.api.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Holds per-instance defaults that are copied into requests whose own host, port or protocol are
 * unset, plus a process-wide counter handed to every request build.
 */
public class Client {
    private String host;
    private int port;

    /**
     * Protocol codes stored in protoType. A request whose protoType is -1 takes this client's
     * value instead.
     */
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;
    private int protoType = PROTO_HTTP;
    /**
     * Shared by all instances. addCount is the only method that changes it, and each send passes
     * its current value to req.build.
     */
    private static int count;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Lazily set-up TLS state shared by all HTTPS connections from this class. The nested class is
     * loaded, and the context created, only on first use.
     */
    private static class SingletonHolder {
        private static SSLContext context = null;

        static {
            try {
                // init with three nulls uses the platform's default key managers, trust managers
                // and random source. An exception here is printed and not rethrown.
                context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static SSLSocketFactory factory = null;
        /**
         * Double-checked creation of one cached socket factory. requestOnce hands it only to
         * keep-alive requests, while the other requests ask the context for a factory on every
         * call.
         */
        public static SSLSocketFactory getSSLSocketFactory() {
            if (factory == null) {
                synchronized (SingletonHolder.class) {
                    if (factory == null) {
                        factory = context.getSocketFactory();
                    }
                }
            }
            return factory;
        }
    }


    static {
        // setFollowRedirects is static, so every HttpURLConnection created in the process after
        // this class loads follows redirects, not just this client's.
        HttpURLConnection.setFollowRedirects(true);
        count = 0;
    }

    /**
     * Synchronized on the class so that increments from several threads are not lost.
     */
    static synchronized public void addCount() {
        ++Client.count;
    }

    /**
     * Pulls out the value of the first "token" key by scanning for quotes rather than parsing
     * JSON. For {"token":"Bearer abc"}, "token" is found at 1, the next quote after index 8 is at
     * 9, so reading starts at 10, and the closing quote at 20 gives "Bearer abc". It returns null
     * for a null body, a missing key, or a missing opening or closing quote.
     */
    private String parseTokenFormReqBody(String reqBody) {
        if (reqBody == null)
            return null;
        String target = "\"token\"";
        int idx1 = reqBody.indexOf(target);
        if (idx1 >= 0 && idx1 < reqBody.length()) {
            // Takes the text between the next two quotes after the key, so whitespace or a colon
            // between them is skipped.
            idx1 = reqBody.indexOf("\"", idx1 + target.length());
            if (idx1 >= 0 && idx1 < reqBody.length()) {
                idx1++;
                int idx2 = reqBody.indexOf("\"", idx1);
                if (idx2 >= 0 && idx2 < reqBody.length())
                    return reqBody.substring(idx1, idx2);
            }
        }
        return null;
    }

    /**
     * Direct send path. It returns null when the request fails to build, throws on connection or
     * I/O errors, and otherwise returns the status, message and body of the reply. request calls
     * it again on the same req for a resend.
     */
    private BaseResponse requestOnce(BaseRequest req, int timeout) throws Exception {
        if (!req.build(count)) {
            BaseLogger.e("Client request building fail.");
            return null;
        }
        String strUrl;

        BaseLogger.i("Client HTTPRequest : " + req.getClass().getSimpleName());
        BaseLogger.d("Client requestOnce method:" + req.getMethod() + ",uri:" + req.getUri());

        BaseLogger.d("jdoe HTTPRequest : before change default[host:" + host + ",port" + port + ",prototype:" + protoType + "][req(" + req.host + req.port + req.protoType + ")]");
        // An empty host, protoType -1 and port 0 mean "unset" and are replaced by this client's
        // defaults. The request object itself is changed, so a resend reuses the filled-in values.
        if (req.host.isEmpty())
            req.host = host;
        if (req.protoType == -1)
            req.protoType = protoType;
        if (req.port == 0)
            req.port = port;

        // Records the target host on the trust manager before any HTTPS connection is opened.
        com.open.opensdk.api.utils.ssl.TrustAllX509TrustManager.setHost(req.host);
        strUrl = buildStrUrl(req);

        HttpURLConnection conn = null;
        try {
            if(strUrl.indexOf("https://")>=0) {
                conn = (HttpURLConnection) new URL(strUrl).openConnection();
                ((HttpsURLConnection)conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());//验证域名
                // Keep-alive requests share the one cached factory from SingletonHolder, while the
                // others take a factory from the context on each call.
                if (req.getKeepAlive() == 1)
                    ((HttpsURLConnection)conn).setSSLSocketFactory(SingletonHolder.getSSLSocketFactory());
                else
                    ((HttpsURLConnection)conn).setSSLSocketFactory(SingletonHolder.context.getSocketFactory());
            }
            else {
                conn = (HttpURLConnection) new URL(strUrl).openConnection();
            }
            BaseLogger.d("Client requestOnce url:" + strUrl);
            conn.setDoInput(true);	// Read is allowed
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", req.getContentType());
            // The Connection header follows the request's keep-alive flag. Only the value 1 means
            // keep-alive.
            conn.setRequestProperty("Connection", req.getKeepAlive() == 1 ? "keep-alive" : "close");
            // These two headers are added only when ClientEnvironment holds non-empty values for
            // them.
            if(!TextUtils.isEmpty(ClientEnvironment.getCosAuth()))
                conn.setRequestProperty("CosAuth", ClientEnvironment.getCosAuth());//设置cos请求头
            if(!TextUtils.isEmpty(ClientEnvironment.getCosReqVer())) {
                conn.setRequestProperty("cos-request-version", ClientEnvironment.getCosReqVer());
            }
            String reqBody = req.getBody();
            // A token found in the body goes into Authorization only if it contains "Bearer". A
            // later Authorization set from iotAccessToken replaces it, because setRequestProperty
            // overwrites.
            String reqToken = parseTokenFormReqBody(reqBody);
            if(reqToken!=null && (reqToken.contains("Bearer"))){
                conn.setRequestProperty("Authorization",reqToken);
            }
            // A timeout of zero or less leaves the connection's own connect and read timeouts in
            // place.
            if (timeout > 0) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            // The digest is computed over the body string and also passed to setHeadvalue, so the
            // request's own header logic can use the same value.
            String content_md5 = Utils.base64Md5(req.getBody());
            conn.setRequestProperty("Content-MD5",content_md5);
            // With no iotAccessToken, the request writes its own headers from the environment's
            // user, password and UA info. Otherwise the token alone becomes Authorization.
            if(TextUtils.isEmpty(req.iotAccessToken))
                req.setHeadvalue(conn,ClientEnvironment.getDcloudUser(),ClientEnvironment.getDclouPwd(), ClientEnvironment.getClientUaInfo(),content_md5);
            else
                conn.setRequestProperty("Authorization",req.iotAccessToken);
            // Only the exact string "POST" sends a body, encoded as UTF-8. Any other method is
            // sent as GET with no body.
            if (req.getMethod().equals("POST")) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);//POST
                OutputStream os = conn.getOutputStream();
                os.write(req.getBody().getBytes("UTF-8"));
                os.flush();
                os.close();
            } else {
                conn.setRequestMethod("GET");
            }
            InputStream is;
            is = conn.getInputStream();
            StringBuilder response = new StringBuilder();
            // The body is read only for status 200. Any other status that gets this far yields an
            // empty body string.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line body is joined with no
                    // separators.
                    response.append(line);
                }
                br.close();
            }
            is.close();
            BaseLogger.d("Client requestOnce response, url:"+strUrl+" ,code:" + conn.getResponseCode() + ",msg:" + conn.getResponseMessage() + ",body:" + response.toString());
            // The request creates the response, so callers get the subtype that matches the
            // request and can parse it.
            BaseResponse resp = req.createResponse();
            resp.setCode(conn.getResponseCode());
            resp.setDesc(conn.getResponseMessage());
            resp.setBody(response.toString());
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private String buildStrUrl(BaseRequest req){
        String strUrl;
        String nldomain_axb = null;
        boolean isSSl = false;
        boolean portInHost = false;
        int strPos_https = req.host.indexOf("https://");
        int strPos_http = req.host.indexOf("http://");
        if ( strPos_https >= 0 ) {
            // The colon search starts after the scheme, so the scheme's own colon does not count
            // as a port.
            if ( req.host.indexOf(":","https://".length()) >= 0 )
                portInHost = true;
            nldomain_axb = req.host.substring(strPos_https + String.valueOf("https://").length(), req.host.length());
            isSSl = true;
        } else if ( strPos_http >= 0 ) {
            if ( req.host.indexOf(":","http://".length()) >= 0 )
                portInHost = true;
            nldomain_axb = req.host.substring(strPos_http + String.valueOf("http://").length(), req.host.length());
        }else {
            if ( req.host.endsWith(":443") || (req.protoType == PROTO_HTTPS))
                isSSl = true;
            if ( req.host.indexOf(":") >= 0 )
                portInHost = true;
            nldomain_axb = req.host;
        }

        if ( isSSl )
            if(portInHost || (req.port == 0 ))
                strUrl = "https://" + nldomain_axb + req.getUri();
            else
                strUrl = "https://" + nldomain_axb + ":" + req.port + req.getUri();
        else
            if( portInHost||  (req.port == 0))
                strUrl = "http://" + nldomain_axb + req.getUri();
            else
                strUrl = "http://" + nldomain_axb + ":" + req.port + req.getUri();

        return strUrl;
    }

    /**
     * Proxy send path. It fills defaults as requestOnce does, builds a URL, opens an
     * HttpProxyRequest and returns null if the connection cannot be made or the proxy returns no
     * response.
     */
    private BaseResponse requestOnceEx(BaseRequest req, int timeout) throws Exception {
        if(!req.build(count)) {
            BaseLogger.e("request building fail.");
            return null;
        }

        BaseLogger.i("HTTPRequest : " + req.getClass().getSimpleName());

        BaseLogger.d("jdoe HTTPRequest : before change default[host:" + host + ",port" + port + ",prototype:" + protoType + "][req(" + req.host + req.port + req.protoType + ")]");
        if (req.host.isEmpty())
            req.host = host;
        if (req.protoType == -1)
            req.protoType = protoType;
        if (req.port == 0)
            req.port = port;

        String strUrl = "";
        String headValue;

        com.open.opensdk.api.utils.ssl.TrustAllX509TrustManager.setHost(req.host);
        HttpProxyRequest proxyReq = new HttpProxyRequest(req.host, req.port, req.protoType, req.accessSource);

        // Default URL for request classes not named below. It adds no port, and only protoType 0
        // gives http.
        if (req.protoType == 0)
            strUrl = "http" + "://" + req.host + req.getUri();
        else
            strUrl = "https" + "://" + req.host + req.getUri();
        if (proxyReq.createConnection() == false)
            return null;
        BaseLogger.d("jdoe HTTPRequest : before strUrl[" + strUrl + "]");
        // Routes by simple class name, so renaming one of these request classes sends it to the
        // default URL and method instead. In each branch, a host without a colon gets ":" plus
        // req.port, while a host with one is used as it is.
        if (req.getClass().getSimpleName().equals("ControlMovePTZ")) {
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + req.uriPrefix + "controlMovePTZ";
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  req.uriPrefix + "controlMovePTZ";
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + req.uriPrefix + "controlMovePTZ";
                else
                    strUrl = "http" + "://" + req.host + req.uriPrefix + "controlMovePTZ";
            }
        } else if (req.getClass().getSimpleName().equals("PaaSPTZMove")) {
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + "/things/operation/ptz/move/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  "/things/operation/ptz/move/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + "/things/operation/ptz/move/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + "/things/operation/ptz/move/channels/" + req.paasChannelId;
            }
            // The request method is changed on req itself, so a resend keeps it.
            req.setMethod("PUT");
        } else if (req.getClass().getSimpleName().equals("PaaSPTZStepMove")) {
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + "/things/operation/ptz/step/move/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSStreamUrlChannelTalk")) {	/*请求URL需要添加通道ID*/
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + ClientEnvironment.getMediaUrlPrefix() + "/talk/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  ClientEnvironment.getMediaUrlPrefix() + "/talk/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ClientEnvironment.getMediaUrlPrefix() + "/talk/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + ClientEnvironment.getMediaUrlPrefix() + "/talk/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSStreamUrlDeviceTalk")) {	/*请求URL需要添加设备ID*/
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + ClientEnvironment.getMediaUrlPrefix() + "/talk/devices/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  ClientEnvironment.getMediaUrlPrefix() + "/talk/devices/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ClientEnvironment.getMediaUrlPrefix() + "/talk/devices/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + ClientEnvironment.getMediaUrlPrefix() + "/talk/devices/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSStreamUrlFilePlayback")) {	/*请求获取文件播放url, 请求URL需要添加通道ID*/
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + ClientEnvironment.getMediaUrlPrefix() + "/v2/fileplayback/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  ClientEnvironment.getMediaUrlPrefix() + "/v2/fileplayback/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ClientEnvironment.getMediaUrlPrefix() + "/v2/fileplayback/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + ClientEnvironment.getMediaUrlPrefix() + "/v2/fileplayback/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSStreamUrlTimePlayback")){
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + ClientEnvironment.getMediaUrlPrefix() + "/v2/playback/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  ClientEnvironment.getMediaUrlPrefix() + "/v2/playback/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ClientEnvironment.getMediaUrlPrefix() + "/v2/playback/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + ClientEnvironment.getMediaUrlPrefix() + "/v2/playback/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSStreamUrlVisualTalk")) {	/*请求URL需要添加通道ID*/
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + ClientEnvironment.getMediaUrlPrefix() + "/visualtalk/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  ClientEnvironment.getMediaUrlPrefix() + "/visualtalk/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ClientEnvironment.getMediaUrlPrefix() + "/visualtalk/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + ClientEnvironment.getMediaUrlPrefix() + "/visualtalk/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSStreamUrlReal")) {	/*请求URL需要添加通道ID*/
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + ClientEnvironment.getMediaUrlPrefix() + "/real/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  ClientEnvironment.getMediaUrlPrefix() + "/real/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ClientEnvironment.getMediaUrlPrefix() + "/real/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + ClientEnvironment.getMediaUrlPrefix() + "/real/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSGenerateRecordUrlById")) {
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + "/storage/records/generateRecordUrlById/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        } else if (req.getClass().getSimpleName().equals("PaaSGenerateThirdRecordUrl")) {
            if (req.host.indexOf(":") < 0)	{/*没有包含端口, 使用默认参数*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + ":" + req.port + "/storage/records/generateThirdRecordUrl/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host + ":" + req.port +  "/storage/records/generateThirdRecordUrl/channels/" + req.paasChannelId;
            } else {	/*包含端口, 直接使用*/
                if ( req.protoType != 0 )
                    strUrl = "http" + "s://" + req.host + "/storage/records/generateThirdRecordUrl/channels/" + req.paasChannelId;
                else
                    strUrl = "http" + "://" + req.host  + "/storage/records/generateThirdRecordUrl/channels/" + req.paasChannelId;
            }
            req.setMethod("POST");
        }
        BaseLogger.d("jdoe HTTPRequest : after strUrl[" + strUrl + "]");
        // setUrlPrefix is called on the class, not on proxyReq, so the prefix is shared by every
        // HttpProxyRequest.
        HttpProxyRequest.setUrlPrefix(req.uriPrefix);
        // A non-empty PaaS access token selects the PaaS header form, and otherwise the request's
        // standard header value is used. paasAccessToken must not be null here.
        if (req.paasAccessToken.length() > 0)
            headValue = req.getPaasHeadvalue(req.paasAccessToken);
        else {
            headValue = req.getHeadvalue();
        }
        try {
            // Sends the fully built URL with the method, content type, header value, body,
            // timeout, keep-alive flag, index and priority taken from the request.
            HttpProxyResponse proxyResp = proxyReq.request(strUrl, req.getMethod(), req.getContentType(), headValue,
                    req.getBody(), false, timeout, req.getKeepAlive(), req.getIndex(), req.getPriority());
            if (proxyResp == null)
                return null;
            BaseResponse resp = req.createResponse();
            resp.setCode(proxyResp.getRespCode());
            resp.setDesc(proxyResp.getRespMsg());
            resp.setBody(proxyResp.getBody());
            return resp;
        } finally {
            proxyReq.close();
        }
    }

    /**
     * Timed variant of requestOnce. It always sends Connection: close, always takes a fresh
     * factory from the context, puts any body token into Authorization even without "Bearer", and
     * always lets the request set headers. time_costs must have at least one element.
     */
    private BaseResponse requestOnce_cost(BaseRequest req, long cost[], long time_costs[], int timeout) throws Exception {
        if (!req.build(count)) {
            BaseLogger.e("request building fail.");
            return null;
        }
        String strUrl;

        BaseLogger.i("HTTPRequest : " + req.getClass().getSimpleName());

        BaseLogger.d("jdoe HTTPRequest : before change default[host:" + host + ",port" + port + ",prototype:" + protoType + "][req(" + req.host + req.port + req.protoType + ")]");
        if (req.host.isEmpty())
            req.host = host;
        if (req.protoType == -1)
            req.protoType = protoType;
        if (req.port == 0)
            req.port = port;

        strUrl = buildStrUrl(req);

        HttpURLConnection conn = null;
        try {
            if(strUrl.indexOf("https://")>=0) {
                conn = (HttpURLConnection) new URL(strUrl).openConnection();
                ((HttpsURLConnection)conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());//验证域名
                ((HttpsURLConnection)conn).setSSLSocketFactory(SingletonHolder.context.getSocketFactory());
            }
            else {
                conn = (HttpURLConnection) new URL(strUrl).openConnection();
            }
            conn.setDoInput(true);	// Read is allowed
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", req.getContentType());
            conn.setRequestProperty("Connection", "close");
            if(!TextUtils.isEmpty(ClientEnvironment.getCosAuth()))
                conn.setRequestProperty("CosAuth", ClientEnvironment.getCosAuth());//设置cos请求头
            if(!TextUtils.isEmpty(ClientEnvironment.getCosReqVer())) {
                conn.setRequestProperty("cos-request-version", ClientEnvironment.getCosReqVer());
            }
            String reqBody = req.getBody();
            String reqToken = parseTokenFormReqBody(reqBody);
            if(reqToken!=null){
                conn.setRequestProperty("Authorization",reqToken);
            }
            if (timeout > 0) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }

            String content_md5 = Utils.base64Md5(req.getBody());
            conn.setRequestProperty("Content-MD5",content_md5);
            req.setHeadvalue(conn,ClientEnvironment.getDcloudUser(),ClientEnvironment.getDclouPwd(),ClientEnvironment.getClientUaInfo(),content_md5);

            InputStream is;
            long netCost;
            if (req.getMethod().equals("POST")) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);//POST
                // Timing starts just before getOutputStream for POST, or connect for GET, since
                // those calls open the connection.
                netCost = System.currentTimeMillis();
                OutputStream os = conn.getOutputStream();
                os.write(req.getBody().getBytes("UTF-8"));
                os.flush();
                os.close();
            } else {
                conn.setRequestMethod("GET");
                netCost = System.currentTimeMillis();
                conn.connect();
            }
            is = conn.getInputStream();
            // Milliseconds from opening the connection until the response stream is available,
            // including the body upload and the wait for response headers. If getInputStream
            // throws, time_costs[0] is left unchanged.
            time_costs[0] = System.currentTimeMillis() - netCost;

            StringBuilder response = new StringBuilder();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    response.append(line);
                }
                br.close();
            }
            is.close();
            BaseResponse resp = req.createResponse();
            resp.setCode(conn.getResponseCode());
            resp.setDesc(conn.getResponseMessage());
            resp.setBody(response.toString());
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Sends through requestOnce, and when the status is 200 but parse fails, resends once. retries
     * starts at 1: the first failed parse resends and drops it to 0, and a second failed parse
     * breaks. That makes at most two sends. Non-200 replies are returned without parsing, and a
     * request that fails to build gives null.
     */
    public <T extends BaseResponse> T request(BaseRequest req, int timeout) throws Exception {
        BaseResponse resp = requestOnce(req, timeout);
        if(resp != null) {
            BaseLogger.i("HTTPResponse: " + resp.getCode() + " " + resp.getDesc());
            if(resp.getCode() == 200) {
                int retries = 1;
                while (!resp.parse(req.getApiId())) {
                    if (retries-- != 0)
                        resp = requestOnce(req, timeout);
                    else
                        break;
                }
            }
        }
        return (T)resp;
    }

    /**
     * Accepts only an instance of a nested class named RequestData. For "x.Foo$RequestData" it
     * creates x.Foo through its no-argument constructor, stores data in its public "data" field
     * and sends it.
     */
    @SuppressWarnings("unchecked")
    public <T> T request(Object data, int timeout) throws Exception {
        String dataName = data.getClass().getName();
        if(!dataName.endsWith("$RequestData"))
            return null;
        String reqName = dataName.substring(0, dataName.length() - "$RequestData".length());
        BaseRequest req = (BaseRequest)Class.forName(reqName).newInstance();
        req.getClass().getField("data").set(req, data);
        BaseResponse resp = request(req, timeout);
        // Returns the response's public "data" field only for status 200 with an API return code
        // of "1000" or "0", and null otherwise.
        if(resp != null && resp.getCode() == 200 && (resp.getApiRetCode().equals("1000") || resp.getApiRetCode().equals("0")))
            return (T)resp.getClass().getField("data").get(resp);
        return null;
    }

    /**
     * Same once-only resend rule as request, but every send goes through the proxy path.
     */
    public <T extends BaseResponse> T requestEx(BaseRequest req, int timeout) throws Exception {
        BaseResponse resp = requestOnceEx(req, timeout);
        if(resp != null) {
            BaseLogger.i("HTTPResponse: " + resp.getCode() + " " + resp.getDesc());
            if(resp.getCode() == 200) {
                int retries = 1;
                while (!resp.parse(req.getApiId())) {
                    if (retries-- != 0)
                        resp = requestOnceEx(req, timeout);
                    else
                        break;
                }
            }
        }
        return (T)resp;
    }

    /**
     * Times the first send through requestOnce_cost. Any resend after a failed parse goes through
     * requestOnce, so time_costs[0] keeps the first send's time.
     */
    public <T extends BaseResponse> T request_cost(BaseRequest req, long[] cost, long[] time_costs, int timeout) throws Exception {
        BaseResponse resp = requestOnce_cost(req, cost, time_costs, timeout);
        if(resp != null) {
            BaseLogger.i("HTTPResponse: " + resp.getCode() + " " + resp.getDesc());
            if(resp.getCode() == 200) {
                int retries = 1;
                while (!resp.parse(req.getApiId())) {
                    if (retries-- != 0)
                        resp = requestOnce(req, timeout);
                    else
                        break;
                }
            }
        }
        return (T)resp;
    }


    /**
     * Sets the default host and protocol together and passes the host to the trust manager. Later
     * sends call setHost on the trust manager again with the request's own host.
     */
    public void setHost(String host, int proto) {
        this.host = host;
        this.protoType = proto;
        //设置https安全连接的host
        TrustAllX509TrustManager.setHost(host);
    }
    /**
     * Changes only the default host. Protocol, port and the trust manager's host stay as they
     * were.
     */
    public void setMediaHost(String host) {
        this.host = host;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public void setProtoType(int type) {
        this.protoType = type;
    }
    public int getProtoType(){	return this.protoType;	}
}
