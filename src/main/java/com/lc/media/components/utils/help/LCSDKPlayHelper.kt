/*
 * Builds proxy server parameters from "host:port" strings and derives stream keys, hashed keys and
 * encryption modes.
 */
package com.lc.media.components.utils.help

import android.text.TextUtils
import com.lc.media.components.utils.MD5Helper
import com.lorreno.lc_common.rest.client.ProxySeverParameter

object LCSDKPlayHelper {

    fun createSeverParameter(streamEntryAddr: String?): ProxySeverParameter? {
        if (TextUtils.isEmpty(streamEntryAddr)) {
            return null
        }

        // A string that does not split into exactly two parts, like "a:b:c", gives null.
        val split = streamEntryAddr?.split(":")
        split?.run {
            if (split.size != 2) {
                return null
            }
        } ?: return null

        return ProxySeverParameter().apply {
            host = split[0]
            try {
                // A non-numeric port is logged and leaves port unset.
                port = split[1].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example: "h:443" gives host h, port 443 and protocol 1; other ports give 0.
            protocol =
                if (streamEntryAddr?.endsWith(":443") == true) 1 else 0
        }

    }

    fun createSeverParameterV4(
        streamUrlV4: String?,
        severParameter: ProxySeverParameter?
    ): ProxySeverParameter? {
        if (TextUtils.isEmpty(streamUrlV4)) {
            return severParameter
        }

        val split = streamUrlV4?.split(":")
        split?.run {
            if (split.size != 2) {
                return severParameter
            }
        } ?: return severParameter

        // Empty or malformed V4 input returns the given parameter untouched; otherwise the MQTT
        // fields are set on it, or on a new one when it is null.
        return (severParameter ?: ProxySeverParameter()).apply {
            mqttHost = split[0]
            try {
                mqttPort = split[1].toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getRTStreamByHandleKey(did: String, cid: Int): String {
        return did + "+" + cid
    }

    @JvmStatic
    fun getMd5Psk(did:String,psk: String,encryptMode: Int): String {
        // Returns the lowercase MD5 only for a non-empty psk that differs from did, with
        // encryptMode not 3.
        if (psk.isNotEmpty() && did != psk && encryptMode != 3) {
            return MD5Helper.encodeToLowerCase(psk)
        }
        return psk
    }

    fun getEncryptMode(encryptMode: Int): Int {
        // Modes 1 and 2 collapse to 1; any other value passes through.
        return if (encryptMode == 1 || encryptMode == 2) {
            return 1
        } else {
            encryptMode
        }
    }

}
