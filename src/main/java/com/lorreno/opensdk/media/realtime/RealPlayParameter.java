/*
 * Holds the settings for one real-time play request: access and play tokens, device id, key and
 * login password, channel, stream and definition options, record region and type, timeout, replay
 * and audio flags, index, image size, product id and TLS flag. Fields are private apart from
 * imageSize, and each setter stores its value unchanged; all setters but setStreamType return this
 * so calls chain. Unset fields keep Java defaults, with isReplay starting false. Nothing is
 * validated or derived; getters read the stored values back.
 */
package com.lorreno.opensdk.media.realtime;

/**
 * 播放界面的传递参数
 *
 */

public class RealPlayParameter {
    /**
     * 访问凭证
     */
    private String token;

    /**
     * 播放时需要校验的令牌
     */
    private String playToken;

    //资产的设备序列号
    private String deviceID;
    private String decryptKey;
    private String devLoginPassword;
    //资产资源的序号
    private int channelID;
    private int bateMode;
    private int streamType;
    private int platForm;

    private boolean isOpt;
    private int definitionMode;
    private String recordRegionId;
    private int recordType;
    //可选 默认为0
    private int timeout;
    //直播默认为false
    private boolean isReplay = false;
    private int index;

    //音频开关
    private boolean isOpenAudio;

    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * getImageSize and setImageSize.
     */
    public int  imageSize;
    /**
     * 产品ID
     */
    private String productId;
    private boolean tlsEnable;

    public int getBateMode() {
        return bateMode;
    }

    public int getChannelID() {
        return channelID;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Named getIsOpt and paired with setIsOpt; this class has no isOpt() accessor.
     */
    public boolean  getIsOpt() {
        return isOpt;
    }

    public int getPlatForm() {
        return platForm;
    }

    public String getPlayToken() {
        return playToken;
    }

    public String getProductId() {return productId;}

    public String getRecordRegionId() {
        return recordRegionId;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    /**
     * Stores the value as given and returns this, as every setter here does except setStreamType.
     */
    public RealPlayParameter setBateMode(int bateMode) {
        this.bateMode = bateMode;
        return this;
    }

    public RealPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    public RealPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public RealPlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    public RealPlayParameter setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
        return this;
    }

    public RealPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public RealPlayParameter setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public RealPlayParameter setIndex(int index) {
        this.index = index;
        return this;
    }

    public RealPlayParameter setIsOpt(boolean opt) {
        isOpt = opt;
        return this;
    }

    public RealPlayParameter setOpenAudio(boolean isOpenAudio) {
        this.isOpenAudio = isOpenAudio;
        return this;
    }

    public RealPlayParameter setPlatForm(int platForm) {
        this.platForm = platForm;
        return this;
    }

    public RealPlayParameter setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    public RealPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public RealPlayParameter setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
        return this;
    }

    public RealPlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    public RealPlayParameter setReplay(boolean replay) {
        isReplay = replay;
        return this;
    }

    /**
     * Returns void, unlike every other setter here, so it ends a chain: write
     * p.setDeviceID(id).setChannelID(1); and then p.setStreamType(type); as its own statement.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public RealPlayParameter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public RealPlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    public RealPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Prints every field except token, playToken and tlsEnable; string fields other than productId
     * are quoted, so a null deviceID shows as 'null' while a null productId shows as null.
     */
    @Override
    public String toString() {
        return "RealPlayParameter{" +
                "deviceID='" + deviceID + '\'' +
                ", decryptKey='" + decryptKey + '\'' +
                ", devLoginPassword='" + devLoginPassword + '\'' +
                ", channelID=" + channelID +
                ", bateMode=" + bateMode +
                ", streamType=" + streamType +
                ", platForm=" + platForm +
                ", isOpt=" + isOpt +
                ", definitionMode=" + definitionMode +
                ", recordRegionId='" + recordRegionId + '\'' +
                ", recordType=" + recordType +
                ", timeout=" + timeout +
                ", isReplay=" + isReplay +
                ", index=" + index +
                ", isOpenAudio=" + isOpenAudio +
                ", imageSize=" + imageSize +
                ", productId=" + productId +
                '}';
    }
}
