package com.lorreno.opensdk.utils;

import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;
import android.util.SparseArray;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.bleLock.BleLockHelper;

import java.nio.charset.StandardCharsets;

/**
 * Reads the devices' adverts and the lock's replies, and keeps the lock keys of each uid.
 * Manufacturer data: fields [tag][length][text], tag 1 the product id, 2 the serial number.
 * Lock reply, encrypted with BleCrypto under BleDataUtil.getBleMagic():
 * [cmdA][cmdB][code, 2 bytes big-endian][data]; the code is a BleErrorCode and a good login
 * carries the lock's iv as data.
 */
public class BleScanRecordParser {
    private static final String TAG = "LCOpenSDK-BleScanRecordParser";
    private static final String PREFERENCES = "lcopensdk_ble_lock";
    private static final int TAG_PID = 1;
    private static final int TAG_SN = 2;
    private static BleScanRecordParser instance;

    private final SharedPreferences preferences;

    private BleScanRecordParser(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized BleScanRecordParser getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanRecordParser(context);
        }
        return instance;
    }

    /**
     * The first manufacturer-specific entry of the advert, or null.
     */
    public static byte[] extractManufacturerData(ScanRecord scanRecord) {
        SparseArray<byte[]> data = scanRecord.getManufacturerSpecificData();
        return data == null || data.size() == 0 ? null : data.valueAt(0);
    }

    /**
     * The product id, "" when the advert has none.
     */
    public String parsePid(byte[] manufacturerData) {
        return field(manufacturerData, TAG_PID);
    }

    /**
     * The serial number, "" when the advert has none.
     */
    public String parseSn(byte[] manufacturerData) {
        return field(manufacturerData, TAG_SN);
    }

    public byte[] decryptNotify(String uid, byte[] data) {
        LCLogger.d(TAG, "decryptNotify uid:" + uid);
        return BleCrypto.encrypt(BleDataUtil.getBleMagic(), data);
    }

    /**
     * Hands the reply's code to the handler as what 2 and marks the operation answered. A good
     * login's iv is saved for the uid in use.
     */
    public void handleNotify(byte[] reply, Handler handler, String address) {
        if (reply.length < 4) {
            LCLogger.e(TAG, "handleNotify short reply from " + address);
            return;
        }
        int code = (reply[2] & 0xFF) << 8 | reply[3] & 0xFF;
        LCLogger.i(TAG, "handleNotify " + address + " cmd " + reply[0] + "/" + reply[1] + " code " + code);
        if (code == 0 && reply[0] == 0 && reply[1] == 4 && reply.length > 4) {
            byte[] iv = new byte[reply.length - 4];
            System.arraycopy(reply, 4, iv, 0, iv.length);
            preferences.edit().putString("iv_" + BleLockHelper.getUid(), Base64.encodeToString(iv, Base64.NO_WRAP)).apply();
        }
        BleLockHelper.getOperateResult = true;
        if (handler != null) {
            handler.obtainMessage(2, code).sendToTarget();
        }
    }

    public void saveLoginToken(String uid, byte[] loginToken) {
        preferences.edit().putString("login_" + uid, Base64.encodeToString(loginToken, Base64.NO_WRAP)).apply();
    }

    public void saveUnlockKey(String uid, String unlockKey) {
        preferences.edit().putString("unlock_" + uid, unlockKey).apply();
    }

    /**
     * The iv of uid's last login, or null.
     */
    public byte[] loadIv(String uid) {
        String iv = preferences.getString("iv_" + uid, null);
        return iv == null ? null : Base64.decode(iv, Base64.NO_WRAP);
    }

    byte[] loadUnlockKey(String uid) {
        return preferences.getString("unlock_" + uid, "").getBytes(StandardCharsets.UTF_8);
    }

    private static String field(byte[] data, int tag) {
        if (data == null) {
            return "";
        }
        for (int i = 0; i + 2 <= data.length; i += 2 + (data[i + 1] & 0xFF)) {
            int length = data[i + 1] & 0xFF;
            if ((data[i] & 0xFF) == tag && i + 2 + length <= data.length) {
                return new String(data, i + 2, length, StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
