/*
 * Holds talk-session settings in a mutable bean with getters, setters and a public clone,
 * defaulting to talkType "talk", both flags false and cacheMode 1.
 */
package com.open.opensdk.params;

public class TalkParams implements Cloneable{
    private int channelId;
    private String deviceId;
    private String playInfo;
    private String talkType = "talk";
    private boolean disableSharedLink = false;
    private boolean enableP2P = false;
    private int cacheMode = 1;

    /**
     * super.clone copies every field, and all fields are primitives or immutable Strings, so
     * changing the copy never affects the original. Because the class implements Cloneable,
     * Object.clone does not throw here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    public int getCacheMode() {
        return cacheMode;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public String getTalkType() {
        return talkType;
    }

    public boolean isDisableSharedLink() {
        return disableSharedLink;
    }

    public boolean isEnableP2P() {
        return enableP2P;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisableSharedLink(boolean disableSharedLink) {
        this.disableSharedLink = disableSharedLink;
    }

    public void setEnableP2P(boolean enableP2P) {
        this.enableP2P = enableP2P;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public void setTalkType(String talkType) {
        this.talkType = talkType;
    }

}
