// Stand-in for the SDK's native P2P / device login engine. There is no P2P network here: no tunnel
// is ever opened (port 0), the link type is unknown (-1), the upgrade port is the default given and
// there is no traversal report (""). A NetSDK login reaches the devices on the LAN: it succeeds
// (a non-zero handle, error number 0 while the device stays started) when the JSON's "Sn" names a
// started standin.LanDevice, and fails (handle 0, error number -1) otherwise. The player and talk
// stand-ins find the device of a handle with device(handle) while it is still started.
package com.lorreno.common.login;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;
import standin.LanDevice;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static final AtomicLong lastHandle = new AtomicLong(0x1000);
    // Login handle -> device serial, and the serials whose last login succeeded.
    private static final Map<Long, String> handles = new ConcurrentHashMap<>();
    private static final Set<String> loggedIn = ConcurrentHashMap.newKeySet();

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

    /** NetSDK login handle for the device in the JSON ("Sn"); 0 = no started LAN device has it. */
    public long getNetSDKHandler(String device, int timeoutMs, boolean forcePush) {
        String sn;
        try {
            sn = new JSONObject(device).optString("Sn");
        } catch (Exception e) {
            return 0;
        }
        if (find(sn) == null) {
            loggedIn.remove(sn);
            return 0;
        }
        loggedIn.add(sn);
        long handle = lastHandle.incrementAndGet();
        handles.put(handle, sn);
        return handle;
    }

    /** Error number of the device's last login: 0 while a logged-in device is on the LAN, else -1. */
    public int getErrNo(String deviceSn) {
        return deviceSn != null && loggedIn.contains(deviceSn) && find(deviceSn) != null ? 0 : -1;
    }

    /** The started LAN device that a NetSDK login handle (as text) logged in to; null if none. */
    public static LanDevice device(String loginHandle) {
        try {
            return find(handles.get(Long.parseLong(loginHandle)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LanDevice find(String sn) {
        for (LanDevice d : LanDevice.started()) {
            if (d.getSerial().equals(sn)) return d;
        }
        return null;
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
