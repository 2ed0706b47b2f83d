/*
 * Converts an encrypted play token into a Device. LCOpenSDKUtils.decryptPlayToken writes JSON into
 * a fixed byte buffer, and the code reads that buffer as UTF-8 and parses it with org.json.
 * Required top-level keys are copied with get calls, and optional keys are copied only when
 * present. Nested streamInfo and nvrDeviceInfo objects become DeviceInfo.ResponseData records
 * attached to the device. Any missing required key, wrong type or parse failure is logged and
 * yields null, so callers get either a Device with every required field set or nothing.
 */
package com.lorreno.open_sdk.utils

import android.text.TextUtils
import android.util.Log
import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.DeviceInfo
import java.nio.charset.Charset
import org.json.JSONObject

object LCOpenSDKDeviceInfoUtil {
    const val TAG = "Lcopen_DeviceInfo_Util"

    @JvmStatic
    fun playTokenToObject(
        playToken: String?,
        deviceId: String,
        decryptKey: String?,
    ): Device? {
        // TextUtils.isEmpty is true for both null and "", so the !! assertions below cannot throw.
        if (TextUtils.isEmpty(playToken)
            || TextUtils.isEmpty(decryptKey)
            || TextUtils.isEmpty(deviceId)
        ) {
            return null
        }
        // Filled step by step below; it is discarded if any step throws.
        val device = Device()
        // The decoded JSON is written into the buffer, its length into decryptResLen[0]
        val decryptPlayTokenRes = ByteArray(500000)
        // A one-element array lets the callee report a length back, and exactly decryptResLen[0]
        // bytes are decoded below.
        val decryptResLen = intArrayOf(500000)
        // The return value is ignored, so success is judged only by whether the bytes parse as the
        // expected JSON.
        LCOpenSDKUtils.decryptPlayToken(
            playToken!!, playToken.length, deviceId, deviceId.length,
            decryptKey!!, decryptKey.length, decryptPlayTokenRes, decryptResLen
        )
        try {
            // A length below zero or above 500000 makes this constructor throw, which the catch
            // below turns into null.
            val res = String(decryptPlayTokenRes, 0, decryptResLen[0], Charset.forName("utf-8"))
            // Only the length and key names are logged, not values such as devLoginPassword.
            LCLogger.d(TAG, "PlayTokenToObject res length = ${decryptResLen[0]}")
            val deviceBody = JSONObject(res)
            LCLogger.d(TAG, "deviceBody keys = ${deviceBody.names()}")
            // getInt and getString throw JSONException when a key is absent, so these six keys are
            // mandatory.
            device.platForm = deviceBody.getInt("platForm")
            device.devLoginName = deviceBody.getString("devLoginName")
            device.devLoginPassword = deviceBody.getString("devLoginPassword")
            device.ability = deviceBody.getString("ability")
            device.encryptMode = deviceBody.getInt("encryptMode")
            device.deviceId = deviceBody.getString("deviceId")
            if (deviceBody.has("salt")) {
                device.salt = deviceBody.getString("salt")
            }
            if (deviceBody.has("streamPort")) {
                // getString also returns a JSON number as text, so both 8080 and "8080" give 8080;
                // non-numeric text throws NumberFormatException and the result is null.
                device.streamPort = deviceBody.getString("streamPort").toInt()
            }
            if (deviceBody.has("deviceCatalog")) {
                device.deviceCatalog = deviceBody.getString("deviceCatalog")
            }
            if (deviceBody.has("productId")) {
                device.productId = deviceBody.getString("productId")
            }
            if (deviceBody.has("p2pPort")) {
                device.p2pPort = deviceBody.getInt("p2pPort")
            }
            if (deviceBody.has("realLink")) {
                device.realLink = deviceBody.getString("realLink")
            }
            if (deviceBody.has("talkLink")) {
                device.talkLink = deviceBody.getString("talkLink")
            }
            if (deviceBody.has("ptzLink")) {
                device.ptzLink = deviceBody.getString("ptzLink")
            }
            // getBoolean accepts a JSON boolean or the strings "true" and "false".
            if (deviceBody.has("tlsEnable")) {
                device.isTlsEnable = deviceBody.getBoolean("tlsEnable")
            }
            if (deviceBody.has("streamInfo")) {
                val streamInfoBody = deviceBody.getJSONObject("streamInfo")
                LCLogger.d(TAG, "streamInfoBody keys = ${streamInfoBody.names()}")
                val streamInfo = DeviceInfo.ResponseData.StreamInfo()
                // Set to "true" whatever the token contains.
                streamInfo.assistStream = "true"
                // Once streamInfo is present, each of its keys up to streamAddr is required, and
                // one missing key nulls the whole result.
                streamInfo.videoLimit = streamInfoBody.getInt("videoLimit")
                streamInfo.deviceType = streamInfoBody.getString("deviceType")
                streamInfo.skipAuth = streamInfoBody.getString("skipAuth")
                streamInfo.rtspToken = streamInfoBody.getString("rtspToken")
                streamInfo.timeLimit = streamInfoBody.getBoolean("timeLimit")
                streamInfo.requestType = streamInfoBody.getString("requestType")
                streamInfo.encrypt = streamInfoBody.getString("encrypt")
                streamInfo.type = streamInfoBody.getString("type")
                streamInfo.endTime = streamInfoBody.getString("endTime")
                streamInfo.owner = streamInfoBody.getString("owner")
                streamInfo.duration = streamInfoBody.getString("duration")
                streamInfo.windowNum = streamInfoBody.getString("windowNum")
                streamInfo.recordId = streamInfoBody.getString("recordId")
                streamInfo.startTime = streamInfoBody.getString("startTime")
                streamInfo.ownerType = streamInfoBody.getString("ownerType")
                // Must be numeric in the JSON and is stored as text, so 3 becomes "3".
                streamInfo.channelId = streamInfoBody.getInt("channelId").toString()
                streamInfo.streamId = streamInfoBody.getString("streamId")
                streamInfo.streamAddr = streamInfoBody.getString("streamAddr")
                // Absent keys become "" rather than staying unset.
                streamInfo.project =
                    if (streamInfoBody.has("project")) streamInfoBody.getString("project") else ""
                streamInfo.nvrType =
                    if (streamInfoBody.has("nvrType")) streamInfoBody.getString("nvrType") else ""
                streamInfo.nvrEncrypt =
                    if (streamInfoBody.has("nvrEncrypt")) streamInfoBody.getString("nvrEncrypt") else ""
                device.streamInfo = streamInfo
            }
            if (deviceBody.has("nvrDeviceInfo")) {
                val nvrDeviceInfoBody = deviceBody.getJSONObject("nvrDeviceInfo")
                LCLogger.d(TAG, "nvrDeviceInfoBody = $nvrDeviceInfoBody")
                val nvrDeviceInfo = DeviceInfo.ResponseData.NvrDeviceInfo()
                nvrDeviceInfo.ability = nvrDeviceInfoBody.getString("ability")
                nvrDeviceInfo.platForm = nvrDeviceInfoBody.getInt("platForm")
                nvrDeviceInfo.productId = nvrDeviceInfoBody.getString("productId")
                nvrDeviceInfo.connectState = nvrDeviceInfoBody.getString("connectState")
                nvrDeviceInfo.connectProtocol = nvrDeviceInfoBody.getString("connectProtocol")
                nvrDeviceInfo.deviceId = nvrDeviceInfoBody.getString("deviceId")
                nvrDeviceInfo.timestamp = nvrDeviceInfoBody.getString("timestamp")
                // Unlike the top-level fields, absent values here default to 0 and false.
                nvrDeviceInfo.p2pPort =
                    if (nvrDeviceInfoBody.has("p2pPort")) nvrDeviceInfoBody.getInt("p2pPort") else 0
                nvrDeviceInfo.tlsEnable =
                    if (nvrDeviceInfoBody.has("tlsEnable")) nvrDeviceInfoBody.getBoolean("tlsEnable") else false
                device.nvrDeviceInfo = nvrDeviceInfo
            }
        } catch (e: Exception) {
            // The stack trace goes to standard error and to LCLogger, and the partly filled device
            // is dropped.
            e.printStackTrace()
            LCLogger.e(TAG, "PlayTokenToObject JSONException: " + Log.getStackTraceString(e))
            return null
        }
        // Reached only after every required key has parsed.
        return device
    }
}
