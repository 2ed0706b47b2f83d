/*
 * Wraps one connection managed by the LCOpenApiClient native library behind a Java object. The
 * constructor only parses host and port; createConnection obtains a native handle, request may
 * then be called repeatedly on that handle, and close destroys it. All network work happens in
 * native code, and request returns null whenever no handle exists or the native call reports
 * failure.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.BaseLogger;

public class HttpProxyRequest {

    private static final String TAG = "LCOpenApiClient_HttpProxyRequest";

    static {
        // A load failure is only logged, so the class still initializes and later native calls
        // throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("LCOpenApiClient");
            BaseLogger.d(TAG + " LCOpenApiClient 加载成功");
        } catch (Throwable e) {
            BaseLogger.e(TAG + " LCOpenApiClient 库加载异常" + " " + e.toString());
        }
    }

    private static native void destroy(long handler);

    public native static void setLogLevel(int iLogLevel);

    private static native long createConnection(String ip, int port, int isHttps);

    // 设置URL前缀
    public static native void setUrlPrefix(String urlPrefix);

    private static native boolean request(long handle, String sUrl, String sMethod, String sContentType,
                                          String sHeaders, String sBody, boolean isUseGzip, HttpProxyResponse response, int iTimeOut, int isKeepAlive);



    private String m_strHost;
    private int m_iPort;
    private int m_iHttps;

    /**
     * Zero means no connection; request and close check it before touching native code.
     */
    private long mHandle = 0;

    // host 可带端口（host:port），未带端口时按是否 https 取 443 或 80
    public HttpProxyRequest(String host, int is_https) {
        m_iHttps = is_https;
        // Splits at the first colon, so "host:8443" gives host and 8443; a non-numeric port throws
        // NumberFormatException.
        if (host.contains(":")) {
            m_strHost = host.substring(0, host.indexOf(":"));
            m_iPort = Integer.parseInt(host.substring(host.indexOf(":") + 1, host.length()));
        } else {
            m_strHost = host;
            m_iPort = is_https > 0 ? 443 : 80;
        }
    }

    public boolean createConnection() {
        BaseLogger.d(TAG + " HttpProxyRequest createConnection host[" + m_strHost + "],port[" + m_iPort + "],https[" + m_iHttps + "]\n");
        mHandle = createConnection(m_strHost, m_iPort, m_iHttps);
        BaseLogger.d(TAG + " HttpProxyRequest createConnection handle[" + mHandle + "]");
        // A zero handle from native code means the connection was not created.
        return mHandle != 0;
    }


    public HttpProxyResponse request(String sUrl, String sMethod, String sContentType,
                                     String sHeaders, String sBody, boolean isUseGzip, int iTimeOut, int isKeepAlive) {
        BaseLogger.d(TAG + " url : " + sUrl + "\n"
                + " method : " + sMethod + "\n"
                + " contentType : " + sContentType + "\n"
                + "  headers " + sHeaders + "\n"
                + " body :　" + sBody + "\n"
                + " iTimeout " + iTimeOut + "\n"
                + " mHandle :" + mHandle + "\n"
                + " isKeepAlive :"+isKeepAlive);
        if (0 == mHandle) {
            BaseLogger.e(TAG + "request mHandle is null\n");
            return null;
        }
        HttpProxyResponse rsp = new HttpProxyResponse();
        // The empty response object is passed to the native call; only after it returns true is
        // that same object returned.
        boolean ret = request(mHandle, sUrl, sMethod, sContentType, sHeaders, sBody, isUseGzip, rsp, iTimeOut, isKeepAlive);
        if (!ret) {
            BaseLogger.e(TAG + "request failed,url[" + sUrl + "]\n");
            return null;
        }
        BaseLogger.d(TAG + "request resp : [" + rsp.toString() + "]\n");
        return rsp;
    }

    public void close() {

        BaseLogger.d(TAG + "request call  closed function \n");
        if (0 == mHandle) {
            BaseLogger.e(TAG + "request mHandle already closed\n");
            return;
        }
        destroy(mHandle);
        // Resetting to zero makes a second close only log and return instead of destroying the
        // handle again.
        mHandle = 0;
    }
}
