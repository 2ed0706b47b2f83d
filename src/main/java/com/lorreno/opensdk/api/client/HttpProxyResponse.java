/*
 * Holds one HTTP result as strings and timing numbers set through its setters. setRespHeader keeps
 * the raw header block and also pulls a date value and a session id out of it for getDate and
 * getSessionId.
 */
package com.lorreno.opensdk.api.client;

import com.lorreno.opensdk.api.utils.BaseLogger;

public class HttpProxyResponse {

    private static final String TAG = "LCOpenApiClient_HttpProxyResponse";

    private String resp_content = "";
    private String resp_code = "";
    private String resp_header = "";
    private String resp_msg = "";
    private String m_strSession = "";
    private String m_strDate = "";
    private int m_iSslCost = 0;
    private int m_iApiCost = 0;

    public void setRespContent(String rspContent) {
        this.resp_content = rspContent;
    }

    public void setRespCode(String rspCode) {
        this.resp_code = rspCode;
    }


    public void setRespHeader(String rspHeader) {
        BaseLogger.d(TAG + " rspHeader : " + rspHeader);
        this.resp_header = rspHeader;
        // The x-pcs-date value wins; x-hs-date is read only when that left the date empty. For
        // header text "x-pcs-date: 42\r\n", baseIdx points just past the colon and space and the
        // value is 42.
        if (resp_header.contains("x-pcs-date: ")) {
            int sIdx = resp_header.indexOf("x-pcs-date: ");
            int baseIdx=sIdx+"x-pcs-date: ".length();
            // Each matched header line must end in \r\n; otherwise indexOf returns -1 and
            // substring throws.
            int eIdx = resp_header.indexOf("\r\n", baseIdx);
            m_strDate = resp_header.substring(baseIdx, eIdx);
        }
        if (m_strDate.length() <= 0 && resp_header.contains("x-hs-date: ")) {
            int sIdx = resp_header.indexOf("x-hs-date: ");
            int baseIdx=sIdx+"x-hs-date: ".length();
            int eIdx = resp_header.indexOf("\r\n", baseIdx);
            m_strDate = resp_header.substring(baseIdx, eIdx);
        }
        // Headers missing from a later call leave the date and session from an earlier call in
        // place.
        if (resp_header.contains("x-pcs-session-id: ")) {
            int sIdx = resp_header.indexOf("x-pcs-session-id: ");
            int baseIdx=sIdx+"x-pcs-session-id: ".length();
            int eIdx = resp_header.indexOf("\r\n", baseIdx);
            m_strSession = resp_header.substring(baseIdx, eIdx);
        }
    }

    public void setRespMsg(String rspMsg) {
        this.resp_msg = rspMsg;
    }

    public void setSslCost(int iSslCost) {
        this.m_iSslCost = iSslCost;
    }

    public void setApiCost(int iApiCost) {
        this.m_iApiCost = iApiCost;
    }

    public int getSslCost() {
        return m_iSslCost;
    }

    public int getApiCost() {
        return m_iApiCost;
    }

    public int getRespCode() {
        // Parses the stored code on each call; the initial empty string or any non-numeric code
        // throws NumberFormatException.
        return Integer.parseInt(resp_code);
    }

    public String getRespMsg() {
        return this.resp_msg;
    }

    public String getBody() {
        return this.resp_content;
    }

    public String getSessionId() {
        return m_strSession;
    }

    public String getDate() {
        return m_strDate;
    }

    @Override
    public String toString() {
        // Includes the raw header and body, and is what HttpProxyRequest logs after a successful
        // request.
        return "HttpUrlConnectProxyResponse_inside{" +
                "resp_content='" + resp_content + '\'' +
                ", resp_code='" + resp_code + '\'' +
                ", resp_header='" + resp_header + '\'' +
                ", resp_msg='" + resp_msg + '\'' +
                ", m_strSession='" + m_strSession + '\'' +
                ", m_strDate='" + m_strDate + '\'' +
                ", m_iSslCost=" + m_iSslCost +
                ", m_iApiCost=" + m_iApiCost +
                '}';
    }
}
