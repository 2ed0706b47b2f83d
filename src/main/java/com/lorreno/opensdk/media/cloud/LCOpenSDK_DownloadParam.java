/*
 * Plain mutable holder for one download or playback request: index, save path, access token,
 * device id, psk, product id, channel, play token, TLS flag and speed. Each setter stores its
 * argument as given with no check, so unset fields keep Java defaults (null, 0, 0.0f, false).
 * LCOpenSDK_DownloadByRecordIdParam forwards its overriding accessors here, so these private
 * fields hold the values for both classes.
 */
package com.lorreno.opensdk.media.cloud;

/**
 * 下载参数
 *
 */

public class LCOpenSDK_DownloadParam {
    //下载或回放的索引
    private int index;
    //保存路径
    private String savePath;

    //////token相关
    private String accessToken;//请求token参数
    //////回放相关参数
    private String deviceId;		//设备id
    private String psk;//密码
    private String productId;//产品id
    private int channelId;//通道号
    private String playToken;//秘钥
    private boolean useTLS;
    private float speed;

    public String getAccessToken() {
        return accessToken;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }
    
    public int getIndex() {
        return index;
    }

    public String getPlayToken() {
        return playToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPsk() {
        return psk;
    }
    
    public String getSavePath() {
        return savePath;
    }
    
    public float getSpeed() {
    	return speed;
    }
    
    public boolean isUseTLS() {
        return useTLS;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlayToken(String token) {
        this.playToken = token;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    /**
     * @param savePath     保存路径
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
    
    /**
     * No range check: 0 and negative values are stored unchanged.
     */
    public void setSpeed(float speed) {
    	this.speed = speed;
    }

    public void setUseTLS(boolean useTLS) {
        this.useTLS = useTLS;
    }

    @Override
    public String toString() {
        // Prints all ten fields of this class and none of a subclass; string fields are wrapped in
        // single quotes, so a null one shows as 'null'.
        return "LCOpenSDK_DownloadParam{" +
                "index=" + index +
                ", savePath='" + savePath + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", psk='" + psk + '\'' +
                ", productId='" + productId + '\'' +
                ", channelId=" + channelId +
                ", playToken='" + playToken + '\'' +
                ", useTLS=" + useTLS +
                ", speed=" + speed +
                '}';
    }
}
