/*
 * Collects what a cloud record play needs through setters that each return this, so one expression
 * can fill it. The only reads are getProductId and isReplay. Unset strings stay null and numbers
 * stay 0; replay starts false and changes only through setReplay.
 */
package com.lorreno.opensdk.media.cloud;

/**
 * 云录像播放的传递参数
 *
 */

public class CloudPlayParameter {

    /**
     * 访问凭证
     */
    private String token;
    /**
     * 播放时需要校验的令牌
     */
    private String playToken;
    private String deviceID;
    private String decryptKey;
    /**
     * Stays 0 until setChannelID is called.
     */
    private int channelID;

    private String recordRegionId;
    private int recordType;
    /**
     * Start offset into the record (the caller's offsetTime). An int, unlike
     * DevicePlayParameter's long.
     */
    private int startTime;
    //可选 默认为0
    private int timeout;
    //直播默认为false
    private boolean replay = false;

    /**
     * 产品ID
     */
    private String productId;

    public String getProductId() {
        return productId;
    }

    public boolean isReplay() {
        return replay;
    }

    /**
     * Every setter returns this so that calls can be chained.
     */
    public CloudPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    public CloudPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public CloudPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    /**
     * Writes playToken even though its parameter is named token; the token field changes only
     * through setToken.
     */
    public CloudPlayParameter setPlayToken(String token) {
        this.playToken = token;
        return this;
    }

    public CloudPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public CloudPlayParameter setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
        return this;
    }

    public CloudPlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    /**
     * One of the two fields that can also be read back, through isReplay.
     */
    public CloudPlayParameter setReplay(boolean replay) {
        this.replay = replay;
        return this;
    }

    /**
     * Takes an int, so a caller holding a long offset has to narrow it before passing it in.
     */
    public CloudPlayParameter setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public CloudPlayParameter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public CloudPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }
}
