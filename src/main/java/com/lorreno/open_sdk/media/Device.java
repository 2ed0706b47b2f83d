/*
 * Holds one device's connection and capability data: ports, link strings, encryption settings,
 * login credentials, and stream and NVR details. Fields are plain get/set pairs. Most strings
 * start empty, so their getters return "" until set; login name and password start null, as do
 * streamInfo and nvrDeviceInfo. isEasy4ipDevice derives a flag from platForm. hasOneOfAbilitys
 * tests the comma-separated ability string against the names passed in.
 */
package com.lorreno.open_sdk.media;

import android.text.TextUtils;

public class Device {

    private int                                     p2pPort;                                            // 新 p2p端口
    private int                                     rtspPort;                                            // 新 rtsp端口
    /**
     * Comma-separated ability names, read by hasOneOfAbilitys; empty means no abilities.
     */
    private String                                  ability             = "";
    private String                                  deviceId            = "";
    private boolean                                 tlsEnable;
    private int                                     port;
    private int                                     httpPort;
    private int                                 streamPort;
    /**
     * Only the values 0 and 1 make isEasy4ipDevice return true.
     */
    private int                                           platForm;
    private String realLink        = "";

    private String talkLink        = "";
    private String ptzLink         = "";
    private String deviceCatalog   = "";
    private boolean                                 isEncrypt;
    private int                                     encryptMode;

    private String devLoginName;
    private String devLoginPassword;
    /**
     * Null until setStreamInfo is called; the type is shared with the DeviceInfo response bean.
     */
    private DeviceInfo.ResponseData.StreamInfo streamInfo;
    private String productId       = "";
    private String salt            = "";

    /**
     * Null until setNvrDeviceInfo is called.
     */
    private DeviceInfo.ResponseData.NvrDeviceInfo nvrDeviceInfo;

    public boolean isTlsEnable() {
        return tlsEnable;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }
    public String getDeviceCatalog() {
        return deviceCatalog;
    }
    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }
    public DeviceInfo.ResponseData.StreamInfo getStreamInfo() {
        return streamInfo;
    }
    public void setStreamInfo(DeviceInfo.ResponseData.StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }
    public boolean isEncrypt() {
        return isEncrypt;
    }
    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }
    public int getEncryptMode() {
        return encryptMode;
    }
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }
    public int getPlatForm() {
        return platForm;
    }
    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }
    public String getDevLoginName() {
        return devLoginName;
    }
    public void setDevLoginName(String devLoginName) {
        this.devLoginName = devLoginName;
    }
    public String getDevLoginPassword() {
        return devLoginPassword;
    }
    public void setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
    }
    /**
     * True only for platForm 0 or 1; for example, 2 gives false.
     */
    public boolean isEasy4ipDevice() {
        return platForm == 0 || platForm == 1;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    public void setRealLink(String realLink) {
        this.realLink = realLink;
    }

    public String getRealLink() {
        return realLink;
    }

    public String getTalkLink() {
        return this.talkLink;
    }

    public String getPtzLink() {
        return this.ptzLink;
    }

    public DeviceInfo.ResponseData.NvrDeviceInfo getNvrDeviceInfo() {
        return nvrDeviceInfo;
    }

    public void setNvrDeviceInfo(DeviceInfo.ResponseData.NvrDeviceInfo nvrDeviceInfo) {
        this.nvrDeviceInfo = nvrDeviceInfo;
    }

    public void setTalkLink(String talkLink) {
        this.talkLink = talkLink;
    }

    public void setPtzLink(String ptzLink) {
        this.ptzLink = ptzLink;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    @Override
    public String toString() {
        // Leaves out deviceId, tlsEnable, p2pPort, the three link strings, deviceCatalog and
        // nvrDeviceInfo.
        return "Device{" +
                "isEncrypt=" + isEncrypt +
                ", encryptMode=" + encryptMode +
                ", platForm=" + platForm +
                ", devLoginName='" + devLoginName + '\'' +
                ", devLoginPassword='" + devLoginPassword + '\'' +
                ", ability='" + ability + '\'' +
                ", rtspPort=" + rtspPort +
                ", port=" + port +
                ", httpPort=" + httpPort +
                ", streamPort=" + streamPort +
                ", streamInfo=" + streamInfo +
                ", salt=" + salt +
                ", productId=" + productId +
                '}';
    }



    /**
     * 设备是否拥有其中的某一种能力
     */
    public boolean hasOneOfAbilitys(String... strings){
        // An empty or null ability returns false before any splitting, whatever names are passed.
        if(TextUtils.isEmpty(ability)){
            return false;
        }
        // Splits on commas only, so spaces stay part of a name: in "talk, ptz" the second entry is
        // " ptz", which does not match "ptz".
        String[] split = ability.split(",");
        for (String s : split) {
            for(String s1:strings){
                // Case is ignored, so with ability "Talk,PTZ", asking for "ptz" returns true at
                // the first matching pair.
                if(s1.equalsIgnoreCase(s)){
                    return true;
                }
            }
        }
        // Also reached when no names are passed, since the inner loop then never runs.
        return false;
    }


}
