package com.open.opensdk.params;

/**
 * Holds the parameters for a live view of one device channel.
 */
public class RealTimeParams {
    private int channelId;
    private String deviceId;
    /**
     * Whether a P2P link may be tried before the stream server.
     */
    private boolean enableP2P = false;

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnableP2P(boolean enableP2P) {
        this.enableP2P = enableP2P;
    }
}
