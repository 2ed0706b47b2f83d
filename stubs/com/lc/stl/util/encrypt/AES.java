// Stand-in for the vendor base library's AES helper.
package com.lc.stl.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES/CBC/PKCS5Padding decryption. key: its UTF-8 bytes are the AES key (a 32-character MD5
     * hex gives AES-256); iv: 16 bytes; data: the cipher text as Base64 text (the bytes of the
     * string the server sent). Returns the UTF-8 plain text, or "" when it does not decrypt.
     */
    public static String decrypt(String key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(Base64.decode(new String(data, StandardCharsets.ISO_8859_1)));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }
}
