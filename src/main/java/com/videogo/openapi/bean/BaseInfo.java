package com.videogo.openapi.bean;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.util.LocalInfo;

/**
 * 公共请求参数：the access token, the app key and the app name of every open API request.
 * Subclasses add their own @HttpParam fields.
 */
public class BaseInfo {
    @HttpParam(name = "accessToken")
    private String accessToken = LocalInfo.getInstance().getEZAccesstoken().getAccessToken();
    @HttpParam(name = "appKey")
    private String appKey = EZOpenSDK.getAppKey();
    @HttpParam(name = "appName")
    private String appName = EZOpenSDK.getAppName();

    /**
     * Sends the app name empty, for the APIs that serve every app alike.
     */
    public void fixAppName2Empty() {
        appName = "";
    }

    /**
     * Uses the device-video token of the device channel instead of the account's token.
     */
    public void fixDeviceVideoToken(String deviceSerial, int channelNo) {
        accessToken = LocalInfo.getInstance().getEZAccesstoken().getDeviceVideoToken(deviceSerial, channelNo);
    }
}
