/*
 * Keeps the SDK's client configuration in process-wide static fields. These hold identity values
 * that init() derives from the running app and device, plus credentials, versions, URL prefix,
 * proxy, CA and key settings that callers store through setters. Context, MAC, client version and
 * safe code keep their initial null or empty values until init() runs. The class has only static
 * members, so callers use it through the class itself.
 */
package com.lorreno.opensdk.api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;

public abstract class ClientEnvironment {

    //客户端类型  0: android
    private static String clientType = "0";
    private static String proxyHost;
    /**
     * Stays empty until init() runs; init() replaces a null MAC from the Wi-Fi service with
     * all-ff.
     */
    private static String clientMac = "";
    private static String prefixUri = "/openapi/";      //应用自己部署的URL前缀
    private static String clientVersion = "";       //手机型号-系统版本
    private static Integer proxyPort;
    private static Context context;
    private static String proxyUser;
    private static String proxyPassword;
    private static String clientSafeCode = "";  //客户端safecode
    private static String apiVersion = "";  //api_version
    private static String sdkVersion = "";  //sdk_version
    private static String proVersion = "";  //系统版本
    private static String appId = "";
    private static String appSecret = "";
    private static int iSwitch = 1;
    private static String sCaPath = "";
    private static String ak = "";
    private static String sk = "";
    private static String bodyAk = "";
    private static String bodySk = "";
    private static String username = "";

    /**
     * Any exception in the steps below is printed and ends the method, so fields assigned before
     * the failing step keep their new values while later ones keep their previous ones.
     */
    public static void init() {
        try {
            // The application context comes from the static ActivityThread.currentApplication
            // method via reflection, invoked with a null receiver because it is static; a null
            // result makes the next call throw, which the catch handles.
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            context = (Context) method.invoke(null, (Object[]) null);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            clientMac = wifiInfo.getMacAddress();
            if (null == clientMac) {
                clientMac = "ff:ff:ff:ff:ff:ff";
            }
            clientVersion = Build.MODEL + "-" + Build.VERSION.RELEASE;
            // The package name is stored first and also serves as the lookup key for
            // getPackageInfo, then gets the signature hash appended.
            clientSafeCode = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(clientSafeCode, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Only the first signing certificate is hashed; an empty signatures array throws here
            // and leaves the safe code as the bare package name.
            byte[] sha1Bytes = md.digest(signs[0].toByteArray());
            char[] sha1Char = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            StringBuilder stringBuilder = new StringBuilder(sha1Bytes.length * 2);
            // Each byte becomes two uppercase hex digits, high nibble first; masking with 0xf0
            // before shifting keeps sign extension out of the index, so byte 0xA7 yields A then 7,
            // and the 20-byte SHA-1 yields 40 characters.
            for (int i = 0; i < sha1Bytes.length; i++) {
                stringBuilder.append(sha1Char[(sha1Bytes[i] & 0xf0) >> 4]);
                stringBuilder.append(sha1Char[sha1Bytes[i] & 0x0f]);
            }

            clientSafeCode = clientSafeCode + stringBuilder;
            // URL-encoding keeps letters, digits and . - * _ as they are and turns other
            // characters into %XX sequences (space into +).
            clientSafeCode = URLEncoder.encode(clientSafeCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setSystem(String systemId, String secret) {
        appId = systemId;
        appSecret = secret;
    }

    /**
     * The third argument is stored as proVersion and read back through getSysVersion.
     */
    public static void setLCVersion(String api_version, String sdk_version, String sys_version) {
        apiVersion = api_version;
        sdkVersion = sdk_version;
        proVersion = sys_version;
    }

    public static void setCaInfo(int Switch, String path) {
        iSwitch = Switch;
        sCaPath = path;
    }

    /**
     * Sets all four proxy values together; the per-field setters below change one at a time, and
     * host and port stay null until either is used.
     */
    public static void setProxy(String host, Integer port, String user, String password) {
        proxyHost = host;
        proxyPort = port;
        proxyUser = user;
        proxyPassword = password;
    }

    public static String getClientType() {
        return clientType;
    }

    public static String getClientMac() {
        return clientMac;
    }

    public static String getPrefixUri() {
        return prefixUri;
    }

    public static String getClientVersion() {
        return clientVersion;
    }

    public static void setPrefixUri(String prefixUri) {
        ClientEnvironment.prefixUri = prefixUri;
    }

    public static String getproxyHost() {
        return proxyHost;
    }

    public static void setproxyHost(String proxyHost) {
        ClientEnvironment.proxyHost = proxyHost;
    }

    public static Integer getProxyPort() {
        return proxyPort;
    }

    public static void setProxyPort(Integer proxyPort) {
        ClientEnvironment.proxyPort = proxyPort;
    }

    public static String getProxyUser() {
        return proxyUser;
    }

    public static void setProxyUser(String proxyUser) {
        ClientEnvironment.proxyUser = proxyUser;
    }

    public static String getProxyPassword() {
        return proxyPassword;
    }

    public static void setProxyPassword(String proxyPassword) {
        ClientEnvironment.proxyPassword = proxyPassword;
    }

    public static String getClientSafeCode() {
        return clientSafeCode;
    }

    /**
     * Overrides the value init() computed; a later init() call recomputes and replaces it.
     */
    public static void setClientSafeCode(String safecode) {
        ClientEnvironment.clientSafeCode = safecode;
    }

    public static String getApiVersion() {
        return apiVersion;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getSysVersion() {
        return proVersion;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static int getCaSwitch() {
        return iSwitch;
    }

    public static String getCaPath() {
        return sCaPath;
    }

    public static String getAk() {
        return ak;
    }

    public static void setAk(String ak) {
        ClientEnvironment.ak = ak;
    }

    public static String getSk() {
        return sk;
    }

    public static String getBodyAk() {
        return bodyAk;
    }

    public static void setBodyAk(String bodyAk) {
        ClientEnvironment.bodyAk = bodyAk;
    }

    public static String getBodySk() {
        return bodySk;
    }

    public static void setBodySk(String bodySk) {
        ClientEnvironment.bodySk = bodySk;
    }

    public static void setSk(String sk) {
        ClientEnvironment.sk = sk;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        ClientEnvironment.username = username;
    }
}
