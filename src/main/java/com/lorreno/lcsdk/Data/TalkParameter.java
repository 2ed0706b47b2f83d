/*
 * Holds the settings for one talk session with a device, filled by one of two save methods.
 * saveRTSPTalkParameter marks the session as non-OPT. saveDHHTTPTalkParameter marks it OPT and
 * also records the proxy server parameter, WSSE key, QUIC value, sharing mode and a handle key
 * built from serial and channel. Neither method resets fields that only the other sets, so values
 * from an earlier save stay on the object. Encryption mode keeps three values, the active one, a
 * preference copy and a secondary one, which useSecondaryEncryptMode and usePrefrenceEncryptMode
 * swap between.
 */
package com.lorreno.lcsdk.Data;

import com.lc.lib.http.bean.IotManager;
import com.lc.media.components.base.data.LCBindDeviceInfo;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.VideoSampleCfg;

public class TalkParameter {

    private ProxySeverParameter mServerParameter;
    String mDeviceSn;
    int mChannelId;
    String mUserName;
    String mPsw;
    private String mDeviceType;
    private String mTalkType;
    private boolean mIsAudioEncode;
    private boolean mIsSharedLink;
    /**
     * Built by saveDHHTTPTalkParameter from serial and channel; separate from handleKey below,
     * which only setHandleKey fills.
     */
    private String mhandleKey;
    int mSubType;
    int mEncryptMode;
    String mPSK;
    boolean mForceMts;
    long mContext;

    int mEncryptMode_2;
    /**
     * Copy of the last value given to setEncryptMode, restored by usePrefrenceEncryptMode.
     */
    private int mPrefrenceEncryptMode;

    //监护相关的参数
    String wsseKey;
    int sharedLinkMode;
    String handleKey;
    boolean isTls;
    String requestId;

    private boolean isOPT; //监护or 技术支持 通道
    private boolean isAssistInfo;
    private String devicePid;

    private IotManager iotManager;

    private LCTalkConfig talkConfig;
    LCBindDeviceInfo bindDeviceInfo;
    private VideoSampleCfg videoSampleCfg;

    private String quic;

    public String getQuic() {
        return quic;
    }

    public void setQuic(String quic) {
        this.quic = quic;
    }

    /**
     * Fills the RTSP path; unlike the HTTP path it leaves the server parameter, WSSE key, sharing
     * fields, QUIC value and video sample config as they were.
     */
    public void saveRTSPTalkParameter(String deviceSN,
                                      int channelID,
                                      LCBindDeviceInfo bindDeviceInfo,
                                      String userName,
                                      String psw,
                                      String deviceType,
                                      String talkType,
                                      boolean isAudioEncode,
                                      int subtype,
                                      int encryptMode,
                                      String psk,
                                      boolean forceMTS,
                                      long context,
                                      boolean isTls,
                                      String requestId,
                                      boolean isAssistInfo, String devicePid, LCTalkConfig talkConfig, IotManager iotManager) {

        mDeviceSn = deviceSN;
        mChannelId = channelID;
        mUserName = userName;
        mPsw = psw;
        mDeviceType = deviceType;
        mTalkType = talkType;
        mIsAudioEncode = isAudioEncode;

        mSubType = subtype;
        // Goes through setEncryptMode so the preference copy matches the new active mode.
        setEncryptMode(encryptMode);
        mPSK = psk;
        mForceMts = forceMTS;
        mContext = context;
        this.isTls = isTls;
        this.requestId = requestId;
        this.isAssistInfo = isAssistInfo;

        // Marks this as a non-OPT session; saveDHHTTPTalkParameter sets it true.
        this.isOPT = false;
        this.devicePid = devicePid;
        this.bindDeviceInfo = bindDeviceInfo;
        this.talkConfig = talkConfig;
        this.iotManager = iotManager;
    }

