package com.lorreno.lcsdk.login;

/**
 * 服务信息：one service of the server configuration (common.service.GetServerConfig).
 */
public class ServerInfo {

    /**
     * 服务地址
     */
    public String host;

    /**
     * 服务类型，e.g. "p2p" or "pss"
     */
    public String type;

    /**
     * 服务端口
     */
    public int port;

    @Override
    public String toString() {
        return "ServerInfo{"
                + "host='" + host + '\''
                + ", type='" + type + '\''
                + ", port=" + port
                + '}';
    }
}
