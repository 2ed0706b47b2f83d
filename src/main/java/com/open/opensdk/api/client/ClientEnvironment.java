package com.open.opensdk.api.client;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端环境：process-wide settings of the open API client. Strings are "" until set.
 */
public abstract class ClientEnvironment {
    private static String clientSafeCode = "";
    private static String os = "";
    private static String version = "";
    private static final Map<Integer, String> caInfo = new HashMap<>();
    private static String mediaUrlPrefix = "/media/delivery";
    private static String cosAuth = "";
    private static String cosReqVer = "";
    private static String dcloudUser = "";
    private static String dcloudPwd = "";

    /**
     * The app's safe code, which authorises its requests (the token of OpenSDK_Api's calls).
     */
    public static void setClientSafeCode(String code) {
        clientSafeCode = code == null ? "" : code;
    }

    public static String getClientSafeCode() {
        return clientSafeCode;
    }

    public static void setSystem(String osName, String osVersion) {
        os = osName == null ? "" : osName;
        version = osVersion == null ? "" : osVersion;
    }

    /**
     * One item of the certificate information, such as a CA path, by its key.
     */
    public static synchronized void setCaInfo(int key, String value) {
        caInfo.put(key, value);
    }

    public static void setMediaUrlPrefix(String prefix) {
        mediaUrlPrefix = prefix;
    }

    public static String getMediaUrlPrefix() {
        return mediaUrlPrefix;
    }

    public static String getCosAuth() {
        return cosAuth;
    }

    public static String getCosReqVer() {
        return cosReqVer;
    }

    public static String getDcloudUser() {
        return dcloudUser;
    }

    public static String getDclouPwd() {
        return dcloudPwd;
    }

    /**
     * "os/version" of setSystem, or "".
     */
    public static String getClientUaInfo() {
        return os.isEmpty() ? "" : os + "/" + version;
    }
}