    /**
     * Fills the HTTP path; the isMntTalk flag is stored as the audio-encode flag that
     * isAudioEncode returns.
     */
    public void saveDHHTTPTalkParameter(String deviceSN, int channelID,LCBindDeviceInfo bindDeviceInfo,
                                        String userName, String psw, String deviceType,
                                        String talkType, int subtype,
                                        int encryptMode, int encryptMode_2, String psk, boolean forceMTS,
                                        long context, int sharedLinkMode, boolean isTls, String requestId, boolean isMntTalk, String wssekey,
                                        ProxySeverParameter serverParameter, boolean isAssistInfo,
                                        String devicePid, IotManager iotManager, String quic, LCTalkConfig talkConfig, VideoSampleCfg videoSampleCfg){

        mDeviceSn = deviceSN;
        mChannelId = channelID;
        mUserName = userName;
        mPsw = psw;
        mSubType = subtype;
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        mDeviceType = deviceType;
        mTalkType = talkType;
        mIsAudioEncode = isMntTalk;
        mPSK = psk;
        mForceMts = forceMTS;
        mContext = context;
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.isTls = isTls;
        this.requestId = requestId;
        this.isAssistInfo = isAssistInfo;

        mServerParameter = serverParameter;
        // A null key is stored as an empty string, so getWsseKey does not return null after this
        // save.
        if (wssekey == null) {
            this.wsseKey = "";
        } else {
            this.wsseKey = wssekey;
        }

        this.isOPT = true;
        this.quic = quic;
        // For serial "ABC" and channel 3 the key is "ABC+3".
        mhandleKey = deviceSN + "+" + channelID;
        // Any non-zero sharing mode counts as a shared link and only 0 means not shared;
        // setSharedLinkMode later does not update this flag.
        this.mIsSharedLink = (sharedLinkMode == 0) ? false : true;
        this.devicePid = devicePid;
        this.bindDeviceInfo = bindDeviceInfo;
        this.iotManager = iotManager;
        this.talkConfig = talkConfig;
        this.videoSampleCfg = videoSampleCfg;
    }

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPsw() {
        return mPsw;
    }

    public int getSubType() {
        return mSubType;
    }

    public String getPSK() {
        return mPSK;
    }

    public boolean getForceMts() {
        return mForceMts;
    }

    public long getContext() {
        return mContext;
    }

    public LCTalkConfig getTalkConfig() {
        return talkConfig;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    /**
     * Returns handleKey, not the serial-plus-channel key that gethandleKey returns.
     */
    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getEncryptMode() {
        return mEncryptMode;
    }

    /**
     * Sets the active mode and the preference copy together, so a later usePrefrenceEncryptMode
     * returns to this value.
     */
    public void setEncryptMode(int encryptMode) {
        this.mEncryptMode = encryptMode;
        this.mPrefrenceEncryptMode = encryptMode;
    }

    public int getEncryptMode_2() {
        return mEncryptMode_2;
    }

    public void setEncryptMode_2(int encryptMode_2) {
        this.mEncryptMode_2 = encryptMode_2;
    }

    public String getWsseKey() {
        return wsseKey;
    }

    public void setWsseKey(String wsseKey) {
        this.wsseKey = wsseKey;
    }

    /**
     * Replaces the active mode with mEncryptMode_2. The earlier value is kept for usePrefrenceEncryptMode.
     */
    public void useSecondaryEncryptMode() {
        mEncryptMode = mEncryptMode_2;
    }

    /**
     * Restores the mode last passed to setEncryptMode: after setEncryptMode(1) with a secondary
     * mode of 2, useSecondaryEncryptMode makes it 2 and this call brings it back to 1.
     */
    public void usePrefrenceEncryptMode() {
        mEncryptMode = mPrefrenceEncryptMode;
    }

    public boolean isOPT() {
        return isOPT;
    }

    public void setOPT(boolean OPT) {
        isOPT = OPT;
    }

    public boolean isSharedLink() {
        return mIsSharedLink;
    }

    public String gethandleKey() {
        return mhandleKey;
    }

    public boolean isAudioEncode() {
        return mIsAudioEncode;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getTalkType() {
        return mTalkType;
    }

    public ProxySeverParameter getServerParameter() {
        return mServerParameter;
    }

    public boolean isAssistInfo() {
        return isAssistInfo;
    }

    public String devicePid() {
        return devicePid;
    }

    public IotManager getIotManager() {
        return iotManager;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }
    /**
     * Neither save method sets it; only setTerminalId fills it.
     */
    private String terminalId;

    public LCBindDeviceInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
