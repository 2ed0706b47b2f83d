package com.lorreno.lcsdk.login;

import android.text.TextUtils;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.lorreno.lcsdk.listener.NetsdkLoginAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录模块：the SDK's wrapper of the P2P / NetSDK login engine, LoginManager. It keeps what the
 * engine was initialised with, the devices added to it and the links obtained (P2P ports, NetSDK
 * handles), and reports login events to LoginListener.
 * <p>
 * Where the engine takes a device JSON, a device serial is turned into
 * {"Sn":sn,"Type":type,"Port":0,"User":user,"Pwd":pwd[,"Pid":pid]} (Type 1 a P2P tunnel, 0 a
 * NetSDK login; User and Pwd are the P2P credentials of updateP2PUsernamePwd, "" until then). A
 * text that is already a JSON object is passed on unchanged, so each getP2PPort and
 * getNetSDKHandler overload takes either a serial or the device JSON.
 */
public class Login {

    private static final String TAG = "Login";

    /** Device JSON type of a P2P tunnel request. */
    private static final int TYPE_P2P = 1;
    /** Device JSON type of a NetSDK login. */
    private static final int TYPE_NETSDK = 0;

    /** Wait for a NetSDK login whose caller gives a channel rather than a timeout. */
    private static final int NETSDK_LOGIN_TIMEOUT = 15000;

    /** getDevState: the device was never added and has no link. */
    private static final int DEV_STATE_UNKNOWN = -1;
    /** getDevState: the device was added but has no link. */
    private static final int DEV_STATE_OFFLINE = 0;
    /** getDevState: a P2P port or a NetSDK handle was obtained for the device. */
    private static final int DEV_STATE_ONLINE = 1;

    /** getNetIPType: no usable network address. */
    private static final int NET_IP_NONE = 0;
    /** getNetIPType: IPv4. */
    private static final int NET_IP_V4 = 1;
    /** getNetIPType: IPv6 only. */
    private static final int NET_IP_V6 = 2;

    private static volatile Login sInstance;

    private final LoginManager mManager = LoginManager.getInstance();

    /**
     * What the engine was initialised with. The P2P server, encryption and session strings are
     * not kept: the engine stand-in opens no tunnel with them.
     */
    private boolean mP2PConfigured = false;
    private boolean mNetSDKInited = false;
    private boolean mRelay = false;
    private String mClientId = "";
    private String mSdkPath;

    /** 0 or less: no limit on the number of devices. */
    private int mMaxDeviceNum = 0;

    private String mP2PUser = "";
    private String mP2PPwd = "";

    private NetsdkLoginAdapt mNetsdkLogin;

    private int mIsPrintLog = 0;
    private int mIsSaveLogToFile = 0;

    private int mLoginLocalPort;
    private String mLoginSessionId;
    private int mRtspLocalPort;
    private String mRtspLocalHost;
    private String mRtspLocalUrl;

    /** Device JSON of each added device, by serial, in the order added. */
    private final Map<String, JSONObject> mDevices = new LinkedHashMap<>();
    /** NetSDK handles obtained (non-zero), by serial. */
    private final Map<String, Long> mHandles = new HashMap<>();
    /** P2P ports obtained (above 0), by serial. */
    private final Map<String, Integer> mPorts = new HashMap<>();
    /** P2P traversal attempts, by serial. */
    private final Map<String, Integer> mP2PCounts = new HashMap<>();

    private Login() {
    }

    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initialises the AH encryption service of terminal devId with the service at ahAddr, keeping
     * its keys under path. The login engine has no AH encryption service, so this is false and
     * callers use their secondary encryption mode.
     */
    public boolean initAHEncryptService(String devId, String ahAddr, String path) {
        LCLogger.d(TAG, "initAHEncryptService: the login engine has no AH encryption service, devId = " + devId);
        return false;
    }

    /**
     * Configures the P2P service (server string, encryption string, local port, operator), the
     * number of devices (setMaxDeviceNum) and server forwarding (relay).
     */
    public synchronized void init(String p2pStr, int p2pLen, String encryptStr, int deviceNumber, String localPort, String operator, boolean relay) {
        mRelay = relay;
        mMaxDeviceNum = deviceNumber;
        mP2PConfigured = true;
        LCLogger.d(TAG, "init localPort = " + localPort + ", deviceNumber = " + deviceNumber + ", relay = " + relay);
    }

