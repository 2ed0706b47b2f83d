package com.lorreno.lc_common.rest.client;

/**
 * The server's stream entry (host, port, protocol: 1 for https on 443, else 0, an optional fixed
 * IP to connect to, and whether its login is kept alive) and its MQTT entry.
 */
public class ProxySeverParameter {
    private String host;
    private int port;
    private int protocol;
    private String ip;
    private boolean keepAlive;
    private String mqttHost;
    private int mqttPort;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getMqttHost() {
        return mqttHost;
    }

    public void setMqttHost(String mqttHost) {
        this.mqttHost = mqttHost;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }
}
