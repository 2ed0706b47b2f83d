package com.lorreno.lc_common.play;

import com.google.gson.Gson;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

import java.util.List;

/**
 * 播放器参数: the JSON that PlayManager.createPlayer takes, in the layout of open_sdk's
 * LOPlayerParam. Gson writes every non-null field under its field name, so renaming a field changes
 * the JSON. Each constructor fills exactly one camera object and sets className to match it:
 *
 * <pre>
 * {"className": "RTSPCamera", "rtspCamera": {...}, "isIpv6Net": false, "context": "&lt;mUUID&gt;"}
 * </pre>
 *
 * className / camera key: RTSPCamera / rtspCamera (address "rtspURL"), HttpCamera / httpCamera
 * ("url"), CloudCamera / cloudCamera ("m3uUrl"), FileCamera / fileCamera ("filePath"),
 * DirectRTCamera / directRTCamera and DirectPBCamera / directPBCamera (a NetSDK login handle),
 * HandleCamera / handleCamera (stream handles of a shared link), IPRTCamera / ipRTCamera and
 * IPPBCamera / ipPBCamera (a device reached by IP and port). The player engine reports every event
 * with the top-level "context", which the play windows set to their mUUID.
 */
public class PlayerParam {
    private static final Gson gson = new Gson();

    String className;
    RTSPCamera rtspCamera;
    HTTPCamera httpCamera;
    CloudCamera cloudCamera;
    FileCamera fileCamera;
    DirectRTCamera directRTCamera;
    DirectPBCamera directPBCamera;
    HandleCamera handleCamera;
    IPRTCamera ipRTCamera;
    IPPBCamera ipPBCamera;
    /** true: the network has IPv6, so the player prefers the V6 addresses. */
    boolean isIpv6Net = false;
    /** 客户自定义内容, echoed by every player callback. */
    String context = "";

    /**
     * 本地文件播放
     * @param filePath 文件全路径
     */
    public PlayerParam(String filePath) {
        fileCamera = new FileCamera();
        fileCamera.filePath = filePath;
        className = "FileCamera";
    }

    /**
     * 便携式录像机的码流 (drive recorder): its own address, no credentials, no encryption. An
     * http(s) address is played as an HTTP stream, any other one as RTSP.
     * @param isRecorder 1: the address is a recorder's
     */
    public PlayerParam(boolean isPlayBack, String url, int isRecorder) {
        if (url != null && url.startsWith("http")) {
            httpCamera = new HTTPCamera();
            httpCamera.isPlayBack = isPlayBack;
            httpCamera.url = url;
            httpCamera.isRecorder = isRecorder;
            className = "HttpCamera";
        } else {
            rtspCamera = new RTSPCamera();
            rtspCamera.isPlayBack = isPlayBack;
            rtspCamera.rtspURL = url;
            rtspCamera.isRecorder = isRecorder;
            className = "RTSPCamera";
        }
    }

    /**
     * 分享链路的码流句柄播放
     * @param handle 主码流句柄
     * @param handleEx 辅码流句柄
     * @param p2pTls 1: the P2P link uses TLS
     */
    public PlayerParam(long handle, long handleEx, String login, String pass, int p2pTls) {
        handleCamera = new HandleCamera();
        handleCamera.streamHandle = String.valueOf(handle);
        handleCamera.streamHandleEx = String.valueOf(handleEx);
        handleCamera.login = login;
        handleCamera.pass = pass;
        handleCamera.p2pTls = p2pTls;
        className = "HandleCamera";
    }

    /**
     * NetSDK 登录句柄实时预览
     * @param streamType 码流 (0 主码流, 1 辅码流)
     */
    public PlayerParam(int channel, int streamType, long loginHandle) {
        directRTCamera = new DirectRTCamera();
        directRTCamera.channel = channel;
        directRTCamera.streamType = streamType;
        directRTCamera.loginHandle = String.valueOf(loginHandle);
        className = "DirectRTCamera";
    }

    /**
     * NetSDK 登录句柄录像回放, by time range and record type.
     */
    public PlayerParam(int channel, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
        directPBCamera = new DirectPBCamera();
        directPBCamera.channel = channel;
        directPBCamera.streamType = streamType;
        directPBCamera.loginHandle = String.valueOf(loginHandle);
        directPBCamera.startTime = startTime;
        directPBCamera.endTime = endTime;
        directPBCamera.recordType = recordType;
        className = "DirectPBCamera";
    }

