/*
 * Holds the mutable parameters for one video play session. A caller fills it through one save
 * method chosen by the kind of stream: live device stream, device recording by time range, device
 * recording by file name, cloud recording, cloud disk recording, or the two short DH variants. The
 * player then reads the values back through the getters. Each save method writes only the fields
 * its kind uses and leaves every other field as earlier calls set it, so a reused instance keeps
 * values from the previous session. During playback, retry counters and the pair of encryption
 * modes change in place, and an open-API parameter object is created lazily on first request.
 */
package com.lorreno.lcsdk.Data;

import com.lc.media.components.base.data.LCBindDeviceInfo;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;
import com.lorreno.open_sdk.media.OpenVideoPlayParameter;

/**
 * 参数类集合
 */
public class VideoPlayParameter {
    private int mChannelId;
    private int mIsOPT;
    private boolean isTls;
    private int encryptMode;
    /**
     * Copy of the value last passed to setEncryptMode. usePrefrenceEncryptMode restores
     * encryptMode from it, and useSecondaryEncryptMode never changes it.
     */
    private int prefrenceEncryptMode;
    /**
     * Backup encryption mode, copied into encryptMode by useSecondaryEncryptMode. Only the live
     * and device-record save methods set it; the cloud save methods leave it as it was.
     */
    private int encryptMode_2;
    /**
     * The live save methods set this to false and the device-record save methods set it to true.
     * The cloud save methods leave it untouched, so it keeps whatever the previous session stored.
     */
    private boolean isPlayBack;
    private int mTimeout;
    private int mStreamMode;
    private int sharedLinkMode;
    private int mOffsetTime;
    private int imageSize;
    private int playframeRate;
    private int mHlsType;
    /**
     * Starts at 1 and only saveDevRecordStreamParam overwrites it. A file-name playback through
     * saveDevRecordStreamParamEx therefore sees 1 or the value from an earlier time-range session.
     */
    private int fileType = 1;

    private long mStartTime;
    private long mEndTime;
    private long mRecordId;


    /**
     * Defaults to normal speed. The record and cloud save methods overwrite it, but the live save
     * methods do not, so a live session can inherit a playback speed such as 2.0f from a prior
     * recording.
     */
    private float speed = 1.0f;
    private String mUserName;
    private String mPsw;
    private String mDeviceSn;
    private String mSubType;
    private String mExtraInfo;
    private String mFileName;
    private String mPSK;
    private String handleKey;

    private String skipAuth;
    private String requestId;
    private String wsseKey;

    /**
     * False by default. Both cloud save methods set it to true, and the live and device-record
     * save methods copy the caller's value.
     */
    private boolean isForceMts = false;
    /**
     * Every save method resets this to 0, and addRetryCount raises it by one per retry.
     */
    private int retryCount = 0;

    private String mCloudRecordType;
    private int mRecordType;

    private CloudExtraInfo cloudExtraInfo;

    private String devicePid;

    /**
     * No save method resets this counter, so it accumulates across sessions until
     * setRetryDevPswCount is called.
     */
    private int retryDevPswCount = 0;

    /**
     * Changed only through setRetry; no save method touches it.
     */
    private boolean retry = false;

    /**
     * Independent of isMixStream. The overloaded setMixStream(int) writes this field and
     * setMixStream(boolean) writes the boolean, so setMixStream(1) leaves isMixStream false.
     */
    private int mixStream = 0;

    private boolean isMixStream = false;

    private AudioSampleCfg audioSampleCfg;
    private VideoSampleCfg videoSampleCfg;

    private String quic;

    public String getQuic() {
        return quic;
    }

