/*
 * Plain holder for one device playback report, built up through setters and read through getters.
 * Unlike CloudRecordData, it also records how the stream was reached: streamType, isOptimize,
 * isPrivate and multiFlag; recordType tells a file playback from a time range. Text fields default
 * to null, numbers to 0 and flags to false until set. streamType alone has a setter but no getter.
 */
package com.lorreno.opensdk.data;

/**
 * 设备录像播放上报数据: one device playback attempt, saved to the report list as JSON.
 */
public class DeviceRecordData {
    private String beginTime;// 开始时间，毫秒
    private String endTime;// 结束时间，毫秒
    private String code;// 结果码
    private String consume;// 耗时，毫秒
    private String did;
    /**
     * An int channel number; 0 when never set.
     */
    private int cid;
    /**
     * Stored exactly as given; nothing here checks it against the two values noted.
     */
    private String recordType;// "file" 或 "time"
    private String recordId;
    private String encryptMode;
    private String clientNetworkType;
    private String mobileVersion;
    /**
     * Both cost fields are primitive longs, so they read as 0 until set and can't signal absence.
     */
    private long linkCatchUpCost;
    private long streamSourceSwitchCost;
    /**
     * The setters of the two "is" flags drop the prefix: setOptimize and isOptimize act on
     * isOptimize, and setPrivate and isPrivate act on isPrivate.
     */
    private boolean isOptimize;// 是否走路由优化
    private boolean isPrivate;// 是否私有协议
    /**
     * A plain flag with isMultiFlag and setMultiFlag as accessors; false until set.
     */
    private boolean multiFlag;
    /**
     * Has a setter only, so the value can be written here but not read back through this class.
     */
    private String streamType;// "P2P" 或 "MTS"

    public String getBeginTime() {
        return beginTime;
    }

    public int getCid() {
        return cid;
    }

    public String getClientNetworkType() {
        return clientNetworkType;
    }

    public String getCode() {
        return code;
    }

    public String getConsume() {
        return consume;
    }

    public String getDid() {
        return did;
    }

    public String getEncryptMode() {
        return encryptMode;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getLinkCatchUpCost() {
        return linkCatchUpCost;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public long getStreamSourceSwitchCost() {
        return streamSourceSwitchCost;
    }

    public boolean isMultiFlag() {
        return multiFlag;
    }

    public boolean isOptimize() {
        return isOptimize;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setClientNetworkType(String clientNetworkType) {
        this.clientNetworkType = clientNetworkType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLinkCatchUpCost(long linkCatchUpCost) {
        this.linkCatchUpCost = linkCatchUpCost;
    }

    public void setMobileVersion(String mobileVersion) {
        this.mobileVersion = mobileVersion;
    }

    public void setMultiFlag(boolean multiFlag) {
        this.multiFlag = multiFlag;
    }

    public void setOptimize(boolean optimize) {
        isOptimize = optimize;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setStreamSourceSwitchCost(long streamSourceSwitchCost) {
        this.streamSourceSwitchCost = streamSourceSwitchCost;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }
}
