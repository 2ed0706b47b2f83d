/*
 * Holds the settings for one player instance and serializes them to a JSON string with toJson. The
 * setters fill plain fields. toJson writes those fields in a fixed order and then nests the
 * camera's own JSON under a key equal to className, so camera and className must both be set
 * first; a null camera makes toJson throw NullPointerException.
 */
package com.open.common.play;

public class PlayerParams {

    public static final String CloudPBCamera = "CloudPBCamera";
    public static final String HttpPBCamera = "HttpPBCamera";
    public static final String HttpRTCamera = "HttpRTCamera";
    public static final String RTSPPBCamera = "RTSPPBCamera";
    public static final String RTSPRTCamera = "RTSPRTCamera";

    /**
     * Serialized through its own toJson and placed under the className key.
     */
    private BaseCamera camera;
    private String className;
    private String context;
    private String streamSaveDirectory;
    private String token;
    /**
     * Only hasAbsoluteTime starts true; the other three flags start false.
     */
    private boolean useMiniMemory = false;
    private boolean isEnableLargePicAdjustment = false;
    private boolean useAVSyncByAudioTimeStamp = false;
    private boolean hasAbsoluteTime = true;


    public BaseCamera getCamera() {
        return this.camera;
    }

    public String getClassName() {
        return this.className;
    }

    public String getContext() {
        return this.context;
    }

    public String getStreamSaveDirectory() {
        return this.streamSaveDirectory;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isEnableLargePicAdjustment() {
        return this.isEnableLargePicAdjustment;
    }

    public boolean isHasAbsoluteTime() {
        return this.hasAbsoluteTime;
    }

    public boolean isUseAVSyncByAudioTimeStamp() {
        return this.useAVSyncByAudioTimeStamp;
    }

    public boolean isUseMiniMemory() {
        return this.useMiniMemory;
    }

    public void setCamera(BaseCamera camera) {
        this.camera = camera;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEnableLargePicAdjustment(boolean isEnableLargePicAdjustment) {
        this.isEnableLargePicAdjustment = isEnableLargePicAdjustment;
    }

    public void setHasAbsoluteTime(boolean hasAbsoluteTime) {
        this.hasAbsoluteTime = hasAbsoluteTime;
    }

    public void setStreamSaveDirectory(String streamSaveDirectory) {
        this.streamSaveDirectory = streamSaveDirectory;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUseAVSyncByAudioTimeStamp(boolean useAVSyncByAudioTimeStamp) {
        this.useAVSyncByAudioTimeStamp = useAVSyncByAudioTimeStamp;
    }

    public void setUseMiniMemory(boolean useMiniMemory) {
        this.useMiniMemory = useMiniMemory;
    }

    /**
     * String fields are put between quotes as they are, so a null token is written as
     * "token":"null", while the booleans are written as bare true or false.
     */
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"className\":\"");
        builder.append(this.className).append("\",\"token\":\"");
        builder.append(this.token).append("\",\"useMiniMemory\":");
        builder.append(this.useMiniMemory);
        builder.append(",\"isEnableLargePicAdjustment\":").append(this.isEnableLargePicAdjustment);
        builder.append(",\"context\":\"").append(this.context).append("\",\"streamSaveDirectory\":\"");
        builder.append(this.streamSaveDirectory).append("\",\"useAVSyncByAudioTimeStamp\":");
        builder.append(this.useAVSyncByAudioTimeStamp);
        builder.append(",\"hasAbsoluteTime\":").append(this.hasAbsoluteTime);
        // Example: with className "RTSPRTCamera" the output ends in ,"RTSPRTCamera":{camera
        // JSON}}, so className appears once as a value and again as the camera's key.
        builder.append(",\"" + this.className + "\":").append(this.camera.toJson());
        builder.append('}');
        return builder.toString();
    }
}
