package com.lc.media.components.live.source;

/**
 * Description: NetSDK 登录（ak/sk）实时预览播放源
 * A device reached through the NetSDK login with its P2P access key and secret key, on top of the
 * login credentials of LCLiveSource.
 */
public class LCDHLiveSource extends LCLiveSource {

    /**
     * 设备 P2P ak
     */
    private String devP2PAk = "";

    /**
     * 设备 P2P sk
     */
    private String devP2PSk = "";

    public String getDevP2PAk() {
        return devP2PAk;
    }

    public void setDevP2PAk(String devP2PAk) {
        this.devP2PAk = devP2PAk;
    }

    public String getDevP2PSk() {
        return devP2PSk;
    }

    public void setDevP2PSk(String devP2PSk) {
        this.devP2PSk = devP2PSk;
    }
}