    /**
     * RTSP 播放地址 (ready url, no request id)
     * @param forceMTS 1: do not try P2P
     * @param isRetry 1: this play is the automatic retry
     */
    public PlayerParam(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String deviceSn, String optionalP2PUri, String productId, int forceMTS, int isRetry) {
        this(isPlayBack, rtspURL, rtspURLV6, userName, psw, encryptMode, psk, startTime, isTls, null, deviceSn, optionalP2PUri, productId, forceMTS, isRetry);
    }

    /**
     * RTSP 实时预览 / 回放地址
     * @param optionalP2PUri the P2P address of the same stream, for the player's own switch
     */
    public PlayerParam(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String requestId, String deviceSn, String optionalP2PUri, String productId, int forceMTS, int isRetry) {
        rtspCamera = new RTSPCamera();
        rtspCamera.isPlayBack = isPlayBack;
        rtspCamera.rtspURL = rtspURL;
        rtspCamera.rtspURLV6 = rtspURLV6;
        rtspCamera.userName = userName;
        rtspCamera.psw = psw;
        rtspCamera.encryptMode = encryptMode;
        rtspCamera.psk = psk;
        rtspCamera.startTime = startTime;
        rtspCamera.isTls = isTls;
        rtspCamera.requestId = requestId;
        rtspCamera.deviceSn = deviceSn;
        rtspCamera.optionalP2PUri = optionalP2PUri;
        rtspCamera.productId = productId;
        rtspCamera.forceMTS = forceMTS;
        rtspCamera.isRetry = isRetry;
        className = "RTSPCamera";
    }

    /**
     * RTSP 设备录像回放, with an end time and a play speed.
     */
    public PlayerParam(boolean isPlayBack, String rtspURL, String rtspURLV6, String userName, String psw, int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId, float speed, String deviceSn, String optionalP2PUri, String productId, int forceMTS, int isRetry) {
        this(isPlayBack, rtspURL, rtspURLV6, userName, psw, encryptMode, psk, startTime, isTls, requestId, deviceSn, optionalP2PUri, productId, forceMTS, isRetry);
        rtspCamera.endTime = endTime;
        rtspCamera.speed = speed;
    }

    /**
     * DHHTTP 实时预览
     * @param quicUrl QUIC address of the stream ("" or null when none)
     * @param sslPath 证书路径
     * @param sharedLinkMode 0 独立链路, 1 共享主码流链路, 2 共享辅码流链路
     * @param handleKey 共享链路的键 ("sn+channel")
     * @param mixStream 拼接码流的通道数
     * @param isMixStream 是否拼接码流
     * @param audioSampleCfg / videoSampleCfg 视频对讲的采集参数 (may be null)
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String requestId, String wsseKey, String optionalP2PUri, String productId, int forceMTS, int isRetry, int mixStream, boolean isMixStream, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        httpCamera = httpCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, deviceSn, sslPath, isTls, isRetry, mixStream, isMixStream);
        httpCamera.quicUrl = quicUrl;
        httpCamera.quicUrlV6 = quicUrlV6;
        httpCamera.sharedLinkMode = sharedLinkMode;
        httpCamera.handleKey = handleKey;
        httpCamera.requestId = requestId;
        httpCamera.wsseKey = wsseKey;
        httpCamera.optionalP2PUri = optionalP2PUri;
        httpCamera.productId = productId;
        httpCamera.forceMTS = forceMTS;
        httpCamera.audioSampleCfg = audioSampleCfg;
        httpCamera.videoSampleCfg = videoSampleCfg;
        className = "HttpCamera";
    }

    /**
     * DHHTTP 设备录像回放, with a play speed.
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String quicUrl, String quicUrlV6, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, boolean isTls, String requestId, float speed, String wsseKey, String optionalP2PUri, String productId, int forceMTS, int isRetry, int mixStream, boolean isMixStream) {
        httpCamera = httpCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, deviceSn, sslPath, isTls, isRetry, mixStream, isMixStream);
        httpCamera.quicUrl = quicUrl;
        httpCamera.quicUrlV6 = quicUrlV6;
        httpCamera.requestId = requestId;
        httpCamera.speed = speed;
        httpCamera.wsseKey = wsseKey;
        httpCamera.optionalP2PUri = optionalP2PUri;
        httpCamera.productId = productId;
        httpCamera.forceMTS = forceMTS;
        className = "HttpCamera";
    }

    /**
     * DHHTTP 共享链路 (handle key) 或设备私有协议地址 (IP 直连)
     * @param login / pass 共享链路 P2P 登录的用户名和密码
     * @param p2pTls 1: the P2P link uses TLS
     */
    public PlayerParam(boolean isPlayBack, String url, String urlV6, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String login, String pass, int p2pTls, int isRetry, int mixStream, boolean isMixStream) {
        httpCamera = httpCamera(isPlayBack, url, urlV6, username, password, encryptMode, psk, startTime, deviceSn, sslPath, isTls, isRetry, mixStream, isMixStream);
        httpCamera.sharedLinkMode = sharedLinkMode;
        httpCamera.handleKey = handleKey;
        httpCamera.login = login;
        httpCamera.pass = pass;
        httpCamera.p2pTls = p2pTls;
        className = "HttpCamera";
    }

