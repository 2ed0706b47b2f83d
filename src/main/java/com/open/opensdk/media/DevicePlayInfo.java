package com.open.opensdk.media;

/**
 * A device's play info: where its commands go (sourceType 1 PaaS, 2 none, 3 LC), the token that
 * authorises them, the device and its stream information.
 */
public class DevicePlayInfo {
    private int sourceType;
    private String token;
    private String deviceId;
    private String streamInfo;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }
}
