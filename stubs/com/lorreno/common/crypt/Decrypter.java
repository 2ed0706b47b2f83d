// Stand-in for the SDK's native decryption engine, doing the work with javax.crypto. One scheme for
// every rule that initDecrypter is given; all ciphers are AES/CBC/PKCS5Padding and an AES key from
// a text is the SHA-256 of its UTF-8 bytes (AES-256):
// - decryptDeviceInfoData (play tokens): src is Base64 text (standard alphabet, line breaks
//   ignored) of the ciphertext; key from the key argument (the play token key), IV = the MD5 of the
//   UTF-8 device id. out = the plain text, the device JSON. A server stand-in issues a play token
//   as Base64(AES/CBC/PKCS5Padding(json, key = SHA-256(playTokenKey), iv = MD5(deviceId))).
// - decryptDataWithHead: src = "LCEN" + 16-byte IV + ciphertext, key from key (what
//   Encrypter.encryptData writes).
// - decryptDataWithoutHead: src = ciphertext only, key from key, IV = MD5 of the device id.
// - decryptDataWithoutHeadEx: the same, keyed from the device password.
// - decryptRawDataRestrict256: the 32-byte key and 16-byte IV as given.
// - verifyEncryptInfo: 1 when info is the lowercase hex HMAC-SHA256 of the device id keyed by the
//   device password (Encrypter.verifyCrypt(devPwd, devId) writes it), else 0.
// - getVerfier: out = lowercase hex SHA-256 of "name:password"; 1 = written.
// Results: 0 success, -1 bad arguments, 1 data incomplete, 2 wrong key, 3 not encrypted, 5 out too
// small, 99 other. Length arrays: [0] holds the room in out when it is given (> 0), and gets the
// length written.
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decrypter {

    private static final int PARAM_ERROR = -1;
    private static final int SUCCESS = 0;
    private static final int DATA_INCOMPLETE = 1;
    private static final int KEY_ERROR = 2;
    private static final int DATA_NOT_ENCRYPTED = 3;
    private static final int BUFF_NOT_ENOUGH = 5;
    private static final int INTERNAL_ERROR = 99;

    public void initDecrypter(int rule) {
        // Every rule uses the scheme above.
    }

    public int decryptDeviceInfoData(String src, int srcLen, String deviceId, int deviceIdLen, String key, int keyLen,
                                     byte[] out, int[] outLen) {
        if (src == null || deviceId == null || key == null || out == null || outLen == null) {
            return PARAM_ERROR;
        }
        // The callers read outLen[0] bytes whatever the result, so a failure leaves 0 there.
        int result;
        try {
            byte[] data = Base64.getMimeDecoder().decode(src);
            result = decrypt(data, 0, data.length, Encrypter.aesKey(key), md5(deviceId), out, outLen);
        } catch (IllegalArgumentException e) {
            result = DATA_NOT_ENCRYPTED;
        } catch (Exception e) {
            result = INTERNAL_ERROR;
        }
        if (result != SUCCESS) {
            outLen[0] = 0;
        }
        return result;
    }

    public int decryptDataWithHead(byte[] src, int len, String key, String devId, String devPwd, byte[] out, int[] outLen) {
        if (src == null || len < 0 || len > src.length || key == null || out == null || outLen == null) {
            return PARAM_ERROR;
        }
        int head = Encrypter.HEAD.length;
        if (len < head + 16) {
            return DATA_INCOMPLETE;
        }
        if (!Arrays.equals(src, 0, head, Encrypter.HEAD, 0, head)) {
            return DATA_NOT_ENCRYPTED;
        }
        try {
            byte[] iv = Arrays.copyOfRange(src, head, head + 16);
            return decrypt(src, head + 16, len - head - 16, Encrypter.aesKey(key), iv, out, outLen);
        } catch (Exception e) {
            return INTERNAL_ERROR;
        }
    }

    public int decryptDataWithoutHead(byte[] src, int len, String key, String devId, String devPwd, byte[] out, int[] outLen) {
        if (src == null || len < 0 || len > src.length || key == null || devId == null || out == null || outLen == null) {
            return PARAM_ERROR;
        }
        try {
            return decrypt(src, 0, len, Encrypter.aesKey(key), md5(devId), out, outLen);
        } catch (Exception e) {
            return INTERNAL_ERROR;
        }
    }

    public int decryptDataWithoutHeadEx(byte[] src, int len, String key, String devId, String devPwd, byte[] out, int[] outLen) {
        return decryptDataWithoutHead(src, len, devPwd, devId, devPwd, out, outLen);
    }

    public int decryptRawDataRestrict256(byte[] src, int len, byte[] key, int keyLen, byte[] iv, byte[] out, int[] outLen) {
        if (src == null || len < 0 || len > src.length || key == null || keyLen != 32 || keyLen > key.length
                || iv == null || iv.length < 16 || out == null || outLen == null) {
            return PARAM_ERROR;
        }
        return decrypt(src, 0, len, new SecretKeySpec(key, 0, keyLen, "AES"), Arrays.copyOf(iv, 16), out, outLen);
    }

    public static int verifyEncryptInfo(String devId, String devPwd, String info) {
        if (devId == null || devPwd == null || info == null) {
            return 0;
        }
        try {
            return Encrypter.hmacHex(devPwd, devId).equals(info) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getVerfier(String name, String pwd, byte[] out, int[] outLen) {
        if (name == null || pwd == null || out == null || outLen == null) {
            return 0;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((name + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            byte[] text = HexFormat.of().formatHex(hash).getBytes(StandardCharsets.US_ASCII);
            if (text.length > Encrypter.room(out, outLen)) {
                return 0;
            }
            System.arraycopy(text, 0, out, 0, text.length);
            outLen[0] = text.length;
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private static int decrypt(byte[] src, int offset, int len, SecretKeySpec key, byte[] iv, byte[] out, int[] outLen) {
        if (len == 0 || len % 16 != 0) {
            return DATA_INCOMPLETE;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(src, offset, len);
            if (plain.length > Encrypter.room(out, outLen)) {
                return BUFF_NOT_ENOUGH;
            }
            System.arraycopy(plain, 0, out, 0, plain.length);
            outLen[0] = plain.length;
            return SUCCESS;
        } catch (BadPaddingException e) {
            return KEY_ERROR;
        } catch (Exception e) {
            return INTERNAL_ERROR;
        }
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
