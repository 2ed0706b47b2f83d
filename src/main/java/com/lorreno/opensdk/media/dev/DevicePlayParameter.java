/*
 * Carries the settings a device playback screen needs: access and play tokens, device id and key,
 * channel, record region and type, time range, offset, speed, audio, definition, TLS flag and file
 * id. Every field is public, so callers may assign fields directly or use the setters, which store
 * the value unchanged and return this so calls chain, e.g. new
 * DevicePlayParameter().setDeviceID(id).setChannelID(0).setReplay(true). Getters read the fields
 * back; nothing is validated or derived, and only replay has an explicit start value.
 */
package com.lorreno.opensdk.media.dev;

/**
 * 播放界面的传递参数
 *
 */

public class DevicePlayParameter {

    /**
     * 访问凭证
     */
    public String token;
    /**
     * 播放时需要校验的令牌
     */
    public String playToken;
    public String deviceID;
    public String decryptKey;
    public int channelID;

    public String recordRegionId;
    public int recordType;
    //可选 默认为0
    public int timeout;
    //直播默认为false
    public boolean replay = false;
    //倍速播放
    public float speed;
    //音频开关
    public boolean openAudio;
    public int definitionMode;
    /**
     * No order between startTime and endTime is checked; any pair is stored as given.
     */
    public long startTime;
    public long endTime;
    public int offsetTime;
    public boolean opt;
    public boolean tlsEnable;
    public String fileId;

    /**
     * 产品ID
     */
    public String productId;

    public int getChannelID() {
        return channelID;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFileId() { return fileId; }

    public int getOffsetTime() {
        return offsetTime;
    }

    public String getPlayToken() {
        return playToken;
    }

    public String getProductId() { return productId; }

    public String getRecordRegionId() {
        return recordRegionId;
    }

    public int getRecordType() {
        return recordType;
    }

    public float getSpeed() {
        return speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getToken() {
        return token;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public boolean isOpt() {
        return opt;
    }

    public boolean isReplay() {
        return replay;
    }

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    /**
     * Fluent setter: returns the same instance, not a copy, so every call in a chain changes the
     * object the chain started from.
     */
    public DevicePlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    public DevicePlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public DevicePlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    public DevicePlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public DevicePlayParameter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public DevicePlayParameter setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public DevicePlayParameter setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
        return this;
    }

    public DevicePlayParameter setOpenAudio(boolean isOpenAudio) {
        this.openAudio = isOpenAudio;
        return this;
    }

    public DevicePlayParameter setOpt(boolean isOpt) {
        this.opt = isOpt;
        return this;
    }

    public DevicePlayParameter setPlayToken(String token) {
        this.playToken = token;
        return this;
    }
    public DevicePlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public DevicePlayParameter setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
        return this;
    }

    public DevicePlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    public DevicePlayParameter setReplay(boolean replay) {
        this.replay = replay;
        return this;
    }

    /**
     * Stored as given; 0.0f is the value when it was never set.
     */
    public DevicePlayParameter setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public DevicePlayParameter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public DevicePlayParameter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DevicePlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    public DevicePlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Output begins with VideoPlayParameter{ rather than the class name and prints only deviceID,
     * decryptKey, channelID, startTime, recordRegionId, recordType, timeout, replay, speed,
     * openAudio and productId; token, playToken, definitionMode, endTime, offsetTime, opt,
     * tlsEnable and fileId are left out.
     */
    @Override
    public String toString() {
        return "VideoPlayParameter{" +
                "deviceID='" + deviceID + '\'' +
                ", decryptKey='" + decryptKey + '\'' +
                ", channelID=" + channelID +
                ", startTime=" + startTime +
                ", recordRegionId='" + recordRegionId + '\'' +
                ", recordType=" + recordType +
                ", timeout=" + timeout +
                ", isReplay=" + replay +
                ", speed=" + speed +
                ", isOpenAudio=" + openAudio +
                ", productId=" + productId +
                '}';
    }
}
