/*
 * Helpers for checking device abilities, decrypting a play token and appending URL-encoded query
 * parameters. The P2P address builders use appendParam for file playback URLs.
 */
package com.lorreno.open_sdk.utils

import android.text.TextUtils
import com.lorreno.common.crypt.Decrypter
import java.net.URLEncoder

object LCOpenSDKUtils {
    const val TAG = "LCOpenSDKUtils-----"
    /**
     * Splits on commas without trimming and compares case-insensitively. For "AudioTalk, PT" the
     * entry " PT" does not match "PT". An empty list, or no abilities to look for, gives false.
     */
    @JvmStatic
    fun hasOneOfAbilitys(deviceAbilitys: String, vararg abilityIns: String): Boolean {
        if (TextUtils.isEmpty(deviceAbilitys)) {
            return false
        }
        val abilitys = deviceAbilitys.split(",".toRegex()).toTypedArray()
        for (abilityIn in abilitys) {
            for (inAbility in abilityIns) {
                if (inAbility.equals(abilityIn, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    fun decryptPlayToken(
            srcBufIn: String,
            srcBufInLen: Int,
            deviceId: String,
            deviceIdLen: Int,
            decryptKey: String,
            decryptKeyLen: Int,
            destOutBuf: ByteArray,
            destOutBufLen: IntArray
    ): Int {
        // A new Decrypter is created and initialized for each call, so no state carries over
        // between tokens. The Int returned is the result code of decryptDeviceInfoData, and the
        // data is written into destOutBuf and destOutBufLen.
        val decrypter = Decrypter()
        /**  1. 调用Decrypter的initDecrypter接口来进行初始化
         */
        decrypter.initDecrypter(0)
        /** 2. 调用decryptDeviceInfoData接口来进行解密
         *  参数说明：
         *      srcBufIn: 解密传入字符串数据
         *      srcBufInLen: 解密传入字符串长度
         *      deviceId: 设备sn
         *      deviceIdLen: 设备sn长度
         *      decryptKey: 解密密钥
         *      decryptKeyLen: 解密密钥长度
         *      destOutBuf: (输出参数)解密后输出数据
         *      destOutBufLen: (输出参数)解密后输出数据大小
         */
        return decrypter.decryptDeviceInfoData(
                srcBufIn,
                srcBufInLen,
                deviceId,
                deviceIdLen,
                decryptKey,
                decryptKeyLen,
                destOutBuf,
                destOutBufLen
        )
    }
    @JvmStatic
    fun appendParam(url: String?, key: String?, value: String?): String {
        // A blank url, key or value leaves the URL unchanged, and a null url comes back as "".
        if (url.isNullOrBlank() || key.isNullOrBlank() || value.isNullOrBlank()) return url?:""
        val urlBuilder = StringBuilder(url)
        var hasParam = false
        // A '?' anywhere in the URL makes the new parameter join with '&'; otherwise it starts the
        // query with '?'.
        if (url.contains("?")) {
            hasParam = true
        }
        // Both values are encoded before anything is appended, so if encoding throws, the URL is
        // returned unchanged. For example, appendParam("a/b?x=1","pid","A B") gives
        // "a/b?x=1&pid=A+B".
        try {
            val keyUtf8 = URLEncoder.encode(key, "UTF-8")
            val valueUtf8 = URLEncoder.encode(value, "UTF-8")
            urlBuilder.append(if (hasParam) "&" else "?").append(keyUtf8)
                    .append("=")
                    .append(valueUtf8)
        } catch (e: Exception) {}
        return urlBuilder.toString()
    }
}
