package com.lc.media.components.utils

import java.security.MessageDigest

/**
 * MD5 helpers for device PSKs.
 */
object MD5Helper {

    /**
     * MD5 of the UTF-8 bytes of s as 32 lower-case hex digits, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72".
     */
    @JvmStatic
    fun encodeToLowerCase(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /**
     * PSK hashing of the Easy4ip platform: the lower-case MD5 hex of psk, with no exception for a
     * psk equal to the device id or for an encrypt mode. A null or empty psk is returned as it is.
     */
    @JvmStatic
    fun encryptPsk(psk: String?): String? {
        if (psk.isNullOrEmpty()) {
            return psk
        }
        return encodeToLowerCase(psk)
    }
}
