/*
 * Builds a TransferStream request from a Device plus the caller's token, URL suffix, link type and
 * image size. It sends the request through LCOpenSDK_Api with a fixed timeout and returns the
 * stream address the server hands back. In the NVR flow, the NVR's id, product id and TLS flag are
 * preferred over the device's own. Each of these falls back to the device value when missing, and
 * the device itself is named as the target. On failure request() returns null and leaves a code
 * and message in mErrorCode and mErrorMsg, so callers read those fields after each call.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.data.TargetDevice
import com.lorreno.open_sdk.media.rest.request.TransferStream
import com.lorreno.opensdk.api.LCOpenSDK_Api

class GetRTUrlTask(
    val device: Device,
    val url: String,
    val token: String?,
    val deviceID: String,
    val ahEncrypt: Boolean,
    val linkType: String,
    val imageSize: Int,
    val productId: String,
    val isNvrFlow: Boolean = true //default:nvr
) {
    /**
     * Reset to "0" by each request(). After a failure it holds the server's business code, the
     * HTTP status as text, or "-1000" for a caught exception, with mErrorMsg set alongside.
     */
    var mErrorCode:String=""
    var mErrorMsg:String=""

    companion object {
        private val TAG = "GetRTUrlTask-----------"
        private val DMS_TIMEOUT: Int = 60000
    }



    fun request(): String? {
        var getPlayAddressResponse: String? = null
        LCLogger.d(TAG, "getPlayAddress appendUrl= " + url)
        mErrorCode="0"

        val transferStream = TransferStream()
        transferStream.data.token = token
        transferStream.data.appendUrl = url
        // NVR flow falls back to the device's own id when the NVR info is missing
        transferStream.data.deviceId =(if(isNvrFlow) device.getNvrDeviceInfo()?.deviceId else null) ?: device.getDeviceId()
        transferStream.data.ahEncrypt = ahEncrypt
        transferStream.data.design = linkType
        transferStream.data.productId =(if(isNvrFlow) device.getNvrDeviceInfo()?.productId else null) ?: device.getProductId()
        if(isNvrFlow){
            // The target is the device behind the NVR. The channel id falls back to "0" when the
            // stream info or its channel id is null.
            transferStream.data.targetDevice= TargetDevice(device.getProductId(),device.getDeviceId(),device.getStreamInfo()?.channelId?:"0")
        }


        // -1 means no size was chosen, so imageSize is left as the request object sets it.
        if (imageSize != -1) {
            transferStream.data.imageSize = imageSize
        }

        try {
            LCLogger.d(
                TAG,
                " getPlayAddress TransferStream : req:" + transferStream
            )
            // A response of another type fails the cast and lands in the catch below, which
            // reports it like any other exception.
            val transferStreamResponse: TransferStream.Response = LCOpenSDK_Api.request(transferStream, DMS_TIMEOUT) as TransferStream.Response

            LCLogger.d(
                TAG,
                "getPlayAddress TransferStream : Request True : " + transferStreamResponse.code
            )
            // Only HTTP 200 together with business code "0" yields an address. For example, HTTP
            // 200 with apiRetCode "1" returns null with mErrorCode "1".
            if (transferStreamResponse.code == 200) {
                if (transferStreamResponse.apiRetCode == "0") {
                    val tlsEnable=(if(isNvrFlow) device.getNvrDeviceInfo()?.tlsEnable else null) ?: device.isTlsEnable()

                    LCLogger.d(
                        TAG,
                        "(PlayAddress)Request True : 0,tlsEnable:$tlsEnable  url = " + transferStreamResponse.data.url
                                + ",    tlsUrl:" + transferStreamResponse.data.tlsUrl
                    )
                    // The response carries both addresses; the TLS flag resolved just above
                    // decides which one the caller receives.
                    getPlayAddressResponse = if(tlsEnable) transferStreamResponse.data.tlsUrl else transferStreamResponse.data.url
                } else {
                    LCLogger.w(
                        TAG,
                        "(PlayAddress)Business Code : " + transferStreamResponse.apiRetCode + ", Msg ："
                                + transferStreamResponse.apiRetMsg
                    )
                    mErrorCode=transferStreamResponse.apiRetCode
                    mErrorMsg=transferStreamResponse.apiRetMsg
                }
            } else {
                LCLogger.w(
                    TAG, "(PlayAddress)HTTP Code : " + transferStreamResponse.code + ", Msg ："
                            + transferStreamResponse.desc
                )
                mErrorCode=transferStreamResponse.code.toString()
                mErrorMsg=transferStreamResponse.desc
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Every caught exception maps to the same code and fixed message, and the address
            // stays null.
            mErrorCode="-1000"
            mErrorMsg="网络异常"
            LCLogger.e(TAG, " mErrorCode : -1000  getPlayAddress  Exception  : " + e.toString())
        }

        LCLogger.d(TAG, " Normal MTS_Url :  :  " + getPlayAddressResponse);
        return getPlayAddressResponse
    }


}
