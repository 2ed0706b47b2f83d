/*
 * Static entry point to the shared crypto library: each method forwards to a single lazily created
 * Encrypter or Decrypter and returns its result. Both objects are initialized at first use with
 * the rule chosen by setCryptRule, so the rule must be set before the first encrypt or decrypt
 * call. A later setCryptRule does not reach objects already created. The encrypter and decrypter
 * are created independently, so they can pick up different rules if the rule changes between their
 * first uses.
 */
package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;

public class LCSDK_Crypter {

    private static final String tag = "LCSDK_Crypter";
    /**
     * Named result codes for callers to compare against. The methods below return the library's
     * int unchanged and do not map it onto these constants.
     */
    public static int ENCRYPT_SUCCESS = 0;
    public static int ENCRYPT_DATA_INCOMPLETE = 1;
    public static int ENCRYPT_ALREADY_ENCRYPTED = 2;
    public static int ENCRYPT_BUFF_NOT_ENOUGH = 3;
    public static int ENCRYPT_INTERNER_ERROR = 99;

    public static int DECRYPT_PARAM_ERROR = -1;
    public static int DECRYPT_SUCCESS = 0;
    public static int DECRYPT_DATA_INCOMPLETE = 1;
    public static int DECRYPT_KEY_ERROR = 2;
    public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
    public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
    public static int DECRYPT_BUFF_NOT_ENOUGH = 5;
    public static int DECRYPT_DEVICE_KEY_ERROR = 6;
    public static int DECRYPT_INTERNER_ERROR = 99;
    private static String TAG = "LCSDK_Crypter";
    private static Encrypter m_encrypter = null;

    private static Decrypter m_decrypter = null;

    private static cryptRule m_cryptRule = cryptRule.RULE_LORRENO;

    /**
     * Only affects an Encrypter or Decrypter created after this call.
     */
    public static void setCryptRule(cryptRule rule) {
        m_cryptRule = rule;
    }

    public static int encryptData(byte[] srcData, int srcLen, String key, int param1, int param2, byte[] outData, int[] outLen) {
        // The rule is passed as its ordinal, so RULE_LORRENO gives 1.
        if (m_encrypter == null) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }

        // outData and outLen are caller-allocated arrays handed straight to the Encrypter.
        return m_encrypter.encryptData(srcData, srcLen, key, param1, param2, outData, outLen);
    }

    public static int verifyCrypt(String key, String value, byte[] outData, int[] outLen) {
        if (m_encrypter == null) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }

        return m_encrypter.verifyCrypt(key, value, outData, outLen);
    }

    public static boolean computeSecretKey(String source, byte[] outKey, int[] outLen) {
        if (m_encrypter == null) {
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }

        return m_encrypter.computeSecretKey(source, outKey, outLen);
    }

    public static int decryptDataWithHead(byte[] srcData, int srcLen, String key, String sDevId, String sDevPwd, byte[] outData, int[] outLen) {
        if (m_decrypter == null) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        return m_decrypter.decryptDataWithHead(srcData, srcLen, key, sDevId, sDevPwd, outData, outLen);
    }

    public static int decryptDataWithoutHead(byte[] srcData, int srcLen, String key, String sDevId, String sDevPwd, byte[] outData, int[] outLen) {
        LCLogger.d(TAG," sDevId : " + sDevId);
        if (m_decrypter == null) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        return m_decrypter.decryptDataWithoutHead(srcData, srcLen, key, sDevId, sDevPwd, outData, outLen);
    }

    public static int decryptDataWithoutHeadEx(byte[] srcData, int srcLen, String key, String sDevId, String sDevPwd, byte[] outData, int[] outLen) {
        LCLogger.d(TAG," sDevId : " + sDevId);
        if (m_decrypter == null) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        return m_decrypter.decryptDataWithoutHeadEx(srcData, srcLen, key, sDevId, sDevPwd, outData, outLen);
    }

    public static int decryptRawDataRestrict(byte[] srcData, int srcLen, byte[] key, int keyLen, byte[] iv, byte[] outData, int[] outLen) {
        if (m_decrypter == null) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }

        // Delegates to decryptRawDataRestrict256 on the shared decrypter.
        return m_decrypter.decryptRawDataRestrict256(srcData, srcLen, key, keyLen, iv, outData, outLen);
    }

    public static boolean verifyEncryptInfo(String devId, String devPwd, String encryptInfo) {
        // Calls the static Decrypter method, so it does not create the shared decrypter. Only a
        // result of exactly 1 gives true; 0 or any other value gives false.
        return Decrypter.verifyEncryptInfo(devId, devPwd, encryptInfo) == 1;
    }

    public static boolean getVerfier(String name, String password, byte[] verifier, int[] verifierLen) {
        return Decrypter.getVerfier(name, password, verifier, verifierLen) == 1;
    }

    /**
     * Reordering these constants changes the ordinal passed to initEncrypter and initDecrypter,
     * and so the rule the library applies. The first constant maps to 0.
     */
    public enum cryptRule {
        RULE_EASY4IP,
        RULE_LORRENO,
        RULE_DAHUAPASS
    }
}
