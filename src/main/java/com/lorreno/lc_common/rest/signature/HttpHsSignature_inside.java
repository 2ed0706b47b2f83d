/*
 * Collects the parts of an HTTP request through setters and turns them into signatures: method,
 * URI, date, nonce, version, user, body MD5 and a few client headers. sign(signKey) builds an x-hs
 * header block and returns its Base64 HMAC-SHA1. signSaas builds an x-pcs block and returns a
 * Base64 HMAC-SHA256. sign(appKey, appSecret, authValue) returns an MD5 of a block that ends with
 * the secret, and auth builds a digest-style credential line. Every signing method reads the
 * fields at call time, so set them all first.
 */
package com.lorreno.lc_common.rest.signature;

import com.lorreno.lc_common.rest.utils.Base64_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature_inside {

    private String mMethod;//请求方式
    private String mUri;//API请求uri
    private Date mDate;//当前时间
    private String mDateString;//格式化的当前时间
    private String mNonceCode;//随机数
    private String mVersion;//当前版本号
    private String mUsername;//用户名
    private String mContentMd5;//body内容的MD5
    /**
     * The empty-string defaults make the signed text hold empty values, not the word null, when
     * these are never set. mSessionId alone defaults to null, because signSaas tests it for null.
     */
    private String mClientUaInfo = "";
    private String mSessionId = null;
    private String mSvnRev = "";
    private String mContentType = "";
    private String mRequestId = "";

    /**
     * Format for the app-key result: key, then sign, each quoted.
     */
    private String appkeyStr = "key=\"%s\", sign=\"%s\"";

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public String getUri() {
        return mUri;
    }

    /**
     * A full URI has its query normalized at once. setUriPath skips this, so query text must go
     * through setUriQuery to be sorted and encoded.
     */
    public void setUri(String uri) {
        this.mUri = uri;
        formatUri();
    }

    public void setUriPath(String uriPath) {
        this.mUri = uriPath;
    }

    /**
     * Appends the query to whatever URI is already set, then reorders the whole thing. A null or
     * empty query leaves mUri untouched. Call setUriPath first, or the query lands after the
     * previous URI.
     */
    public void setUriQuery(String uriQuery) {
        if(uriQuery != null && uriQuery.length() > 0) {
            mUri += "?" + uriQuery;
            formatUri();
        }
    }

    public Date getDate() {
        return mDate;
    }

    /**
     * Keeps mDateString in step with the date, as UTC text whose time part looks like T14:05:09Z.
     */
    public void setDate(Date date) {
        this.mDate = date;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        mDateString = formatter.format(this.mDate);
    }

    public String getDateString() {
        return mDateString;
    }

    /**
     * The text is stored as given even when it fails to parse. In that case mDate becomes null
     * while mDateString keeps the unparsable text.
     */
    public void setDateString(String dateString) {
        mDateString = dateString;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            mDate = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            mDate = null;
        }
    }

    public String getNonceCode() {
        return mNonceCode;
    }

    public void setNonceCode(String nonceCode) {
        mNonceCode = nonceCode;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getContentMd5() {
        return mContentMd5;
    }

    public void setContentMd5(String contentMd5) {
        mContentMd5 = contentMd5;
    }

    public void setClientUaInfo(String clientUaInfo) {
        mClientUaInfo = clientUaInfo;
    }

    public String getClientUaInfo() {
        return mClientUaInfo;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSvnRev(String svnRev) {
        mSvnRev = svnRev;
    }

    public String getSvnRev() {
        return mSvnRev;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }

    // 对query参数进行URL编码并按key排序
    private void formatUri() {
        // Splits at the first question mark only; a URI without one stays unchanged.
        int n = mUri.indexOf("?");
        if (n >= 0) {
            String path = mUri.substring(0, n);
            String query = mUri.substring(n + 1, mUri.length());
            List<String> queryKeyList = new ArrayList<String>();
            Map<String, String> quertMap = new HashMap<String, String>();

            String[] queryArr = query.split("&");
            for (int i = 0; i < queryArr.length; i++) {
                // Limit 2 keeps any later '=' inside the value. A pair without '=' gets an empty
                // value, so a=1&b becomes a=1&b=.
                String[] p = queryArr[i].split("=", 2);
                try {
                    // URLEncoder turns a space into '+', and the replace swaps it for %20, so a b
                    // becomes a%20b. Input is encoded as is, so an existing %20 becomes %2520.
                    String key = URLEncoder.encode(p[0], "UTF-8").replace("+", "%20");
                    String value = URLEncoder.encode(p.length > 1 ? p[1] : "", "UTF-8").replace("+", "%20");
                    queryKeyList.add(key);
                    // Duplicate keys stay twice in the key list, but the map keeps only the last
                    // value, so a=1&a=2 becomes a=2&a=2.
                    quertMap.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Keys sort in plain String order on their encoded form, so uppercase comes before
            // lowercase: b=1&A=2 becomes A=2&b=1.
            Collections.sort(queryKeyList);
            mUri = path;
            for (int i = 0; i < queryKeyList.size(); i++) {
                if (i == 0) {
                    mUri += "?";
                } else {
                    mUri += "&";
                }
                String key = queryKeyList.get(i);
                String value = quertMap.get(key);
                mUri += key + "=" + value;
            }
        }
    }

    /**
     * http hs api 标准签名.
     */
    public String sign(String signKey) throws Exception {
        // An empty key gives an empty signature rather than an HMAC; a null key throws.
        if(signKey.length() == 0) {
            return "";
        }

        // Lines are joined with \n in this fixed order. Any change to the order, the spelling or a
        // value changes the resulting signature.
        String content = mMethod + "\n"
                + mUri + "\n"
                + "x-hs-apiver:" + mVersion + "\n";

        // The client-ua line appears only when it is non-empty, so its presence shifts every later
        // line.
        if(mClientUaInfo.length() > 0) {
            content += "x-hs-client-ua:" + mClientUaInfo + "\n";
        }

        // A null field is written as the text null, not skipped.
        content += "x-hs-contentmd5:" + mContentMd5 + "\n"
                + "x-hs-date:" + mDateString + "\n"
                + "x-hs-nonce:" + mNonceCode + "\n"
                + "x-hs-username:" + mUsername + "\n";

        return hmacSHA1Base64(content, signKey);
    }

    /**
     * http hs api SASS签名
     */
    public String signSaas(String signKey) throws Exception {
        if (signKey.length() == 0) {
            return "";
        }

        // Unlike sign, the MD5 and content type are bare lines without header names, and client-ua
        // is always included, even when empty.
        String content = mMethod + "\n"
                + mUri + "\n"
                + mContentMd5 + "\n"
                + mContentType + "\n"
                + "x-pcs-apiver:" + mSvnRev + "\n"
                + "x-pcs-client-ua:" + mClientUaInfo + "\n"
                + "x-pcs-date:" + mDateString + "\n"
                + "x-pcs-nonce:" + mNonceCode + "\n";

        // Session id is the only optional line here; it is left out while null, its default.
        if (mSessionId != null) {
            content += "x-pcs-session-id:" + mSessionId + "\n";
        }

        content += "x-pcs-username:" + mUsername + "\n";

        return hmacSHA256Base64(content, signKey);
    }

    private static String hmacSHA1Base64(String data, String key) throws Exception {
        // Key and data are turned into bytes with the platform default charset.
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        // The 20-byte HMAC-SHA1 digest is Base64-encoded and returned as text.
        byte[] hexBytes = Base64_inside.encode(rawHmac);

        return new String(hexBytes);
    }

    private static String hmacSHA256Base64(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);
        // Same steps as the SHA-1 variant, but over a 32-byte SHA-256 digest.
        byte[] rawHmac = mac.doFinal(data.getBytes());
        byte[] hexBytes = Base64_inside.encode(rawHmac);

        return new String(hexBytes);
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String auth(String username, String nonce,String realm, String accessToken) throws Exception {
        // Returns an empty string when either the username or the server nonce is empty; a null
        // argument throws.
        if(username.length() == 0 || nonce.length() ==0) {
            return "";
        }
        String clientNonce = Utils_inside.getNonce(10);
        // The digest is the MD5 hex of clientNonce, realm and the server nonce joined without
        // separators. The line carries the fresh client nonce, not the server one, so each call
        // gives a different result. No space follows the comma before accessToken.
        String authSign = String.format("user=\"%s\", nonce=\"%s\", digest=\"%s\",accessToken=\"%s\"", username, clientNonce, (Utils_inside.md5hex(clientNonce + realm + nonce)), accessToken);
        return  authSign;
    }


    public String sign(String appKey,String appSecret, String authValue) throws Exception {
        if(appSecret.length() == 0 || appKey.length() ==0) {
            return "";
        }

        // The secret is the last line of the hashed text, so the result depends on it although
        // only appKey and the hash are returned. x-hs-auth takes whatever authValue the caller
        // passes, such as the output of auth.
        String content = mMethod + "\n"
                + mUri + "\n"
                + "x-hs-apiver:" + mVersion + "\n"
                + "x-hs-contentmd5:" + mContentMd5 + "\n"
                + "x-hs-date:" + mDateString + "\n"
                + "x-hs-auth:" + authValue + "\n"
                + appSecret + "\n";

        String contentMd5 = Utils_inside.md5hex(content);
        // Gives a result like key="appKey", sign="<MD5 hex of content>".
        String sign = String.format(appkeyStr,appKey,contentMd5);
        return sign;
    }
}
