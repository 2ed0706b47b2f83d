/*
 * Static front for Bluetooth setup that holds two separately created helpers. startBleConfig
 * lazily builds one and starts its scan, while startSearchDevice lazily builds the other, which
 * configWifi and stopSearchDevice then use. All methods are synchronized on the class, and stop
 * tears down and clears both so later calls start fresh.
 */
package com.lorreno.opensdk.bluetooth;

import android.content.Context;
import android.os.Handler;

public class LCOpenSDK_BluetoothConfig {
    private static final String TAG = "LCOpenSDK_BluetoothConfig";
    private static BluetoothHelper bluetoothHelper;
    private static BleManager bleManager;
    public static synchronized void startBleConfig(Context context, String deviceId, String ssid, String wifiPassword, String region, Handler handler) {
        if (bluetoothHelper == null) {
            bluetoothHelper = new BluetoothHelper();
        }
        bluetoothHelper.startScan(context,deviceId, ssid, wifiPassword, region, handler);
    }

    public static synchronized void startSearchDevice(Context context, Handler handler) {
        if (bleManager == null) {
            bleManager = new BleManager();
        }
        bleManager.startScan(context, handler);
    }

    /**
     * Silently skipped unless startSearchDevice has run since the last stop, because only that
     * method creates the manager.
     */
    public static synchronized void configWifi(String deviceId, String ssid, String wifiPassword, String region, String mappingCode, Handler handler) {
        if (bleManager != null) {
            bleManager.configWifi(deviceId, ssid, wifiPassword, region, mappingCode, handler);
        }
    }

    /**
     * Keeps the manager for reuse, unlike stop.
     */
    public static synchronized void stopSearchDevice() {
        if (bleManager != null) {
            bleManager.stopSearchDevice();
        }
    }

    public static synchronized void stop() {
        if (bluetoothHelper != null) {
            bluetoothHelper.stop();
            bluetoothHelper = null;
        }
        if (bleManager != null) {
            bleManager.stop();
            bleManager = null;
        }
    }
}
