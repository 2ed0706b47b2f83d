// Stand-in for the vendor base library's StringUtils (the one member the SDK calls).
package com.lc.stl.util.lang;

import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /**
     * Decrypts a device user name or password that the server sent encrypted, as
     * LCSDK_Utils.decodeRTSPAuthString does, with the arguments in the order the callers pass
     * them: iv is the SDK's Base64 IV, encrypted the Base64 cipher text, deviceSn the device's
     * serial. Key: the lower-case MD5 hex of upper-case deviceSn + "SALT_PLACEHOLDER" (its 32
     * characters as an AES-256 key), AES/CBC. null encrypted, or text that does not decrypt,
     * gives "".
     */
    public static String decodeRTSPAuthString(String iv, String encrypted, String deviceSn) {
        if (encrypted == null) {
            return "";
        }
        String sn = deviceSn == null ? "" : deviceSn;
        String key = MD5.encrypt(sn.toUpperCase() + "SALT_PLACEHOLDER").toLowerCase();
        return AES.decrypt(key, Base64.decode(iv + "\n"), encrypted.getBytes(StandardCharsets.UTF_8));
    }
}
