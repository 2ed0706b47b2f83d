package com.lorreno.opensdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of the BLE flows.
 */
public class LocationPermissionChecker {
    /**
     * Scan and connect (Android 12 and later); older systems grant Bluetooth at install.
     */
    public static boolean hasBluetoothPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        return granted(context, Manifest.permission.BLUETOOTH_SCAN) && granted(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Bluetooth and fine location, which a scan for devices needs.
     */
    public static boolean hasPermission(Context context) {
        return hasBluetoothPermission(context) && granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