    /**
     * 云录像 / HLS 播放
     * @param slicePrefix 切片地址前缀
     * @param decryptKey 解密密钥 (null when not encrypted)
     * @param startTime 偏移时间 (秒)
     * @param iProtoType hls 类型
     * @param pswArray 候选解密密码
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, List<String> pswArray, int businessType) {
        cloudCamera = new CloudCamera();
        cloudCamera.m3uUrl = m3uUrl;
        cloudCamera.slicePrefix = slicePrefix;
        cloudCamera.decryptKey = decryptKey;
        cloudCamera.encryptMode = encryptMode;
        cloudCamera.startTime = startTime;
        cloudCamera.timeout = timeout;
        cloudCamera.iProtoType = iProtoType;
        cloudCamera.extraInfo = extraInfo;
        cloudCamera.token = token;
        cloudCamera.speed = speed;
        cloudCamera.pswArray = pswArray;
        cloudCamera.businessType = businessType;
        className = "CloudCamera";
    }

    /**
     * 云录像播放, with the device credentials, frame rate and precise seek.
     * @param preciseSeek 1: seek to the exact frame
     */
    public PlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String psw, String deviceSn, int playframeRate, int preciseSeek, List<String> pswArray, int businessType) {
        this(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed, pswArray, businessType);
        cloudCamera.userName = userName;
        cloudCamera.psw = psw;
        cloudCamera.deviceSn = deviceSn;
        cloudCamera.playframeRate = playframeRate;
        cloudCamera.preciseSeek = preciseSeek;
    }

    /**
     * 网关云录像播放: the slices come from the stream address (streamAddr + m3uPath), signed for
     * authUsrName ("uid\ak") with fileToken until expireTime.
     */
    public PlayerParam(String m3uUrl, String streamAddr, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, float speed, String userName, String psw, String deviceSn, int playframeRate, String m3uPath, String authUsrName, String fileToken, String expireTime, String regionId, String m3uLocalPath, int preciseSeek, List<String> pswArray, int businessType) {
        this(m3uUrl, null, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed, userName, psw, deviceSn, playframeRate, preciseSeek, pswArray, businessType);
        cloudCamera.streamAddr = streamAddr;
        cloudCamera.m3uPath = m3uPath;
        cloudCamera.authUsrName = authUsrName;
        cloudCamera.fileToken = fileToken;
        cloudCamera.expireTime = expireTime;
        cloudCamera.regionId = regionId;
        cloudCamera.m3uLocalPath = m3uLocalPath;
    }

    /**
     * IP 直连实时预览 (the player logs in to the device itself)
     * @param port 设备端口
     * @param privatePort 私有协议端口
     * @param channel 通道号, from 1
     */
    public PlayerParam(String ip, int port, int privatePort, String userName, String psw, String deviceId, int channel, int streamType, boolean isTls) {
        ipRTCamera = new IPRTCamera();
        fillIP(ipRTCamera, ip, port, privatePort, userName, psw, deviceId, channel, streamType, isTls);
        className = "IPRTCamera";
    }

    /**
     * IP 直连录像回放, from beginTime to endTime, starting offsetTime in.
     */
    public PlayerParam(String ip, int port, int privatePort, String userName, String psw, String deviceId, int channel, int streamType, boolean isTls, long startTime, long endTime, int offsetTime) {
        ipPBCamera = new IPPBCamera();
        fillIP(ipPBCamera, ip, port, privatePort, userName, psw, deviceId, channel, streamType, isTls);
        ipPBCamera.startTime = startTime;
        ipPBCamera.endTime = endTime;
        ipPBCamera.offsetTime = offsetTime;
        className = "IPPBCamera";
    }

    private static HTTPCamera httpCamera(boolean isPlayBack, String url, String urlV6, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, boolean isTls, int isRetry, int mixStream, boolean isMixStream) {
        HTTPCamera camera = new HTTPCamera();
        camera.isPlayBack = isPlayBack;
        camera.url = url;
        camera.urlV6 = urlV6;
        camera.username = username;
        camera.password = password;
        camera.encryptMode = encryptMode;
        camera.psk = psk;
        camera.startTime = startTime;
        camera.deviceSn = deviceSn;
        camera.sslPath = sslPath;
        camera.isTls = isTls;
        camera.isRetry = isRetry;
        camera.mixStream = mixStream;
        camera.isMixStream = isMixStream;
        return camera;
    }

    private static void fillIP(IPRTCamera camera, String ip, int port, int privatePort, String userName, String psw, String deviceId, int channel, int streamType, boolean isTls) {
        camera.ip = ip;
        camera.port = port;
        camera.privatePort = privatePort;
        camera.userName = userName;
        camera.psw = psw;
        camera.deviceId = deviceId;
        camera.channel = channel;
        camera.streamType = streamType;
        camera.isTls = isTls;
    }

    /**
     * 设置客户自定义内容, echoed as the context of every player callback.
     */
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * 设置当前网络是否为 IPv6
     */
    public void setIpv6Net(boolean isIpv6Net) {
        this.isIpv6Net = isIpv6Net;
    }

    /**
     * The player JSON. Gson leaves out null fields, so only this parameter's camera is written.
     */
    public String toJsonString() {
        return gson.toJson(this);
    }

    static class FileCamera {
        String filePath;
    }

    static class RTSPCamera {
        boolean isPlayBack;
        String rtspURL;
        String rtspURLV6;
        String userName;
        String psw;
        int encryptMode;
        String psk;
        double startTime;
        double endTime;
        float speed = 1f;
        boolean isTls;
        String requestId;
        String deviceSn;
        String optionalP2PUri;
        String productId;
        int forceMTS;
        int isRetry;
        int isRecorder;
    }

    static class HTTPCamera {
        boolean isPlayBack;
        String url;
        String urlV6;
        String quicUrl;
        String quicUrlV6;
        String username;
        String password;
        int encryptMode;
        String psk;
        double startTime;
        float speed = 1f;
        String deviceSn;
        String sslPath;
        int sharedLinkMode;
        String handleKey;
        boolean isTls;
        String requestId;
        String wsseKey;
        String optionalP2PUri;
        String productId;
        int forceMTS;
        int isRetry;
        int mixStream;
        boolean isMixStream;
        String login;
        String pass;
        int p2pTls;
        int isRecorder;
        AudioSampleCfg audioSampleCfg;
        VideoSampleCfg videoSampleCfg;
    }

    static class CloudCamera {
        String m3uUrl;
        String slicePrefix;
        String decryptKey;
        int encryptMode;
        int startTime;
        int timeout;
        int iProtoType;
        String extraInfo;
        String token;
        float speed;
        String userName;
        String psw;
        String deviceSn;
        int playframeRate;
        int preciseSeek;
        List<String> pswArray;
        int businessType;
        String streamAddr;
        String m3uPath;
        String authUsrName;
        String fileToken;
        String expireTime;
        String regionId;
        String m3uLocalPath;
    }

    static class DirectRTCamera {
        int channel;
        int streamType;
        /** Written as a JSON string, like the other handles. */
        String loginHandle;
    }

    static class DirectPBCamera extends DirectRTCamera {
        long startTime;
        long endTime;
        int recordType;
    }

    static class HandleCamera {
        String streamHandle;
        String streamHandleEx;
        String login;
        String pass;
        int p2pTls;
    }

    static class IPRTCamera {
        String ip;
        int port;
        int privatePort;
        String userName;
        String psw;
        String deviceId;
        int channel;
        int streamType;
        boolean isTls;
    }

    static class IPPBCamera extends IPRTCamera {
        long startTime;
        long endTime;
        int offsetTime;
    }
}
