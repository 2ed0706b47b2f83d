package com.lorreno.opensdk.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The lock's cipher: AES-128/CTR with the MD5 of the key bytes as key and a zero counter. It keeps
 * the length, and applied twice with the same key it gives the data back.
 */
public class BleCrypto {
    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"),
                    new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // AES/CTR and MD5 are on every Java platform and the key is always 16 bytes.
            throw new IllegalStateException(e);
        }
    }
}
