/*
 * Holds one mutable tracking record in a single shared instance that every step of a flow writes
 * into. A caller starts a flow with reset, then chains setters such as setEvent and setStep.
 * getStartTime gives the moment of the last reset. Keys left unset stay null.
 */
package com.lorreno.opensdk.data;

/**
 * 埋点数据：one record for the current BLE or LAN search flow, shared by every step of it.
 * Each setter fills its own JSON key and returns this; reset() starts a new flow.
 */
public class BuryPointBuilder {
    /**
     * An eager instance, created with the class, so every caller shares its fields.
     */
    private static final BuryPointBuilder instance = new BuryPointBuilder();

    /**
     * Transient, so Java serialization and Gson both leave it out of the record; it is set at
     * class load and again by every reset.
     */
    private transient long startTime = System.currentTimeMillis();
    private String event;
    private String step;
    private String result;
    private String reason;
    private String errorMsg;
    private String errorCode;
    /**
     * The numeric keys are boxed so that an unset one stays null rather than 0, and Gson by
     * default leaves null fields out of its JSON.
     */
    private Long duration;
    private Long costTime;
    private Long endTime;
    private Long timestamp;
    private Long time;
    private String deviceName;
    private String deviceSn;
    private String deviceId;
    private String productId;

    public static BuryPointBuilder getInstance() {
        return instance;
    }

    /**
     * Clears every key and takes now as the flow's start time.
     */
    public synchronized BuryPointBuilder reset() {
        // Each chained assignment passes null down the line, so every listed key is cleared.
        event = step = result = reason = errorMsg = errorCode = null;
        deviceName = deviceSn = deviceId = productId = null;
        duration = costTime = endTime = timestamp = time = null;
        startTime = System.currentTimeMillis();
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public BuryPointBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public BuryPointBuilder setStep(String step) {
        this.step = step;
        return this;
    }

    public BuryPointBuilder setResult(String result) {
        this.result = result;
        return this;
    }

    public BuryPointBuilder setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public BuryPointBuilder setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public BuryPointBuilder setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * The long setters box their argument, so once a numeric key is set, it returns to null only
     * through reset.
     */
    public BuryPointBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BuryPointBuilder setCostTime(long costTime) {
        this.costTime = costTime;
        return this;
    }

    public BuryPointBuilder setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public BuryPointBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public BuryPointBuilder setTime(long time) {
        this.time = time;
        return this;
    }

    public BuryPointBuilder setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public BuryPointBuilder setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        return this;
    }

    public BuryPointBuilder setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public BuryPointBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }
}
