/*
 * Holds the settings needed to start one video stream: the device and channel, whether it is live,
 * file or time-based playback, stream quality, credentials and tokens, timing, and optional audio
 * and video sample configurations. It is a plain mutable holder with no validation. Each setter
 * stores its argument as given, and most setters return the same object so a caller can build the
 * whole parameter set in one chain. Fields that are never set keep Java defaults (0, false or
 * null). toString gives a one-line summary of part of the state for logging.
 */
package com.lorreno.open_sdk.media;

import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

//播放器url参数对象bean
public class OpenVideoPlayParameter {
    /**
     * Platform code passed through unchanged. No constants for it are defined here, and it
     * defaults to 0.
     */
    private int platForm;

    /**
     * Named values for playType. There is no constant for 5, and setPlayType accepts any int, so
     * callers must pick one of these five themselves.
     */
    public static final int RTSP_REAL = 1; //RTSP直播
    public static final int RTSP_PLAYBACK_FILENAME = 2; //RTSP根据文件ID回放
    public static final int RTSP_PLAYBACK_UTCTIME = 3; //RTSP根据UTC时间回放
    public static final int LCHTTP_REAL = 4; //HTTP flv直播
    public static final int CLOUD_PLAYBACK = 6; //云存回放

    /**
     * Null until set. toString then prints the word null between the quotes.
     */
    private String deviceID;               //设备唯一标识

    private String decryptKey;              //秘钥key

    private int channelID;              //通道 默认为0

    public float getSpeed() {
        return speed;
    }

    public String getRecordRegionId() {
        return recordRegionId;
    }

    /**
     * Like most setters here, this returns this so calls can be chained, e.g. new
     * OpenVideoPlayParameter().setDeviceID(id).setChannelID(0).setPlayType(RTSP_REAL).
     */
    public OpenVideoPlayParameter setRecordRegionId(String recordRegionId) {
        this.recordRegionId = recordRegionId;
        return this;
    }

    public int getRecordType() {
        return recordType;
    }

    public OpenVideoPlayParameter setRecordType(int recordType) {
        this.recordType = recordType;
        return this;
    }

    /**
     * Stored as given; no range check is made here, so zero or a negative speed is kept unchanged.
     */
    public OpenVideoPlayParameter setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * Only this object's index field changes. No other field is touched.
     */
    public OpenVideoPlayParameter setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Unlike most setters this returns void. It must be called as its own statement and cannot sit
     * inside a setter chain.
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Kept independently of streamType. Setting one never changes the other, so a caller must keep
     * the two consistent.
     */
    private boolean isMainStream;          //是否主码流：false-辅码流， true-主码流

    public int getIndex() {
        return index;
    }

    /**
     * toString leaves this value out.
     */
    private String devLoginPassword;

    private String fileId;                 //文件ID,播放时保存在数据库中的ID

    /**
     * Neither time is checked against the other, so an endTime earlier than startTime is accepted.
     * The unit is not fixed by this class.
     */
    private long startTime;                //回放开始时间

    private long endTime;                  //回放结束时间

    private int offsetTime;                //回放偏移时间

    /**
     * The default 0 matches none of the play type constants until setPlayType is called.
     */
    private int playType;                  //1：rtsp 直播 2：rtsp 录像文件播放 3:rtsp设备时间回放 4: lchttp flv格式直播 6: 云存视频回放

    private int streamType;  //播放的码流类型 1：子码流1, 2：子码流2, 3：子码流3, 4：子码流4

    private String recordRegionId;          //录像机box ID

    /**
     * No constants in this class define its values; it defaults to 0.
     */
    private int recordType;                 //录像类型

    private int definitionMode;//播放画质标识，在不同码流类型下，0、1是同一码流等级，且清晰度不同，2是流畅的码流

    /**
     * 0 when unset. The unit is not defined here.
     */
    private int timeout;//播放超时时间

    private String token;//播放走云服务的token

    private String filepath;//某些厂商的流地址

    private float speed;//播放速度

    private int index;//切换模式时播放前端的第几个

    /**
     * Kept apart from playType. Choosing a playback play type does not set this flag, and setting
     * the flag does not change playType.
     */
    private boolean isReplay = false;//是否是回看

    private boolean isAhReplay = false;//是否是手持设备延时回放

    /**
     * Defaults to false; only the accessors below read or write it here.
     */
    private  boolean forceMts = false;   //是否强制使用mts wis中转模式

    public boolean isForceMts() {
        return forceMts;
    }

