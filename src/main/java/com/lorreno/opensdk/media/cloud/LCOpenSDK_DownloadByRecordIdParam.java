/*
 * Describes one cloud recording download located by record region id, cloud type, file id and
 * frame rate, plus optional extra info, on top of the inherited download settings. Every
 * overriding getter and setter here only forwards to the superclass, so token, device, channel,
 * path, speed, index and TLS values are stored there, and a value set through this class reads
 * back the same through either class. clone builds a copy whose extra info is a separate object,
 * so the copy can be edited without changing the source.
 */
package com.lorreno.opensdk.media.cloud;

/**
 * 根据webRecordId下载的参数
 */
public class LCOpenSDK_DownloadByRecordIdParam extends LCOpenSDK_DownloadParam implements Cloneable {
    //录像id
    private String recordRegionId;
    //云存储业务类型
    private int cloudType;
    //录像文件时间ID
    private String fileId;
    //抽帧--帧率倍速退放参数
    private int frameRate;
    //比较新的接口信息(业务自行提供)
    private LCOpenSDK_CloudExtraInfo extraInfo;
    /**
     * These fields hide the superclass's private fields of the same names. The overriding
     * accessors below delegate to the superclass, so values set through this class reach the
     * superclass's fields.
     */
    private String accessToken;
    private int channelId;
    private String deviceId;
    private int index;
    private String playToken;
    private String productId;
    private String psk;
    private String savePath;
    private float speed;
    private boolean useTLS;

    /**
     * Returns the superclass's value.
     */
    @Override
    public String getAccessToken() {
        return super.getAccessToken();
    }

    @Override
    public int getChannelId() {
        return super.getChannelId();
    }

    /**
     * cloudType, recordRegionId, fileId, frameRate and extraInfo belong to this class only; the
     * toString inherited from the superclass does not print them, so logging this object leaves
     * these five out.
     */
    public int getCloudType() {
        return cloudType;
    }

    @Override
    public String getDeviceId() {
        return super.getDeviceId();
    }

    public LCOpenSDK_CloudExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public String getFileId() {
        return fileId;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getIndex() {
        return super.getIndex();
    }

    @Override
    public String getPlayToken() {
        return super.getPlayToken();
    }

    @Override
    public String getProductId() {
        return super.getProductId();
    }

    @Override
    public String getPsk() {
        return super.getPsk();
    }

    public String getRecordRegionId() {
        return recordRegionId;
    }

    @Override
    public String getSavePath() {
        return super.getSavePath();
    }

    @Override
    public float getSpeed() {
        return super.getSpeed();
    }

    @Override
    public boolean isUseTLS() {
        return super.isUseTLS();
    }

    /**
     * Like every overriding setter here, this writes only the superclass field; the same-named
     * private field of this class stays at its default (null, 0, 0.0f or false).
     */
    @Override
    public void setAccessToken(String accessToken) {
        super.setAccessToken(accessToken);
    }

    @Override
    public void setChannelId(int channelId) {
        super.setChannelId(channelId);
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    @Override
    public void setDeviceId(String deviceId) {
        super.setDeviceId(deviceId);
    }

    public void setExtraInfo(LCOpenSDK_CloudExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * 抽帧--帧率倍速退放参数
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
    }

    @Override
    public void setPlayToken(String playToken) {
        super.setPlayToken(playToken);
    }

    @Override
    public void setProductId(String productId) {
        super.setProductId(productId);
    }

    @Override
    public void setPsk(String psk) {
        super.setPsk(psk);
    }

    public void setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
    }

    @Override
    public void setSavePath(String savePath) {
        super.setSavePath(savePath);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
    }

    @Override
    public void setUseTLS(boolean useTLS) {
        super.setUseTLS(useTLS);
    }

    /**
     * Returns an independent copy: primitive and String fields, including those held by the
     * superclass, are copied by Object.clone, while extraInfo is rebuilt so later edits to the
     * copy's extra info do not show in the source.
     */
    @Override
    public LCOpenSDK_DownloadByRecordIdParam clone() {
        try {
            // The superclass defines no clone, so this reaches Object.clone, which copies every
            // field of both classes; it succeeds because this class implements Cloneable.
            LCOpenSDK_DownloadByRecordIdParam lcop = (LCOpenSDK_DownloadByRecordIdParam) super.clone();
            // A null extraInfo stays null in the copy, since super.clone already copied the null
            // reference.
            if (extraInfo != null) {
                lcop.extraInfo = new LCOpenSDK_CloudExtraInfo();
                // Puts the password entries into the new instance's own list, so adding or
                // removing entries on either side later leaves the other list alone, though the
                // entries themselves are shared; this relies on a fresh LCOpenSDK_CloudExtraInfo
                // returning a non-null, modifiable list.
                lcop.extraInfo.getPswArray().addAll(extraInfo.getPswArray());
                lcop.extraInfo.setBusinessType(extraInfo.getBusinessType());
                lcop.extraInfo.setUid(extraInfo.getUid());
                lcop.extraInfo.setAk(extraInfo.getAk());
                lcop.extraInfo.setExpireTime(extraInfo.getExpireTime());
                lcop.extraInfo.setFileToken(extraInfo.getFileToken());
                lcop.extraInfo.setM3uPath(extraInfo.getM3uPath());
                lcop.extraInfo.setRegionId(extraInfo.getRegionId());
                lcop.extraInfo.setStreamAddr(extraInfo.getStreamAddr());
            }
            return lcop;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable; the AssertionError marks that
            // case as impossible instead of making callers handle a checked exception.
            throw new AssertionError();
        }
    }
}
