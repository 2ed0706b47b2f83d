/*
 * Plain holder for one cloud playback report: callers fill it through setters, and only beginTime,
 * endTime, did and cid can be read back. Times and durations are kept as text, while the two cost
 * fields are primitive longs.
 */
package com.lorreno.opensdk.data;

/**
 * 云录像播放上报数据: one cloud playback attempt, saved to the report list as JSON.
 */
public class CloudRecordData {
    private String beginTime;// 开始时间，毫秒
    private String endTime;// 结束时间，毫秒
    private String did;
    /**
     * An int, so an unset channel reads as 0.
     */
    private int cid;
    private String recordId;
    /**
     * Left null unless set; ClientEnvironment's getters give values of this shape, such as "WIFI"
     * and "X1-12".
     */
    private String clientNetworkType;
    private String mobileVersion;
    private String code;// 结果码
    private String consume;// 耗时，毫秒
    private String encryptMode;
    /**
     * Primitive, so an unset cost is 0 rather than null; for example, a report that never calls
     * setLinkCatchUpCost holds 0.
     */
    private long linkCatchUpCost;
    private long streamSourceSwitchCost;

    public String getBeginTime() {
        return beginTime;
    }

    public int getCid() {
        return cid;
    }

    public String getDid() {
        return did;
    }

    public String getEndTime() {
        return endTime;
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

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStreamSourceSwitchCost(long streamSourceSwitchCost) {
        this.streamSourceSwitchCost = streamSourceSwitchCost;
    }
}
