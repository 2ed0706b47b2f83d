package com.lorreno.lc_common.rest.utils;

import android.util.Base64;

/**
 * Base64 编码 (RFC 4648 alphabet, with padding, without line breaks).
 */
public class Base64_inside {

    private Base64_inside() {
    }

    /**
     * 编码
     * @param data 原始数据; null encodes as nothing
     * @return the Base64 text as ASCII bytes
     */
    public static byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
