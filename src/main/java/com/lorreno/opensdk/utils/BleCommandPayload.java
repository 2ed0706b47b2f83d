package com.lorreno.opensdk.utils;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Commands to the devices. A camera takes JSON text naming the command as the reply does
 * ("cmdH_cmdL"), encrypted with BleCipherUtil; a lock takes [cmdA][cmdB][length][body].
 */
public class BleCommandPayload {
    private static final int MAX_WRITE = 20;

    public static String buildGetDeviceInfo() {
        return command(BleResponseParser.CMD_GET_DEVICE_INFO).toString();
    }

    public static byte[] buildDeviceInfoRequest() {
        return buildGetDeviceInfo().getBytes(StandardCharsets.UTF_8);
    }

    public static String buildSetWifiConfig(String ssid, String pwd) {
        try {
            return command(BleResponseParser.CMD_SET_WIFI_CONFIG).put("ssid", ssid).put("password", pwd).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A lock command. With encrypt the body is encrypted (BleCrypto) with the unlock key saved for
     * uid (BleScanRecordParser.saveUnlockKey).
     */
    public static byte[] buildPayload(boolean encrypt, String uid, int cmdA, int cmdB, byte[] body, Context context) {
        byte[] data = encrypt ? BleCrypto.encrypt(BleScanRecordParser.getInstance(context).loadUnlockKey(uid), body) : body;
        byte[] payload = new byte[3 + data.length];
        payload[0] = (byte) cmdA;
        payload[1] = (byte) cmdB;
        payload[2] = (byte) data.length;
        System.arraycopy(data, 0, payload, 3, data.length);
        return payload;
    }

    /**
     * Posts the data to the handler in chunks of at most 20 bytes, in order, as what 1 with the
     * chunk as obj. Encrypted (sign) and plain payloads are cut alike.
     */
    public static void splitAndSend(boolean sign, byte[] data, Handler handler) {
        for (int i = 0; i < data.length; i += MAX_WRITE) {
            handler.obtainMessage(1, Arrays.copyOfRange(data, i, Math.min(data.length, i + MAX_WRITE))).sendToTarget();
        }
    }

    private static JSONObject command(String cmd) {
        try {
            return new JSONObject().put(BleResponseParser.KEY_METHOD_TYPE, cmd);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
