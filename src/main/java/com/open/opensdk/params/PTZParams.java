package com.open.opensdk.params;

/**
 * Holds the parameters of one PTZ move.
 */
public class PTZParams {
    private int channelId;
    private String deviceId;
    /**
     * The device's encrypted play info; OpenSDK_Api.controlMovePtz replaces it with its plain form.
     */
    private String playInfo;
    /**
     * "0" up, "1" down, "2" left, "3" right, "4".."7" the diagonals, "8" zoom in, "9" zoom out,
     * "10" stop.
     */
    private String operation;
    /**
     * Speed of the move; 0 means the default 0.5.
     */
    private double speed;
    /**
     * How long the move lasts, in milliseconds.
     */
    private long duration;

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getDuration() {
        return duration;
    }

    public String getOperation() {
        return operation;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public double getSpeed() {
        return speed;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
