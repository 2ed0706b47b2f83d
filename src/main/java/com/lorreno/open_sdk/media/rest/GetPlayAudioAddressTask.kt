/*
 * Sends an appended stream URL in a TransferStream request and returns the address from the
 * response, in its plain or TLS form. request() takes the device and product ids from the NVR
 * record when isNvrFlow is set, otherwise from the device itself. It adds the token, the
 * encryption flag and the link and talk types, then sends the request with a fixed timeout. The
 * result is null on any failure, with the code and message left in mErrorCode and mErrorMsg for
 * the caller.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.open_sdk.media.rest.request.TransferStream

class GetPlayAudioAddressTask(
        private val device:Device,
        private val url: String,
        private val token: String,
        private val deviceID: String,
        private val ahEncrypt:Boolean,
        private val linkType: String,
        private val talkType: String,
        private val productId: String,
        private val isNvrFlow:Boolean) {

    companion object {

        private const val TAG = "GetPlayAudioAddressTask-----------"
        private const val DMS_TIMEOUT = 60000                    // DMS HTTP链接超时参数
    }

    /**
     * "0" on success, otherwise the business code, the HTTP status as a string, or "-1000" after
     * an exception.
     */
    var mErrorCode = ""
    var mErrorMsg: String = ""

    fun request(): String? {
        LCLogger.d(TAG, "getPlayAudioAddress appendUrl= $url")
        mErrorCode = "0"

        // These locals shadow the constructor values. A null nvrDeviceInfo in the NVR flow sends
        // null ids.
        val deviceId = if (isNvrFlow) device.nvrDeviceInfo?.deviceId else device.deviceId
        val productId = if (isNvrFlow) device.nvrDeviceInfo?.productId else device.productId

        var optimize_Url: String? = null

        val transferStream = TransferStream()
        val getTransferUrlData = transferStream.data
        getTransferUrlData.token = token
        getTransferUrlData.appendUrl = url
        getTransferUrlData.deviceId = deviceId
        getTransferUrlData.ahEncrypt = ahEncrypt
        getTransferUrlData.design = linkType
        getTransferUrlData.talkType = talkType
        getTransferUrlData.productId = productId

        try {
            val response = LCOpenSDK_Api.request(transferStream, DMS_TIMEOUT) as TransferStream.Response
            if (response.code == 200) {
                if (response.apiRetCode == "0") {
                    // This value is nullable in the NVR flow. Comparing with true below makes a
                    // missing nvrDeviceInfo fall back to the plain url.
                    var tlsEnable: Boolean? = if (isNvrFlow) device.nvrDeviceInfo?.tlsEnable else device.isTlsEnable

                    // This url shadows the constructor's url. These locals feed only the log line.
                    val url = response.data.url
                    val tlsUrl = response.data.tlsUrl
                    LCLogger.d(TAG, "(getPlayAudioAddress)Request True : 0,tlsEnable:$tlsEnable  url = $url,    tlsUrl:$tlsUrl")
                    optimize_Url = if (tlsEnable==true) response.data.tlsUrl else response.data.url
                } else {
                    LCLogger.w(TAG, "(getPlayAudioAddress)Business Code : " + response.apiRetCode + ", Msg ：" + response.apiRetMsg)
                    mErrorCode = response.apiRetCode
                    mErrorMsg = response.apiRetMsg
                }
            } else {
                LCLogger.w(TAG, "(getPlayAudioAddress)HTTP Code : " + response.code + ", Msg ：" + response.desc)
                mErrorCode = response.code.toString()
                // The message comes from apiRetMsg, while desc is only logged.
                mErrorMsg = response.apiRetMsg
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Any exception from building or sending the request, or from reading the response,
            // ends here and returns null.
            mErrorCode = "-1000"
            mErrorMsg = "网络异常"
            LCLogger.e(TAG, " mErrorCode : -1000  getPlayAudioAddress  Exception  : $e")
        }
        LCLogger.d(TAG, " Normal MTS_Url :  :  $optimize_Url")
        return optimize_Url
    }

}