    public void setQuic(String quic) {
        this.quic = quic;
    }

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    public void setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }



    /**
     * Prepares a live stream. It forces playback off, clears the retry count and routes the
     * encryption mode through setEncryptMode, which also records it as the preferred mode. It does
     * not write the start time, end time, speed, subtype, file name or record fields, so those
     * keep their previous values.
     */
    public void saveRTStreamParam(String deviceSn, int channelId, String userName, String psw, int streamMode, int encryptMode,
                                  int encryptMode_2, String psk, int isOpt, int shareLinkMode, String handleKey, String skipAuth, boolean isTls, String requestId,
                                  String wsseKey, boolean isForceMts, int imageSize, String devicePid, String quic, LCBindDeviceInfo bindDeviceInfo, String decodeDid, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // The audio and video sample configurations are written only here. Recording and cloud
        // sessions read whatever the last live session stored.
        this.setAudioSampleCfg(audioSampleCfg);
        this.setVideoSampleCfg(videoSampleCfg);
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setUserNameAndPsw(userName, psw);
        setStreamMode(streamMode);
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        setPlayBack(false);
        setPSK(psk);
        setIsOPT(isOpt);
        setSharedLinkMode(shareLinkMode);
        setHandleKey(handleKey);
        setSkipAuth(skipAuth);
        setTls(isTls);
        setRequestId(requestId);
        setWsseKey(wsseKey);
        setForceMts(isForceMts);
        setRetryCount(0);
        setImageSize(imageSize);
        setDevicePid(devicePid);
        setQuic(quic);
        // The bind info and decode id are set by this method and both device-record save methods,
        // but not by the cloud save methods.
        setBindDeviceInfo(bindDeviceInfo);
        setDecodeDid(decodeDid);
    }

    /**
     * Prepares device-recording playback over the time range from startTime to endTime. It is the
     * only save method that stores subType and fileType. It leaves streamMode, imageSize, the
     * sample configurations and the shared-link, handle-key and skip-auth fields unchanged.
     */
    public void saveDevRecordStreamParam(String deviceSn, int channelId, String subType, String userName, String psw, long startTime,
                                         long endTime, int encryptMode, int encryptMode_2, String psk, int offsetTime, int isOpt, boolean isTls,
                                         String requestId, float speed, String wsseKey, boolean isForceMts,
                                         String devicePid, String quic, LCBindDeviceInfo bindDeviceInfo, String decodeDid, int fileType) {
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setSubType(subType);
        setUserNameAndPsw(userName, psw);
        setStartTime(startTime);
        setEndTime(endTime);
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        setPSK(psk);
        // Marks the session as playback, unlike saveRTStreamParam, which clears this flag.
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOpt);
        setTls(isTls);
        setRequestId(requestId);
        setSpeed(speed);
        setWsseKey(wsseKey);
        setForceMts(isForceMts);
        setRetryCount(0);
        setDevicePid(devicePid);
        setQuic(quic);
        setFileType(fileType);
        setBindDeviceInfo(bindDeviceInfo);
        setDecodeDid(decodeDid);
    }

    public boolean isMixStream() {
        return isMixStream;
    }

    public void setMixStream(boolean mixStream) {
        isMixStream = mixStream;
    }

    public int getMixStream() {
        return mixStream;
    }

    public void setMixStream(int mixStream) {
        this.mixStream = mixStream;
    }

    /**
     * Prepares device-recording playback by file name. It sets endTime but not startTime, so
     * startTime keeps any earlier value, and fileType is not written.
     */
    public void saveDevRecordStreamParamEx(String deviceSn, int channelId, String fileName, String userName, String psw,
                                           int encryptMode, int encryptMode_2, String psk, int offsetTime, int isOpt, long endTime, boolean isTls,
                                           String requestId, float speed, String wsseKey, boolean isForceMts,
                                           String devicePid, String quic, LCBindDeviceInfo bindDeviceInfo, String decodeDid) {
        this.setBindDeviceInfo(bindDeviceInfo);
        this.setDecodeDid(decodeDid);
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setFileName(fileName);
        setUserNameAndPsw(userName, psw);
        setEncryptMode(encryptMode);
        setEncryptMode_2(encryptMode_2);
        setPSK(psk);
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOpt);
        setEndTime(endTime);
        setTls(isTls);
        setRequestId(requestId);
        setSpeed(speed);
        setWsseKey(wsseKey);
        setForceMts(isForceMts);
        setRetryCount(0);
        setDevicePid(devicePid);
        setQuic(quic);
    }

    /**
     * Prepares cloud-recording playback. MTS is forced on whatever the caller wants, and the
     * playback flag, channel and secondary encryption mode are left unchanged. cloudExtraInfo is
     * assigned directly because the class has no setter for it.
     */
    public void saveCloudRecordStreamParam(long recordId, String cloudRecordType, int hlsType, String extraInfo, int offTime, int encryptMode,
                                           String psk, int timeout, float speed, String userName, String psw, String deviceSn, String devicePid, int playframeRate,
                                           CloudExtraInfo cloudExtraInfo) {
        setRecordId(recordId);
        setCloudRecordType(cloudRecordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);
        setOffsetTime(offTime);
        setEncryptMode(encryptMode);
        setPSK(psk);
        setTimeout(timeout);
        setSpeed(speed);
        setUserNameAndPsw(userName, psw);
        setDeviceSn(deviceSn);

        // Overrides any earlier setting. A cloud session always leaves isForceMts true.
        setForceMts(true);
        setRetryCount(0);
        setDevicePid(devicePid);
        setPlayframeRate(playframeRate);
        this.cloudExtraInfo = cloudExtraInfo;
    }

    /**
     * Same as saveCloudRecordStreamParam except that devicePid and playframeRate are not written,
     * so they keep values from a previous session.
     */
    public void saveCloudDiskRecordStreamParam(long recordId, String cloudRecordType, int hlsType, String extraInfo, int offTime, int encryptMode,
                                               String psk, int timeout, float speed, String userName, String psw, String deviceSn, CloudExtraInfo cloudExtraInfo) {
        setRecordId(recordId);
        setCloudRecordType(cloudRecordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);
        setOffsetTime(offTime);
        setEncryptMode(encryptMode);
        setPSK(psk);
        setTimeout(timeout);
        setSpeed(speed);
        setUserNameAndPsw(userName, psw);
        setDeviceSn(deviceSn);

        setForceMts(true);
        setRetryCount(0);
        this.cloudExtraInfo = cloudExtraInfo;
    }
    /********************************大华保存播放参数**************************************/
    public void saveDHRTStreamParam(String deviceSn, int channelId, int streamMode) {
        // Sets device, channel and stream mode, and clears the playback flag.
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
        setPlayBack(false);
        // Resets the retry counter, as every save method does. Credentials, encryption and PSK are
        // left unchanged by this short variant.
        setRetryCount(0);
    }

    /**
     * Time-range playback for the short DH path. It is the only save method that writes
     * recordType, and credentials and encryption keep their earlier values.
     */
    public void saveDHDevRecordStreamParam(String deviceSn, int channelId, int streamMode, long startTime, long endTime, int recordType) {
        setDeviceSn(deviceSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
        setStartTime(startTime);
        setEndTime(endTime);
        setPlayBack(true);
        setRecordType(recordType);
        setRetryCount(0);
    }
    /********************************大华保存播放参数**************************************/

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.mDeviceSn = deviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String subType) {
        this.mSubType = subType;
    }

    /**
     * User name and password have only this combined setter, so they are always replaced together.
     */
    public void setUserNameAndPsw(String userName, String psw) {
        this.mUserName = userName;
        this.mPsw = psw;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPsw;
    }

    public int getStreamMode() {
        return mStreamMode;
    }

    public void setStreamMode(int streamMode) {
        this.mStreamMode = streamMode;
    }

    public String getPSK() {
        return mPSK;
    }

    public void setPSK(String PSK) {
        this.mPSK = PSK;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playBack) {
        this.isPlayBack = playBack;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }


    public int getHlsType() {
        return mHlsType;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }


    public void setHlsType(int hlsType) {
        this.mHlsType = hlsType;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        this.mRecordType = recordType;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public void setRecordId(long recordIds) {
        this.mRecordId = recordIds;
    }

    public String getCloudRecordType() {
        return mCloudRecordType;
    }

    public void setCloudRecordType(String cloudRecordType) {
        this.mCloudRecordType = cloudRecordType;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public int getOffsetTime() {
        return mOffsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.mOffsetTime = offsetTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public int getIsOPT() {
        return mIsOPT;
    }

    public void setIsOPT(int isOPT) {
        this.mIsOPT = isOPT;
    }


    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public String getSkipAuth() {
        return skipAuth;
    }

    public void setSkipAuth(String skipAuth) {
        this.skipAuth = skipAuth;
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
        return encryptMode;
    }

    /**
     * Also overwrites the preferred mode. For example, setEncryptMode(1) with encryptMode_2 = 2,
     * then useSecondaryEncryptMode gives 2, and usePrefrenceEncryptMode gives 1 again. Calling
     * setEncryptMode(3) in between would make 3 the value that is restored.
     */
    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
        this.prefrenceEncryptMode = encryptMode;
    }

    public CloudExtraInfo getCloudExtraInfo() {
        return cloudExtraInfo;
    }

    public int getEncryptMode_2() {
        return encryptMode_2;
    }

    public void setEncryptMode_2(int encryptMode_2) {
        this.encryptMode_2 = encryptMode_2;
    }

    public String getWsseKey() {
        return wsseKey;
    }

    public void setWsseKey(String wsseKey) {
        this.wsseKey = wsseKey;
    }

    public boolean isForceMts() {
        return isForceMts;
    }

    public void setForceMts(boolean forceMts) {
        isForceMts = forceMts;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Increments without an upper bound. Any limit on retries has to be checked by the caller
     * against getRetryCount.
     */
    public void addRetryCount() {
        this.retryCount++;
    }


    public int getRetryDevPswCount() {
        return retryDevPswCount;
    }

    public void setRetryDevPswCount(int retryPswCount) {
        this.retryDevPswCount = retryPswCount;
    }

    /**
     * Counts retries for the device password separately from retryCount, and no save method resets
     * it.
     */
    public void addRetryDevPswCount() {
        this.retryDevPswCount++;
    }

    /**
     * 使用备用加密模式
     */
    public void useSecondaryEncryptMode() {
        // Overwrites the primary mode with the backup one. encryptMode_2 stays as it was, so both
        // getters return the same value until usePrefrenceEncryptMode or a save method runs.
        this.encryptMode = encryptMode_2;
    }

    /**
     * 使用首选加密模式
     */
    public void usePrefrenceEncryptMode() {
        // Restores the value last passed to setEncryptMode. If setEncryptMode was never called,
        // this sets encryptMode to the int default 0.
        this.encryptMode = prefrenceEncryptMode;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Getter for imageSize without the usual get prefix. Only saveRTStreamParam and setImageSize
     * write this value.
     */
    public int imageSize() {
        return this.imageSize;
    }

    public void setDevicePid(String pid) {
        this.devicePid = pid;
    }

    private LCBindDeviceInfo bindDeviceInfo;
    private String decodeDid;


    public LCBindDeviceInfo getBindDeviceInfo() {
        return bindDeviceInfo;
    }

    public void setBindDeviceInfo(LCBindDeviceInfo bindDeviceInfo) {
        this.bindDeviceInfo = bindDeviceInfo;
    }

    public String getDecodeDid() {
        return decodeDid;
    }

    public void setDecodeDid(String decodeDid) {
        this.decodeDid = decodeDid;
    }

    /**
     * Getter for devicePid without the get prefix. The pid is written by the live, both
     * device-record and cloud-record save methods, but not by saveCloudDiskRecordStreamParam.
     */
    public String devicePid() {
        return devicePid;
    }

    public int getPlayframeRate() {
        return playframeRate;
    }

    public void setPlayframeRate(int playframeRate) {
        this.playframeRate = playframeRate;
    }


    /**
     * Stays null until savePaaSServerParam is called. No save method clears it, so it persists
     * across sessions.
     */
    private ProxySeverParameter paasSeverParameter = null;

    public void savePaaSServerParam(ProxySeverParameter paasSeverParameter) {
        this.paasSeverParameter = paasSeverParameter;
    }

    public ProxySeverParameter getPaaSServerParam() {
        return paasSeverParameter;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /*
    *  提供OPEN AIP 接口 保存播放配置参数
    * */
    private OpenVideoPlayParameter openVideoPlayParameter = null;

    /**
     * Creates the open-API parameter object on the first call and returns the same instance
     * afterwards. Because of this, simply reading it turns isOpenMedia true.
     */
    public OpenVideoPlayParameter getOpenVideoPlayParameter() {
        if (openVideoPlayParameter == null) {
            openVideoPlayParameter = new OpenVideoPlayParameter();
        }
        return openVideoPlayParameter;
    }

    /**
     * Reports whether getOpenVideoPlayParameter has been called at least once on this instance.
     * Nothing resets the field to null, so once true it stays true.
     */
    public boolean isOpenMedia() {
        return openVideoPlayParameter != null;
    }

}