    /**
     * Configures the P2P service after the SDK was initialised: encryption string, local port,
     * number of devices (setMaxDeviceNum), operator, session key and server forwarding (relay).
     */
    public synchronized void initP2PSeverAfterSDK(String encryptStr, int encryptLen, String localPort, int deviceNumber, String operator, String sessionKey, boolean relay) {
        mRelay = relay;
        mMaxDeviceNum = deviceNumber;
        mP2PConfigured = true;
        LCLogger.d(TAG, "initP2PSeverAfterSDK localPort = " + localPort + ", deviceNumber = " + deviceNumber + ", relay = " + relay);
    }

    /**
     * initP2PSeverAfterSDK with the sign server version and uid. False, with nothing changed, when
     * the encryption string or the local port is empty.
     */
    public synchronized boolean initP2PSeverAfterSDKEx(String encryptStr, String signServerVersion, String uid, int encryptLen, String localPort, int deviceNumber, String operator, String sessionKey, boolean relay) {
        if (TextUtils.isEmpty(encryptStr) || TextUtils.isEmpty(localPort)) {
            LCLogger.d(TAG, "initP2PSeverAfterSDKEx error! encrypt string or local port is empty");
            return false;
        }
        initP2PSeverAfterSDK(encryptStr, encryptLen, localPort, deviceNumber, operator, sessionKey, relay);
        return true;
    }

