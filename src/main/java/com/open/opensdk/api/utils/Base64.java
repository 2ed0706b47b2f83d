package com.open.opensdk.api.utils;

/**
 * Standard Base64 (RFC 4648) without line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
