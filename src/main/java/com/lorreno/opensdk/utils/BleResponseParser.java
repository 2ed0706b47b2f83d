package com.lorreno.opensdk.utils;

import java.util.HashMap;

/**
 * Reads a device reply: [cmdH][cmdL] and then fields [tag][length][value]. The map holds the
 * command under "cmdH_cmdL" (e.g. "00_10") and each known field as hex under its key.
 */
public class BleResponseParser {
    static final String KEY_METHOD_TYPE = "cmdH_cmdL";

    // The commands answer the write types 0x00, 0x10 and 0x11 of the provisioning flow.
    public static final String CMD_GET_EC_ENCRYPTION_PUBLICKEY = "00_00";
    public static final String CMD_GET_DEVICE_INFO = "00_10";
    public static final String CMD_SET_WIFI_CONFIG = "00_11";

    /**
     * "00" success, "01" failure.
     */
    public static final String KEY_STATUS = "status";
    /**
     * The device's P-256 public key, x‖y as 128 hex digits.
     */
    public static final String KEY_PUBLIC_KEY = "publicKey";
    public static final String KEY_PID = "pid";
    public static final String KEY_DEVICE_SN = "deviceSn";
    public static final String KEY_TOKEN = "token";

    private static final String[] KEYS = {null, KEY_STATUS, KEY_PUBLIC_KEY, KEY_PID, KEY_DEVICE_SN, KEY_TOKEN};

    /**
     * Fields of unknown tags are skipped; parsing stops at a field cut short.
     */
    public static HashMap<String, String> parse(byte[] data) {
        HashMap<String, String> map = new HashMap<>();
        if (data == null || data.length < 2) {
            return map;
        }
        map.put(KEY_METHOD_TYPE, String.format("%02x_%02x", data[0] & 0xFF, data[1] & 0xFF));
        int i = 2;
        while (i + 2 <= data.length) {
            int tag = data[i] & 0xFF;
            int length = data[i + 1] & 0xFF;
            if (i + 2 + length > data.length) {
                break;
            }
            if (tag < KEYS.length && KEYS[tag] != null) {
                StringBuilder hex = new StringBuilder();
                for (int j = i + 2; j < i + 2 + length; j++) {
                    hex.append(String.format("%02x", data[j] & 0xFF));
                }
                map.put(KEYS[tag], hex.toString());
            }
            i += 2 + length;
        }
        return map;
    }
}
