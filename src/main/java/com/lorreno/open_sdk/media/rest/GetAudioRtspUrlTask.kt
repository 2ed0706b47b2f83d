/*
 * Asks the open API for the RTSP address used for audio talk on a device and returns either its
 * plain or its TLS form. request() copies the device's stream info, plus the link and talk types,
 * into a GetRtspUrl request. It sends that request with a fixed timeout and the optional proxy
 * parameters, then picks the URL by the device's TLS flag. On failure it returns null and leaves a
 * code and a message in mErrorCode and mErrorMsg, which the caller reads after the call. When
 * isNvrFlow is true, the ids come from the NVR record and the real device is named as a target.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.data.TargetDevice
import com.lorreno.open_sdk.media.rest.request.GetRtspUrl
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.api.client.ProxyServerParameter

class GetAudioRtspUrlTask(
        private val device: Device,
        private val token: String,
        private val deviceId: String,
        private val serverParameter: ProxyServerParameter?,
        private val linkType: String,
        private val talkType: String,
        private val isNvrFlow: Boolean = true
) {

    companion object {

        private const val TAG = "GetAudioRtspUrlTask-----------"
        private const val DMS_TIMEOUT = 60000                    // DMS HTTP链接超时参数
    }

    /**
     * "0" after a successful call. Otherwise it holds the business code, the HTTP status as a
     * string (404 gives "404"), or "-1000" when an exception is thrown.
     */
    var mErrorCode = ""
    var mErrorMsg: String = ""

    fun request(): String? {
        mErrorCode = "0"

        // In the NVR flow a missing nvrDeviceInfo leaves deviceId and productId null in the
        // request.
        val deviceId = if (isNvrFlow) device.nvrDeviceInfo?.deviceId else device.deviceId
        val productId = if (isNvrFlow) device.nvrDeviceInfo?.productId else device.productId
        val streamInfo = device.streamInfo

        var optimize_Url: String? = null
        val getRtspUrl = GetRtspUrl()
        val getRtspUrlData: GetRtspUrl.RequestData = getRtspUrl.data

        getRtspUrlData.token = token
        getRtspUrlData.deviceId = deviceId
        getRtspUrlData.productId = productId
        getRtspUrlData.channelId = streamInfo.channelId
        getRtspUrlData.requestType = streamInfo.requestType
        getRtspUrlData.streamId = streamInfo.streamId

        getRtspUrlData.startTime = streamInfo.startTime
        getRtspUrlData.endTime = streamInfo.endTime
        getRtspUrlData.recordId = streamInfo.recordId
        getRtspUrlData.encrypt = streamInfo.encrypt
        getRtspUrlData.type = streamInfo.type
        getRtspUrlData.ownerType = streamInfo.ownerType
        getRtspUrlData.deviceType = streamInfo.deviceType
        getRtspUrlData.owner = streamInfo.owner
        getRtspUrlData.timeLimit = streamInfo.timeLimit
        getRtspUrlData.videoLimit = streamInfo.videoLimit
        getRtspUrlData.duration = streamInfo.duration
        getRtspUrlData.assistStream = streamInfo.assistStream
        getRtspUrlData.skipAuth = streamInfo.skipAuth
        getRtspUrlData.project = streamInfo.project
        getRtspUrlData.design = linkType
        getRtspUrlData.talkType = talkType
        if (isNvrFlow) {
            // The request is addressed to the NVR, so the camera's own product id, device id and
            // channel are sent separately.
            getRtspUrlData.targetDevice = TargetDevice(device.productId, device.deviceId, streamInfo.channelId)
        }

        try {
            LCLogger.d(TAG, "(getAudioRtspUrl)request :" + getRtspUrl)
            val response = LCOpenSDK_Api.request(getRtspUrl, DMS_TIMEOUT, serverParameter) as GetRtspUrl.Response
            if (response.code == 200) {
                if (response.apiRetCode == "0") {
                    // If nvrDeviceInfo is null here, the !! throws, and the catch below reports
                    // "-1000".
                    var tlsEnable = if (isNvrFlow) device.nvrDeviceInfo!!.tlsEnable else device.isTlsEnable
                    LCLogger.d(TAG, "(getAudioRtspUrl)Response True : 0,tlsEnable:$tlsEnable  url = ${response.data.url},    tlsUrl:${response.data.tlsUrl}")
                    optimize_Url = if (tlsEnable) response.data.tlsUrl else response.data.url
                } else {
                    LCLogger.w(TAG, "(getAudioRtspUrl)Business Code : " + response.apiRetCode + ", Msg ：" + response.apiRetMsg)
                    mErrorCode = response.apiRetCode
                    mErrorMsg = response.apiRetMsg
                }
            } else {
                LCLogger.w(TAG, "(getAudioRtspUrl)HTTP Code : " + response.code + ", Msg ：" + response.desc)
                // Only the code is set here, so mErrorMsg keeps whatever it held before this call.
                mErrorCode = response.code.toString()
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.d(TAG, " mErrorCode : -1000  getAudioRtspUrl  Exception  : $e")
        }
        LCLogger.d(TAG, " Optimize_Url :  :  $optimize_Url")
        return optimize_Url
    }

}
