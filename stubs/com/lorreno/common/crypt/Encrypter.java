// Stand-in for the SDK's native encryption engine, doing the work with javax.crypto. One scheme for
// every rule that initEncrypter is given:
// - encryptData: out = "LCEN" (4 ASCII bytes) + a random 16-byte IV + AES/CBC/PKCS5Padding of
//   src[0..len), keyed by the SHA-256 of the UTF-8 key (AES-256). Decrypter.decryptDataWithHead reads it.
// - verifyCrypt: out = lowercase hex HMAC-SHA256 of the UTF-8 value, keyed by the UTF-8 key.
// - computeSecretKey: out = lowercase hex of the first 16 bytes of the SHA-256 of the UTF-8 source
//   (32 ASCII characters). A server stand-in derives a stream key from the same source the same way.
// Length arrays: [0] holds the room in out when it is given (> 0), and gets the length written.
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypter {

    static final byte[] HEAD = {'L', 'C', 'E', 'N'};

    private static final int SUCCESS = 0;
    private static final int DATA_INCOMPLETE = 1;
    private static final int ALREADY_ENCRYPTED = 2;
    private static final int BUFF_NOT_ENOUGH = 3;
    private static final int INTERNAL_ERROR = 99;

    public void initEncrypter(int rule) {
        // Every rule uses the scheme above.
    }

    public void destroyEncrypter() {
        // Nothing is held between calls.
    }

    /** The two mode arguments select nothing: there is one scheme. */
    public int encryptData(byte[] src, int len, String key, int mode1, int mode2, byte[] out, int[] outLen) {
        if (src == null || key == null || out == null || outLen == null || len < 0 || len > src.length) {
            return DATA_INCOMPLETE;
        }
        if (len >= HEAD.length && Arrays.equals(src, 0, HEAD.length, HEAD, 0, HEAD.length)) {
            return ALREADY_ENCRYPTED;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(src, 0, len);
            int total = HEAD.length + iv.length + body.length;
            if (total > room(out, outLen)) {
                return BUFF_NOT_ENOUGH;
            }
            System.arraycopy(HEAD, 0, out, 0, HEAD.length);
            System.arraycopy(iv, 0, out, HEAD.length, iv.length);
            System.arraycopy(body, 0, out, HEAD.length + iv.length, body.length);
            outLen[0] = total;
            return SUCCESS;
        } catch (Exception e) {
            return INTERNAL_ERROR;
        }
    }

    public int verifyCrypt(String key, String value, byte[] out, int[] outLen) {
        if (key == null || value == null || out == null || outLen == null) {
            return DATA_INCOMPLETE;
        }
        try {
            byte[] text = hmacHex(key, value).getBytes(StandardCharsets.US_ASCII);
            if (text.length > room(out, outLen)) {
                return BUFF_NOT_ENOUGH;
            }
            System.arraycopy(text, 0, out, 0, text.length);
            outLen[0] = text.length;
            return SUCCESS;
        } catch (Exception e) {
            return INTERNAL_ERROR;
        }
    }

    public boolean computeSecretKey(String src, byte[] out, int[] outLen) {
        if (src == null || out == null || outLen == null) {
            return false;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(src.getBytes(StandardCharsets.UTF_8));
            byte[] text = HexFormat.of().formatHex(hash, 0, 16).getBytes(StandardCharsets.US_ASCII);
            if (text.length > room(out, outLen)) {
                return false;
            }
            System.arraycopy(text, 0, out, 0, text.length);
            outLen[0] = text.length;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** AES-256 key: the SHA-256 of the UTF-8 key text. */
    static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    static String hmacHex(String key, String value) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    /** Room in out: outLen[0] when given (> 0), else the array's size. */
    static int room(byte[] out, int[] outLen) {
        return outLen[0] > 0 ? Math.min(outLen[0], out.length) : out.length;
    }
}
