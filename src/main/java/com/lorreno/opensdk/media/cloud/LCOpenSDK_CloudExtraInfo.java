/*
 * Holds settings the caller supplies for a cloud record play. Its plain fields are set one at a
 * time through setters that return nothing, so calls can't be chained. The password list has no
 * setter and is filled through the list that getPswArray returns. Unset strings stay null and
 * businessType stays 0.
 */
package com.lorreno.opensdk.media.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * 云录像的扩展信息(业务自行提供)
 */
public class LCOpenSDK_CloudExtraInfo {
    /**
     * Never null; callers add to this list in place.
     */
    private final List<String> pswArray = new ArrayList<>();
    //云存储业务类型
    private int businessType;
    private String uid;
    private String ak;
    private String expireTime;
    private String fileToken;
    private String m3uPath;
    private String regionId;
    private String streamAddr;

    public String getAk() {
        return ak;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getFileToken() {
        return fileToken;
    }

    public String getM3uPath() {
        return m3uPath;
    }

    /**
     * Returns the field's own list rather than a new one, so changes made through it are seen by
     * later callers.
     */
    public List<String> getPswArray() {
        return pswArray;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getStreamAddr() {
        return streamAddr;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Setters here return void, unlike the chained setters of CloudPlayParameter.
     */
    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setFileToken(String fileToken) {
        this.fileToken = fileToken;
    }

    public void setM3uPath(String m3uPath) {
        this.m3uPath = m3uPath;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setStreamAddr(String streamAddr) {
        this.streamAddr = streamAddr;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