    /**
     * Prepares sdPath as the folder of the engine's keys: true when it is (or could be made) a
     * writable folder.
     */
    public synchronized boolean initSDK(String sdPath) {
        if (TextUtils.isEmpty(sdPath)) {
            LCLogger.d(TAG, "initSDK error! path is empty");
            return false;
        }
        File dir = new File(sdPath);
        boolean ok = (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        if (ok) {
            mSdkPath = sdPath;
        }
        LCLogger.d(TAG, "initSDK path = " + sdPath + ", result = " + ok);
        return ok;
    }

    /**
     * Same as initSDK: prepares sdPath as the folder of the engine's keys.
     */
    public boolean initSDK2(String sdPath) {
        return initSDK(sdPath);
    }

    /**
     * Initialises the NetSDK side of the engine; getNetSDKHandler logs devices in through it.
     */
    public synchronized boolean initLCNetSDK() {
        mNetSDKInited = true;
        return true;
    }

    /**
     * Initialises the engine without a P2P server: the terminal id, the key folder and relay.
     */
    public void initWithoutSrv(String clientId, String sdPath, boolean relay) {
        initSDK(sdPath);
        synchronized (this) {
            mClientId = clientId;
            mRelay = relay;
            mP2PConfigured = true;
        }
    }

    /**
     * Sets the terminal id.
     */
    public synchronized void setClientId(String clientId) {
        mClientId = clientId;
    }

    /**
     * Undoes every init: the configuration, the devices and the links are dropped; a NetSDK handle
     * that was held is reported as disconnected.
     */
    public void uninit() {
        List<String> dropped;
        synchronized (this) {
            dropped = new ArrayList<>(mHandles.keySet());
            mHandles.clear();
            mPorts.clear();
            mP2PCounts.clear();
            mDevices.clear();
            mP2PConfigured = false;
            mNetSDKInited = false;
            mRelay = false;
            mClientId = "";
            mSdkPath = null;
            mMaxDeviceNum = 0;
        }
        notifyDisconnect(dropped);
    }

    /**
     * Sets the largest number of devices that addDevices accepts; 0 or less: no limit.
     */
    public synchronized void setMaxDeviceNum(int num) {
        mMaxDeviceNum = num;
    }

    /**
     * Adds devices to the engine: a serial, a device JSON object or a JSON array of them. False
     * when no device could be read or the devices would exceed setMaxDeviceNum; a device already
     * added is replaced.
     */
    public boolean addDevices(String devices) {
        List<JSONObject> list = readDevices(devices);
        if (list.isEmpty()) {
            LCLogger.d(TAG, "addDevices error! no device in " + devices);
            return false;
        }
        JSONArray array = new JSONArray();
        synchronized (this) {
            int added = 0;
            for (JSONObject device : list) {
                if (!mDevices.containsKey(device.optString("Sn"))) {
                    added++;
                }
            }
            if (mMaxDeviceNum > 0 && mDevices.size() + added > mMaxDeviceNum) {
                LCLogger.d(TAG, "addDevices error! more than " + mMaxDeviceNum + " devices");
                return false;
            }
            for (JSONObject device : list) {
                mDevices.put(device.optString("Sn"), device);
                array.put(device);
            }
        }
        mManager.addDevices(array.toString());
        return true;
    }

    /**
     * Removes devices (a serial, a device JSON object or a JSON array of them) with their links;
     * a NetSDK handle that was held is reported as disconnected. True when one of them was known.
     */
    public boolean delDevices(String devices) {
        List<String> dropped = new ArrayList<>();
        boolean removed = false;
        synchronized (this) {
            for (JSONObject device : readDevices(devices)) {
                String sn = device.optString("Sn");
                removed |= mDevices.remove(sn) != null;
                removed |= mPorts.remove(sn) != null;
                mP2PCounts.remove(sn);
                if (mHandles.remove(sn) != null) {
                    removed = true;
                    dropped.add(sn);
                }
            }
        }
        notifyDisconnect(dropped);
        return removed;
    }

    /**
     * Removes every device with its links.
     */
    public void delAllDevices() {
        List<String> dropped;
        synchronized (this) {
            dropped = new ArrayList<>(mHandles.keySet());
            mDevices.clear();
            mHandles.clear();
            mPorts.clear();
            mP2PCounts.clear();
        }
        notifyDisconnect(dropped);
    }

    /**
     * Drops every link (P2P ports, NetSDK handles, each reported as disconnected); the devices
     * stay added.
     */
    public boolean disConnectAll() {
        List<String> dropped;
        synchronized (this) {
            dropped = new ArrayList<>(mHandles.keySet());
            mHandles.clear();
            mPorts.clear();
        }
        notifyDisconnect(dropped);
        return true;
    }

    /**
     * Hands every added device to the engine again, so that it connects them anew.
     */
    public boolean reConnectAll() {
        JSONArray array = new JSONArray();
        synchronized (this) {
            for (JSONObject device : mDevices.values()) {
                array.put(device);
            }
        }
        if (array.length() > 0) {
            mManager.addDevices(array.toString());
        }
        return true;
    }

    /**
     * NetSDK login handle of a device, 0 when the login failed. Given a serial, the int is the
     * channel, which the login (one per device) does not use, and the wait is 15 s; given the
     * device JSON, the int is the wait in ms.
     */
    public long getNetSDKHandler(String device, int channelOrTimeout, boolean forcePush) {
        String json;
        int timeout;
        if (isJsonObject(device)) {
            json = device;
            timeout = channelOrTimeout;
        } else {
            json = deviceJson(device, null, TYPE_NETSDK).toString();
            timeout = NETSDK_LOGIN_TIMEOUT;
        }
        long handle = mManager.getNetSDKHandler(json, timeout, forcePush);
        keepHandle(serialOf(device), handle);
        return handle;
    }

    /**
     * NetSDK login handle of device sn with its user, password and login type (the
     * DHSTREAM_HANDLER_MODE number as text), waiting timeoutMs; 0 when the login failed. The
     * device's P2P ak/sk go along as "Ak"/"Sk" when given; context names the play in the log.
     */
    public long getNetSDKHandler(String sn, String user, String pwd, String loginType, int timeoutMs, long context, String ak, String sk) {
        JSONObject json = new JSONObject();
        try {
            json.put("Sn", sn);
            json.put("Type", TYPE_NETSDK);
            json.put("Port", 0);
            json.put("User", user == null ? "" : user);
            json.put("Pwd", pwd == null ? "" : pwd);
            if (!TextUtils.isEmpty(loginType)) {
                if (LCSDK_Utils.isNumeric(loginType)) {
                    json.put("LoginType", Integer.parseInt(loginType));
                } else {
                    json.put("LoginType", loginType);
                }
            }
            if (!TextUtils.isEmpty(ak)) {
                json.put("Ak", ak);
            }
            if (!TextUtils.isEmpty(sk)) {
                json.put("Sk", sk);
            }
        } catch (JSONException e) {
            LCLogger.e(TAG, "getNetSDKHandler json error: " + e);
        }
        LCLogger.d("LOG_PLAY_STEP", context + "_NetSDK_GetHandleBegin_" + System.currentTimeMillis());
        long handle = mManager.getNetSDKHandler(json.toString(), timeoutMs, false);
        LCLogger.d("LOG_PLAY_STEP", context + "_NetSDK_GetHandleEnd_" + System.currentTimeMillis());
        keepHandle(sn, handle);
        return handle;
    }

    /**
     * Logs the device in as getNetSDKHandler(sn, channel, forcePush) does and writes the device's
     * state (getDevState) into deviceStatus[0].
     */
    public long tryNetSDKConnect(String sn, int channel, boolean forcePush, int[] deviceStatus) {
        long handle = getNetSDKHandler(sn, channel, forcePush);
        if (deviceStatus != null && deviceStatus.length > 0) {
            deviceStatus[0] = getDevState(serialOf(sn));
        }
        return handle;
    }

    /**
     * Local port of a P2P tunnel to the device (serial or device JSON), waiting timeoutMs; 0 = no
     * tunnel.
     */
    public int getP2PPort(String device, int timeoutMs) {
        int port = mManager.getP2PPort(p2pJson(device, null), timeoutMs);
        keepPort(serialOf(device), port);
        return port;
    }

    /**
     * getP2PPort(device, timeoutMs) that also reports the attempt: deviceStatus[0] gets the
     * traversal state (0 a tunnel, else the device's error number) and count[0] the device's
     * number of traversal attempts.
     */
    public int getP2PPort(String device, int[] deviceStatus, int timeoutMs, int[] count) {
        long begin = System.currentTimeMillis();
        int port = mManager.getP2PPort(p2pJson(device, null), new int[2], timeoutMs, new int[1]);
        String sn = serialOf(device);
        keepPort(sn, port);
        report(sn, port, begin, deviceStatus, count);
        return port;
    }

    /**
     * getP2PPort(device, p2pHandle): the engine knows no user handle, so userHandle is only
     * logged, and p2pHandle is the wait in ms as in the other overloads.
     */
    public int getP2PPort(String device, int userHandle, int p2pHandle) {
        LCLogger.d(TAG, "getP2PPort userHandle = " + userHandle);
        return getP2PPort(device, p2pHandle);
    }

    /**
     * Local port of a P2P tunnel to device sn of product pid, waiting timeoutMs; 0 = no tunnel.
     * stateAndCost[0] gets the traversal state (0 a tunnel, else the device's error number) and,
     * when there is room, stateAndCost[1] the time taken in ms; count[0] gets the device's number
     * of traversal attempts. context names the play in the log.
     */
    public int getP2PPort(String sn, String pid, int[] stateAndCost, int timeoutMs, int[] count, long context) {
        long begin = System.currentTimeMillis();
        LCLogger.d("LOG_PLAY_STEP", context + "_P2P_GetPortBegin_" + begin);
        int port = mManager.getP2PPort(p2pJson(sn, pid), new int[2], timeoutMs, new int[1]);
        LCLogger.d("LOG_PLAY_STEP", context + "_P2P_GetPortEnd_" + System.currentTimeMillis());
        String serial = serialOf(sn);
        keepPort(serial, port);
        report(serial, port, begin, stateAndCost, count);
        return port;
    }

    /**
     * Error number of the device's last login.
     */
    public int getErrNo(String sn) {
        return mManager.getErrNo(sn);
    }

    /**
     * 1 when a P2P port or NetSDK handle was obtained for the device, 0 when it was added without a
     * link, -1 when it is unknown.
     */
    public synchronized int getDevState(String sn) {
        if (mHandles.containsKey(sn) || mPorts.containsKey(sn)) {
            return DEV_STATE_ONLINE;
        }
        return mDevices.containsKey(sn) ? DEV_STATE_OFFLINE : DEV_STATE_UNKNOWN;
    }

    /**
     * What is known of the device as JSON: {"Sn","State","ErrNo","LinkType","P2PCount","Port"}
     * (Port 0 without a tunnel).
     */
    public String getDevLogInfo(String sn) {
        JSONObject info = new JSONObject();
        try {
            info.put("Sn", sn);
            info.put("State", getDevState(sn));
            info.put("ErrNo", getErrNo(sn));
            String pid = null;
            synchronized (this) {
                JSONObject device = mDevices.get(sn);
                if (device != null) {
                    pid = device.optString("Pid", null);
                }
                Integer count = mP2PCounts.get(sn);
                info.put("P2PCount", count == null ? 0 : count);
                Integer port = mPorts.get(sn);
                info.put("Port", port == null ? 0 : port);
            }
            info.put("LinkType", getP2PLinkType(sn, pid));
        } catch (JSONException e) {
            LCLogger.e(TAG, "getDevLogInfo json error: " + e);
        }
        return info.toString();
    }

    /**
     * Sets the app's NetSDK login hook; a later call replaces it.
     */
    public synchronized void SetNetSDKLogin(NetsdkLoginAdapt netsdkLogin) {
        mNetsdkLogin = netsdkLogin;
    }

    /**
     * The app reports that the login of device sn has a new result. When a NetSDK handle is held
     * for the device and its last login failed (getErrNo not 0), the handle is dropped and the
     * device is reported as disconnected.
     */
    public void NotifyLoginResult(String sn) {
        int errNo = getErrNo(sn);
        boolean dropped;
        synchronized (this) {
            dropped = errNo != 0 && mHandles.remove(sn) != null;
        }
        LCLogger.d(TAG, "NotifyLoginResult sn = " + sn + ", errNo = " + errNo + ", handle dropped = " + dropped);
        if (dropped) {
            LoginListener.getInstance().onNetSDKDisconnect(sn);
        }
    }

    /**
     * The network changed: P2P tunnels are dropped (the next getP2PPort opens a new one) and the
     * added devices are handed to the engine again.
     */
    public void notifyConnectionChange() {
        synchronized (this) {
            mPorts.clear();
        }
        reConnectAll();
    }

    /**
     * Link of the device: 0 local, 1 P2P, 2 relay, -1 none.
     */
    public int getP2PLinkType(String sn, String pid) {
        return mManager.getP2PLinkType(sn, pid);
    }

    /**
     * Keeps the local login and RTSP services for the P2P side (ports are unsigned: a port above
     * 32767 arrives negative). False, with nothing kept, when a port is 0 or the RTSP host is
     * empty.
     */
    public synchronized boolean setSessionInfo(short loginLocalPort, String loginSessionId, short rtspLocalPort, String rtspLocalHost, String rtspLocalUrl) {
        int loginPort = loginLocalPort & 0xFFFF;
        int rtspPort = rtspLocalPort & 0xFFFF;
        if (loginPort == 0 || rtspPort == 0 || TextUtils.isEmpty(rtspLocalHost)) {
            LCLogger.d(TAG, "setSessionInfo error! loginPort = " + loginPort + ", rtspPort = " + rtspPort + ", rtspHost = " + rtspLocalHost);
            return false;
        }
        mLoginLocalPort = loginPort;
        mLoginSessionId = loginSessionId;
        mRtspLocalPort = rtspPort;
        mRtspLocalHost = rtspLocalHost;
        mRtspLocalUrl = rtspLocalUrl;
        return true;
    }

    /**
     * Keeps whether the engine prints its log (1) and saves it to a file (1); the engine stand-in
     * writes no log of its own.
     */
    public synchronized void setLogReportConfig(int isPrintLog, int isSaveLogToFile) {
        mIsPrintLog = isPrintLog;
        mIsSaveLogToFile = isSaveLogToFile;
    }

    /**
     * IP family of this machine's network: 1 when an interface that is up has an IPv4 address
     * (loopback aside), else 2 when a global IPv6 address exists, else 0.
     */
    public int getNetIPType() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                        continue;
                    }
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                            return NET_IP_V4;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LCLogger.e(TAG, "getNetIPType error: " + e);
        }
        return LCSDK_Utils.isIPv6Available() ? NET_IP_V6 : NET_IP_NONE;
    }

    /**
     * Sets the user and password that go into the device JSON of later P2P requests.
     */
    public synchronized void updateP2PUsernamePwd(String name, String pwd) {
        mP2PUser = name == null ? "" : name;
        mP2PPwd = pwd == null ? "" : pwd;
    }

    /**
     * The device JSON of a P2P request: the text itself when it is a JSON object, else built from
     * the serial and pid.
     */
    private String p2pJson(String device, String pid) {
        if (isJsonObject(device)) {
            return device;
        }
        return deviceJson(device, pid, TYPE_P2P).toString();
    }

    private synchronized JSONObject deviceJson(String sn, String pid, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("Sn", sn == null ? "" : sn);
            json.put("Type", type);
            json.put("Port", 0);
            json.put("User", mP2PUser);
            json.put("Pwd", mP2PPwd);
            if (pid != null) {
                json.put("Pid", pid);
            }
        } catch (JSONException e) {
            LCLogger.e(TAG, "deviceJson error: " + e);
        }
        return json;
    }

    private static boolean isJsonObject(String text) {
        return text != null && text.trim().startsWith("{");
    }

    /**
     * The serial of a serial or device JSON ("Sn"); the text itself when the JSON cannot be read.
     */
    private static String serialOf(String device) {
        if (isJsonObject(device)) {
            try {
                return new JSONObject(device).optString("Sn", device);
            } catch (JSONException e) {
                return device;
            }
        }
        return device;
    }

    /**
     * The devices of a serial, a device JSON object or a JSON array of them, each with an "Sn".
     */
    private List<JSONObject> readDevices(String devices) {
        List<JSONObject> list = new ArrayList<>();
        if (TextUtils.isEmpty(devices)) {
            return list;
        }
        String text = devices.trim();
        try {
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject device = array.optJSONObject(i);
                    if (device != null && !TextUtils.isEmpty(device.optString("Sn"))) {
                        list.add(device);
                    }
                }
            } else if (text.startsWith("{")) {
                JSONObject device = new JSONObject(text);
                if (!TextUtils.isEmpty(device.optString("Sn"))) {
                    list.add(device);
                }
            } else {
                list.add(deviceJson(text, null, TYPE_P2P));
            }
        } catch (JSONException e) {
            LCLogger.e(TAG, "readDevices error: " + e);
        }
        return list;
    }

    private synchronized void keepHandle(String sn, long handle) {
        if (handle != 0) {
            mHandles.put(sn, handle);
        } else {
            mHandles.remove(sn);
        }
    }

    private synchronized void keepPort(String sn, int port) {
        if (port > 0) {
            mPorts.put(sn, port);
        } else {
            mPorts.remove(sn);
        }
    }

    /**
     * Counts a traversal attempt of the device and writes its state, time and count into the
     * caller's arrays (each where there is room).
     */
    private void report(String sn, int port, long begin, int[] stateAndCost, int[] count) {
        int attempts;
        synchronized (this) {
            Integer before = mP2PCounts.get(sn);
            attempts = (before == null ? 0 : before) + 1;
            mP2PCounts.put(sn, attempts);
        }
        if (stateAndCost != null && stateAndCost.length > 0) {
            stateAndCost[0] = port > 0 ? 0 : getErrNo(sn);
            if (stateAndCost.length > 1) {
                stateAndCost[1] = (int) (System.currentTimeMillis() - begin);
            }
        }
        if (count != null && count.length > 0) {
            count[0] = attempts;
        }
    }

    private void notifyDisconnect(List<String> serials) {
        for (String sn : serials) {
            LoginListener.getInstance().onNetSDKDisconnect(sn);
        }
    }
}
