/*
 * Holds the audio format and session settings for one talker and renders them as JSON text in
 * toString. The int constants name the codes for encoding, packet type, sample depth and sample
 * rate. The field defaults match AUDIO_ENCODE_G711U, AUDIO_SAMPLE_RATE_8000, AUDIO_SAMPLE_DEPTH_16
 * and AUDIO_PACKET_TYPE_DHAV, so a caller only has to set className, token and talker.
 */
package com.open.common.talk;

public class TalkerParams {

    public static final int AUDIO_ENCODE_G711A = 14;
    public static final int AUDIO_ENCODE_G711U = 22;
    public static final int AUDIO_ENCODE_PCM = 7;
    public static final int AUDIO_PACKET_TYPE_DHAV = 0;
    public static final int AUDIO_PACKET_TYPE_OLD = 1;
    public static final int AUDIO_SAMPLE_DEPTH_16 = 16;
    public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
    public static final int AUDIO_SAMPLE_RATE_8000 = 8000;
    public static final String HttpTalk = "HttpTalk";
    public static final String RTSPTalk = "RTSPTalk";
    private String className;
    private String token;
    /**
     * The defaults 22, 8000, 16 and 0 equal the G711U, 8000-rate, 16-depth and DHAV constants
     * above; cacheMode 1 has no named constant.
     */
    private int encodeType = 22;
    private int sampleRate = 8000;
    private int sampleDepth = 16;
    private int cacheMode = 1;
    private int packType = 0;
    private BaseTalker talker;
    /**
     * Starts as an empty string, so toString writes "" for it until it is set, unlike token, which
     * is written as "null" while unset.
     */
    private String streamSaveDirectory = "";


    public int getCacheMode() { return this.cacheMode; }

    public String getClassName() {
        return this.className;
    }

    public int getEncodeType() {
        return this.encodeType;
    }

    public int getPackType() {
        return this.packType;
    }

    public int getSampleDepth() {
        return this.sampleDepth;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public String getStreamSaveDirectory() {
        return this.streamSaveDirectory;
    }

    public BaseTalker getTalker() {
        return this.talker;
    }

    public String getToken() {
        return this.token;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setStreamSaveDirectory(String streamSaveDirectory) {
        this.streamSaveDirectory = streamSaveDirectory;
    }

    public void setTalker(BaseTalker talker) {
        this.talker = talker;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"className\":\"");
        builder.append(this.className).append("\",\"encodeType\":");
        builder.append(this.encodeType);
        builder.append(",\"sampleRate\":").append(this.sampleRate);
        builder.append(",\"sampleDepth\":").append(this.sampleDepth);
        builder.append(",\"cacheMode\":").append(this.cacheMode);
        builder.append(",\"packType\":").append(this.packType);
        builder.append(",\"token\":\"").append(this.token).append("\",\"streamSaveDirectory\":\"");
        builder.append(this.streamSaveDirectory).append('"');
        // The talker is added through its own toString, not a toJson; a null talker gives the bare
        // literal null, and className reappears as this key, e.g. ,"RTSPTalk":...
        builder.append(",\"" + this.className + "\":").append(this.talker);
        builder.append('}');
        return builder.toString();
    }

}
