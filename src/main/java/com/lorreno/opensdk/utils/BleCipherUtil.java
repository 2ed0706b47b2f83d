package com.lorreno.opensdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding of the BLE commands after the key exchange: the key is the ECDH secret,
 * the IV the product id's bytes (BleByteUtil.toProductIdBytes). On the air the cipher text is
 * Base64 text.
 */
public class BleCipherUtil {

    public static byte[] encrypt(String plain, byte[] key, byte[] iv) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The cipher text as Base64 text.
     */
    public static String encrypt(byte[] plain, byte[] key, byte[] iv) throws Exception {
        return encodeBase64(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain));
    }

    public static String encryptToBase64(String plain, byte[] key, byte[] iv) throws Exception {
        return encodeBase64(encrypt(plain, key, iv));
    }

    public static byte[] decrypt(byte[] cipherText, byte[] key, byte[] iv) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(cipherText);
    }

    public static byte[] decrypt(String base64, byte[] key, byte[] iv) throws Exception {
        return decrypt(decodeBase64(base64), key, iv);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Base64 text without the line breaks and spaces that a wrapping encoder or a frame may add.
     */
    public static String base64Transform(String base64) {
        return base64.replaceAll("\\s", "");
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
