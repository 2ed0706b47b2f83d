package com.lc.media.components.live.source;

/**
 * Description: 局域网 IP 直连实时预览播放源
 * A device reached by its LAN address. The login credentials, psk, stream and TLS options are those
 * of LCLiveSource; localIP must not be empty.
 */
public class LCIPLiveSource extends LCLiveSource {

    /**
     * 设备局域网 IP
     */
    private String localIP = "";

    /**
     * 设备 RTSP 端口
     */
    private int localRtspPort = 554;

    /**
     * 设备 HTTP 端口
     */
    private int localHttpPort = 80;

    /**
     * 是否私有协议取流
     */
    private boolean isPrivate;

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public int getLocalRtspPort() {
        return localRtspPort;
    }

    public void setLocalRtspPort(int localRtspPort) {
        this.localRtspPort = localRtspPort;
    }

    public int getLocalHttpPort() {
        return localHttpPort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
