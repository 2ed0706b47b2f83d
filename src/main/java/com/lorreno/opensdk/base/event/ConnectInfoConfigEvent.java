/*
 * Read-only holder for one stream connection's details. The constructor fills the context, request
 * id, IP, local port and remote port, and only getters follow, so a listener receives the values
 * exactly as the event was built.
 */
package com.lorreno.opensdk.base.event;

/**
 * 视频连接信息事件
 */
public class ConnectInfoConfigEvent {
    private String ip;
    private int localPort;// 本地端口
    private int remotePort;// 远程端口
    private String context;


    private String requestId;

    public ConnectInfoConfigEvent(String context, String requestId, String ip, int localPort, int remotePort) {
        super();
        this.context = context;
        this.requestId = requestId;
        this.ip = ip;
        this.localPort = localPort;
        this.remotePort = remotePort;
    }

    public String getContext() {
        return context;
    }


    public String getRequestId() {
        return requestId;
    }

    public String getIp() {
        return ip;
    }

    public int getLocalPort() {
        return localPort;
    }

    public int getRemotePort() {
        return remotePort;
    }


}
