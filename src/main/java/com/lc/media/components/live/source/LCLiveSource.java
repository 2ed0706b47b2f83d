/*
 * Holds the login credentials and stream options of one cloud or P2P live channel as plain fields
 * with Java getters and setters. The accessors only store and return values and do no checking, so
 * defaults and null handling are left to whoever reads the source. The Java bean names map to
 * Kotlin properties, so isMainStream() reads as source.isMainStream and getForceMts() as
 * source.forceMts. The list of associated channels is created once and handed out directly, so
 * callers fill it in place. toString gives a summary for logs that includes the inherited device
 * fields.
 */
package com.lc.media.components.live.source;

import java.util.ArrayList;

/**
 * Description: 云端/P2P 实时预览播放源
 * The device's login credentials and the stream options of a live channel. A multi-lens device
 * lists its other lenses in associcatChannels. Credentials stay null until the caller sets them;
 * the plugin treats a null one as a missing parameter.
 */
public class LCLiveSource extends LCRealSource {

    /**
     * 设备登录用户名
     */
    private String authName;

    /**
     * 设备登录密码
     */
    private String authPassword;

    /**
     * 播放码流加密类型，默认 1；0 表示不加密
     */
    private int encryptMode = 1;

    /**
     * 已打开码流的句柄，非 0 时按句柄播放该码流而不重新取流
     */
    private long streamHandler;

    /**
     * 按句柄播放时码流的端口
     */
    private long playport;

    /**
     * 是否主码流，false 为辅码流
     */
    private boolean isMainStream = true;

    /**
     * 是否分享链接模式
     */
    private boolean isSharedLinkMode;

    /**
     * 请求的图像尺寸，-1 表示不指定
     */
    private int imageSize = -1;

    /**
     * 是否强制使用 MTS
     */
    private boolean forceMts;

    /**
     * 取流协议，1 为 HTTPS，0 为 RTSP
     */
    private int protocolMode;

    /**
     * 是否跳过鉴权
     */
    private boolean isSkipAuth;

    /**
     * 是否为 TLS 分发
     */
    private boolean isTls;

    /**
     * 是否抛P2P鉴权失败
     */
    private boolean isThrowP2pAuthErr;

    /**
     * 是否走 QUIC
     */
    private boolean isQuic;

    /**
     * 码流分发物理入口和端口，"host:port"
     */
    private String streamEntryAddr;

    /**
     * 播放源码流地址 V4，"host:port"
     */
    private String streamUrlV4;

    /**
     * 出参需要的salt
     */
    private String salt;

    /**
     * 是否支持intelligence标志，播放成功后据此开关私有数据（智能框）的渲染
     */
    private boolean isSupportBoundingBox;

    /**
     * 该通道关联的通道列表（多目设备的其他镜头）
     */
    private final ArrayList<LCLiveSource> associcatChannels = new ArrayList<>();

    /**
     * Returns whatever was last set, which is null on a fresh source; no default is filled in
     * here.
     */
    public String getAuthName() {
        return authName;
    }

    /**
     * Stored as given, null or empty included; nothing here rejects a bad value.
     */
    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    /**
     * Stays 1 unless a caller sets it, so a source built without this call asks for an encrypted
     * stream.
     */
    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public long getStreamHandler() {
        return streamHandler;
    }

    /**
     * Playing by handle takes both the handle and the port (see playStreamByHandle), so set this
     * together with setPlayport.
     */
    public void setStreamHandler(long streamHandler) {
        this.streamHandler = streamHandler;
    }

    public long getPlayport() {
        return playport;
    }

    public void setPlayport(long playport) {
        this.playport = playport;
    }

    /**
     * The is-prefix makes Kotlin see this as the property isMainStream, the name the live
     * presenter reads.
     */
    public boolean isMainStream() {
        return isMainStream;
    }

    /**
     * Kotlin pairs this with isMainStream(), so assigning source.isMainStream calls it.
     */
    public void setMainStream(boolean mainStream) {
        isMainStream = mainStream;
    }

    public boolean isSharedLinkMode() {
        return isSharedLinkMode;
    }

    public void setSharedLinkMode(boolean sharedLinkMode) {
        isSharedLinkMode = sharedLinkMode;
    }

    /**
     * Stays -1 until set, which means no size is requested.
     */
    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * The get-prefix, unlike the other boolean getters, makes Kotlin expose this as
     * source.forceMts.
     */
    public boolean getForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public int getProtocolMode() {
        return protocolMode;
    }

    public void setProtocolMode(int protocolMode) {
        this.protocolMode = protocolMode;
    }

    public boolean isSkipAuth() {
        return isSkipAuth;
    }

    public void setSkipAuth(boolean skipAuth) {
        isSkipAuth = skipAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public boolean isThrowP2pAuthErr() {
        return isThrowP2pAuthErr;
    }

    public void setThrowP2pAuthErr(boolean throwP2pAuthErr) {
        isThrowP2pAuthErr = throwP2pAuthErr;
    }

    public boolean isQuic() {
        return isQuic;
    }

    public void setQuic(boolean quic) {
        isQuic = quic;
    }

    /**
     * May be null; the presenter's matching streamEntryAddr parameter is nullable.
     */
    public String getStreamEntryAddr() {
        return streamEntryAddr;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        this.streamEntryAddr = streamEntryAddr;
    }

    /**
     * May be null as well; the presenter passes it to createSeverParameterV4, whose parameter is
     * nullable.
     */
    public String getStreamUrlV4() {
        return streamUrlV4;
    }

    public void setStreamUrlV4(String streamUrlV4) {
        this.streamUrlV4 = streamUrlV4;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * Defaults to false, so bounding-box rendering stays off unless a caller turns it on.
     */
    public boolean isSupportBoundingBox() {
        return isSupportBoundingBox;
    }

    public void setSupportBoundingBox(boolean supportBoundingBox) {
        isSupportBoundingBox = supportBoundingBox;
    }

    /**
     * Never null; empty for a single-lens device.
     */
    public ArrayList<LCLiveSource> getAssocicatChannels() {
        // Returns the live list, not a copy: adding a lens here changes this source, and the final
        // field means the list can't be swapped for another.
        return associcatChannels;
    }

    /**
     * Leaves out the psk, the passwords, the salt and the stream handle, since it is logged.
     */
    @Override
    public String toString() {
        // getSimpleName lets subclasses such as LCIPLiveSource print their own name, and the
        // channel list shows only its size, for example "associcatChannels=2" for two extra
        // lenses.
        return getClass().getSimpleName() + "(did=" + getDid() + ", cid=" + getCid() + ", pid=" + getPid()
                + ", isMainStream=" + isMainStream + ", encryptMode=" + encryptMode
                + ", protocolMode=" + protocolMode + ", imageSize=" + imageSize + ", forceMts=" + forceMts
                + ", isSharedLinkMode=" + isSharedLinkMode + ", isSkipAuth=" + isSkipAuth + ", isTls=" + isTls
                + ", isThrowP2pAuthErr=" + isThrowP2pAuthErr + ", isQuic=" + isQuic
                + ", streamEntryAddr=" + streamEntryAddr + ", streamUrlV4=" + streamUrlV4
                + ", isMixStream=" + isMixStream() + ", bindDeviceInfo=" + getBindDeviceInfo()
                + ", associcatChannels=" + associcatChannels.size() + ")";
    }
}
