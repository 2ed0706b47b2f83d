package com.lorreno.opensdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

public class BleByteUtil {
    private static final int IV_LENGTH = 16;
    private static final int COORDINATE_LENGTH = 32;

    /**
     * The product id as the 16-byte AES IV: its UTF-8 bytes, cut or padded with zeros.
     */
    public static byte[] toProductIdBytes(String productId) {
        return Arrays.copyOf((productId == null ? "" : productId).getBytes(StandardCharsets.UTF_8), IV_LENGTH);
    }

    /**
     * The 64 bytes x‖y of a P-256 public key, each coordinate big-endian in 32 bytes.
     */
    public static byte[] publicKeyToBytes(ECPublicKey publicKey) {
        byte[] out = new byte[2 * COORDINATE_LENGTH];
        put(publicKey.getW().getAffineX(), out, 0);
        put(publicKey.getW().getAffineY(), out, COORDINATE_LENGTH);
        return out;
    }

    /**
     * The UTF-8 text of a hex string, e.g. "534e31" gives "SN1".
     */
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void put(BigInteger value, byte[] out, int offset) {
        byte[] b = value.toByteArray();
        int n = Math.min(b.length, COORDINATE_LENGTH);
        System.arraycopy(b, b.length - n, out, offset + COORDINATE_LENGTH - n, n);
    }
}