    public OpenVideoPlayParameter setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
        return this;
    }

    public int getImageSize() {
        return imageSize;
    }

    public OpenVideoPlayParameter setImageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    /**
     * Public as well as having accessors, so code can assign it directly. The setter adds nothing
     * beyond chaining.
     */
    public  int imageSize;  //获取图像分辨率大小； 0:CIF, 1:D1, 2:HD1, 3:BCIF, 4:720p, 5:1080p, 6:2K, 7:3M, 8:5M, 9:4k, 10:4M, 11:snapshot, 255:自适应

    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public OpenVideoPlayParameter setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
        return this;
    }

    /**
     * Defaults to false and is not included in toString.
     */
    private boolean tlsEnable;  //是否使用TLS安全协议

    private  String  productId;  //产品ID

    public boolean isMultiFlag() {
        return multiFlag;
    }

    public OpenVideoPlayParameter setMultiFlag(boolean multiFlag) {
        this.multiFlag = multiFlag;
        return this;
    }

    private boolean multiFlag;  //扩展字段


    /**
     * Independent of playType. Choosing RTSP_PLAYBACK_UTCTIME does not set this flag, and setting
     * the flag does not change playType. toString omits it.
     */
    private boolean byTime;

    public boolean isByTime() {
        return byTime;
    }

    public OpenVideoPlayParameter setByTime(boolean byTime) {
        this.byTime = byTime;
        return this;
    }

    /**
     * Both are optional and stay null unless set. This class only stores them and never reads or
     * checks them.
     */
    private VideoSampleCfg videoSampleCfg;
    private AudioSampleCfg audioSampleCfg;




    public int getOffsetTime() {
        return offsetTime;
    }

    public OpenVideoPlayParameter setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
        return this;
    }

    public String getToken() {
        return token;
    }

    public OpenVideoPlayParameter setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public OpenVideoPlayParameter setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public String getDecryptKey() {
        return decryptKey;
    }

    public OpenVideoPlayParameter setDecryptKey(String decryptKey) {
        this.decryptKey = decryptKey;
        return this;
    }

    public int getChannelID() {
        return channelID;
    }

    public OpenVideoPlayParameter setChannelID(int channelID) {
        this.channelID = channelID;
        return this;
    }

    public boolean isMainStream() {
        return isMainStream;
    }

    public OpenVideoPlayParameter setMainStream(boolean mainStream) {
        isMainStream = mainStream;
        return this;
    }

    public String getFileId() {
        return fileId;
    }

    public OpenVideoPlayParameter setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public OpenVideoPlayParameter setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public OpenVideoPlayParameter setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public int getPlayType() {
        return playType;
    }

    public OpenVideoPlayParameter setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    public int getPlatForm() {
        return platForm;
    }

    public OpenVideoPlayParameter setPlatForm(int platForm) {
        this.platForm = platForm;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public OpenVideoPlayParameter setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public int getDefinitionMode() {
        return definitionMode;
    }

    public OpenVideoPlayParameter setDefinitionMode(int definitionMode) {
        this.definitionMode = definitionMode;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public OpenVideoPlayParameter setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getDevLoginPassword() {
        return devLoginPassword;
    }

    public OpenVideoPlayParameter setDevLoginPassword(String devLoginPassword) {
        this.devLoginPassword = devLoginPassword;
        return this;
    }

    public OpenVideoPlayParameter setFilepath(String filepath) {
        this.filepath = filepath;
        return this;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public OpenVideoPlayParameter setReplay(boolean replay) {
        isReplay = replay;
        return this;
    }

    public boolean isAhReplay() {
        return isAhReplay;
    }

    public OpenVideoPlayParameter setAhReplay(boolean ahReplay) {
        isAhReplay = ahReplay;
        return this;
    }

    public String getPlayToken() {
        return playToken;
    }

    public OpenVideoPlayParameter setPlayToken(String playToken) {
        this.playToken = playToken;
        return this;
    }

    /**
     * Separate from token. toString prints neither of them, nor playTokenKey.
     */
    private String playToken;

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public OpenVideoPlayParameter setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
        return this;
    }

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    public OpenVideoPlayParameter setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
        return this;
    }

    public String getPlayTokenKey() {
        return playTokenKey;
    }

    public OpenVideoPlayParameter setPlayTokenKey(String playTokenKey) {
        this.playTokenKey = playTokenKey;
        return this;
    }

    private String playTokenKey;


    /**
     * Labels the text VideoPlayParameter rather than with the class name. It prints decryptKey but
     * leaves out token, playToken, playTokenKey, devLoginPassword, tlsEnable, byTime and both
     * sample configurations, so one log line does not show the full request. Null strings print as
     * null.
     */
    @Override
    public String toString() {
        return "VideoPlayParameter{" +
                "deviceID='" + deviceID + '\'' +
                ", decryptKey='" + decryptKey + '\'' +
                ", channelID=" + channelID +
                ", isMainStream=" + isMainStream +
                ", fileId='" + fileId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", offsetTime=" + offsetTime +
                ", playType=" + playType +
                ", streamType=" + streamType +
                ", platForm=" + platForm +
                ", definitionMode=" + definitionMode +
                ", recordRegionId='" + recordRegionId + '\'' +
                ", recordType=" + recordType +
                ", timeout=" + timeout +
                ", isReplay=" + isReplay +
                ", filepath='" + filepath + '\'' +
                ", speed=" + speed +
                ", index=" + index +
                ", isAhReplay=" + isAhReplay +
                ", imageSize=" + imageSize +
                ", forceMts=" + forceMts +
                ", productId=" + productId +
                ", multiFlag=" + multiFlag +
                '}';
    }
}
