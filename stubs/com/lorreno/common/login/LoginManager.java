// Stand-in for the SDK's native P2P / device login engine. There is no P2P network here: no tunnel
// is ever opened (port 0), no NetSDK login succeeds (handle 0), the link type is unknown (-1), the
// upgrade port is the default given and there is no traversal report (""). Callers then take their
// server path.
package com.lorreno.common.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void setLogLevel(int level) {
        // The engine writes no log of its own.
    }

    public void configCPacket() {
        // No packets are sent, so there is nothing to configure.
    }

    public void addDevices(String devices) {
        // The devices are taken, but no tunnel is ever opened to them.
    }

    /** Local port of a P2P tunnel to the device in the JSON; 0 = no tunnel. The arrays stay as given. */
    public int getP2PPort(String device, int[] ports, int timeoutMs, int[] udpPort) {
        return 0;
    }

    public int getP2PPort(String device, int timeoutMs) {
        return 0;
    }

    /** NetSDK login handle for the device in the JSON; 0 = the login failed. */
    public long getNetSDKHandler(String device, int timeoutMs, boolean forcePush) {
        return 0;
    }

    /** Error number of the device's last login: -1, no login can succeed here. */
    public int getErrNo(String deviceSn) {
        return -1;
    }

    /** -1 = no link (0 local, 1 P2P, 2 relay). */
    public int getP2PLinkType(String deviceSn, String productId) {
        return -1;
    }

    public String getP2PTraversalReportDatas(String deviceSn, String productId) {
        return "";
    }

    /** Port of the device's upgrade service; without a tunnel it is the default given. */
    public int getUpgradePort(String deviceSn, int defaultPort, int timeoutMs) {
        return defaultPort;
    }
}
