package com.videogo.openapi;

import android.app.Application;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.RestfulUtils;

/**
 * SDK 入口：the app key and the access token of the app, the open API server, and the live
 * players.
 */
public class EZOpenSDK {
    private static final String TAG = "EZOpenSDK";
    private static final EZOpenSDK instance = new EZOpenSDK();

    private static volatile Application application;
    private static volatile String appKey;

    /**
     * Starts the SDK for the app with its app key. Returns false without an app or a key.
     */
    public static boolean initLib(Application app, String key) {
        if (app == null || key == null || key.isEmpty()) {
            LogUtil.e(TAG, "initLib: no application or app key");
            return false;
        }
        application = app;
        appKey = key;
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    /**
     * The open API server, such as "https://open.example.com"; every request goes there.
     */
    public static void setServerUrl(String apiUrl) {
        RestfulUtils.getInstance().setBaseUrl(apiUrl);
    }

    /**
     * The app key of initLib, or null.
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * The package name of the app of initLib, or "".
     */
    public static String getAppName() {
        return application == null ? "" : application.getPackageName();
    }

    /**
     * The account's access token, sent with every request.
     */
    public void setAccessToken(String accessToken) {
        LocalInfo.getInstance().getEZAccesstoken().setAccessToken(accessToken);
    }

    /**
     * A live player of the device's camera (channel), numbered from 1.
     */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
