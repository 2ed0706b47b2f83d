package com.lorreno.opensdk.data;

/**
 * Message.obj of BLE_SCAN_DEVICE_RESULT (bleName, bleAddress, pid) and of BLE_CONFIG_WIFI_RESULT
 * (did, pid, token).
 */
public class BleDeviceInfo {
    public String bleName;
    public String bleAddress;
    public String pid;
    public String did;
    public String token;
}
