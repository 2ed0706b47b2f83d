package com.lc.media.components.live.source;

import java.util.ArrayList;

/**
 * Description: 开放平台实时预览播放源
 * A live channel opened with the open platform's tokens. accessToken and playToken must not be
 * empty; psk is the stream decrypt key and authPassword the device login password.
 */
public class LCOpenLiveSource extends LCRealSource {

    /**
     * 开放平台 accessToken
     */
    private String accessToken = "";

    /**
     * 播放 token
     */
    private String playToken = "";

    /**
     * 播放 token 的 key
     */
    private String playTokenKey = "";

    /**
     * 请求的图像尺寸，-1 表示不指定
     */
    private int imageSize = -1;

    /**
     * 是否强制使用 MTS
     */
    private boolean forceMts;

    /**
     * 是否主码流，false 为辅码流
     */
    private boolean isMainStream = true;

    /**
     * 设备登录密码
     */
    private String authPassword = "";

    /**
     * 是否渲染目标检测框（私有数据）
     */
    private boolean targetDetectFrame;

    /**
     * 该通道关联的通道列表（多目设备的其他镜头）
     */
    private final ArrayList<LCOpenLiveSource> associcatChannels = new ArrayList<>();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPlayToken() {
        return playToken;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public String getPlayTokenKey() {
        return playTokenKey;
    }

    public void setPlayTokenKey(String playTokenKey) {
        this.playTokenKey = playTokenKey;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public boolean getForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public boolean isMainStream() {
        return isMainStream;
    }

    public void setMainStream(boolean mainStream) {
        isMainStream = mainStream;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public boolean getTargetDetectFrame() {
        return targetDetectFrame;
    }

    public void setTargetDetectFrame(boolean targetDetectFrame) {
        this.targetDetectFrame = targetDetectFrame;
    }

    /**
     * Never null; empty for a single-lens device.
     */
    public ArrayList<LCOpenLiveSource> getAssocicatChannels() {
        return associcatChannels;
    }
}
