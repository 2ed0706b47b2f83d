/*
 * Asks the server for an RTSP play address by copying the device's current stream info into a
 * GetRtspUrl request. The request goes through LCOpenSDK_Api with a fixed timeout, passing along
 * any proxy server parameters. It returns tlsUrl or url depending on the TLS flag, or null with
 * mErrorCode and mErrorMsg set on failure; callers read those fields after request(). Unlike
 * GetRTUrlTask, the NVR flow here has no fallback, so NVR info must be present.
 */
package com.lorreno.open_sdk.media.rest

import com.lorreno.common.log.LCLogger
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.media.rest.data.TargetDevice
import com.lorreno.open_sdk.media.rest.request.GetRtspUrl
import com.lorreno.opensdk.api.LCOpenSDK_Api
import com.lorreno.opensdk.api.client.ProxyServerParameter

class GetRtspUrlTask(  val device: Device,
                       val token: String,
                       val deviceId: String?,
                       val serverParameter: ProxyServerParameter?,
                       val linkType: String?,
                       val imageSize: Int,
                       val isNvrFlow: Boolean = true
) {


    companion object {
        private val TAG = "GetRtspUrlTask-----------"
        private val DMS_TIMEOUT: Int = 60000
    }

    /**
     * Reset to "0" on each request(). On failure it is set to the business code, the HTTP status
     * as text, or "-1000" after an exception.
     */
    var mErrorCode:String=""
    var mErrorMsg:String=""

    fun request(): String? {
        var deviceResponse: String? = null
        mErrorCode="0"
        // In the NVR flow getNvrDeviceInfo() must not be null. The !! throws here, before the try,
        // so the exception reaches the caller and mErrorCode keeps "0".
        val deviceId=if(isNvrFlow) device.getNvrDeviceInfo()!!.deviceId else device.getDeviceId()
        val productId=if(isNvrFlow) device.getNvrDeviceInfo()!!.productId else device.getProductId()
        var streamInfo=device.getStreamInfo()

        val getRtspUrl = GetRtspUrl()
        getRtspUrl.data.token=  token
        getRtspUrl.data.deviceId=deviceId
        getRtspUrl.data.productId=productId
        // All stream attributes are copied unchanged, so the request asks for exactly the stream,
        // time range and record that the device's stream info describes.
        getRtspUrl.data.channelId=streamInfo.channelId
        getRtspUrl.data.requestType=streamInfo.requestType
        getRtspUrl.data.streamId=streamInfo.streamId
        getRtspUrl.data.startTime=streamInfo.startTime
        getRtspUrl.data.endTime=streamInfo.endTime
        getRtspUrl.data.recordId=streamInfo.recordId
        getRtspUrl.data.encrypt=streamInfo.encrypt
        getRtspUrl.data.type=streamInfo.type
        getRtspUrl.data.ownerType=streamInfo.ownerType
        getRtspUrl.data.deviceType=streamInfo.deviceType
        getRtspUrl.data.owner=streamInfo.owner
        getRtspUrl.data.timeLimit=streamInfo.timeLimit
        getRtspUrl.data.videoLimit=streamInfo.videoLimit
        getRtspUrl.data.duration=streamInfo.duration
        getRtspUrl.data.assistStream=streamInfo.assistStream
        getRtspUrl.data.skipAuth=streamInfo.skipAuth
        getRtspUrl.data.project=streamInfo.project
        getRtspUrl.data.design=linkType
        if(isNvrFlow){
            // The device behind the NVR is named as the target, on the same channel that the
            // request carries.
            getRtspUrl.data.targetDevice= TargetDevice(device.getProductId(),device.getDeviceId(),streamInfo.channelId)
        }

        // -1 leaves imageSize as the request object sets it.
        if(imageSize!=-1)  getRtspUrl.data.imageSize=imageSize

        try {
            LCLogger.d(TAG, "(getRtspUrl)Request start! " + getRtspUrl.data)

            // serverParameter is handed to the API as given, including null. A response of another
            // type fails the cast and is caught below.
            val GetRtspUrlResponse: GetRtspUrl.Response  = LCOpenSDK_Api.request(getRtspUrl, DMS_TIMEOUT, serverParameter) as GetRtspUrl.Response
            if (GetRtspUrlResponse.code == 200) {
                if(GetRtspUrlResponse.apiRetCode=="0"){
                    // The same NVR-or-device choice as above decides TLS. For example, a device
                    // with TLS on receives tlsUrl even when url is also filled in.
                    val tlsEnable=if(isNvrFlow) device.getNvrDeviceInfo()!!.tlsEnable else device.isTlsEnable()

                    LCLogger.d(TAG, "(getRtspUrl)Request True : 0,tlsEnable:$tlsEnable" +
                            "  url = "+GetRtspUrlResponse.data.url+",    tlsUrl:"+GetRtspUrlResponse.data.tlsUrl);
                    deviceResponse=if(tlsEnable) GetRtspUrlResponse.data.tlsUrl else GetRtspUrlResponse.data.url
                }else{
                    LCLogger.w(
                        TAG,
                        "(getRtspUrl)Business Code : " + GetRtspUrlResponse.apiRetCode + ", Msg ："
                                + GetRtspUrlResponse.apiRetMsg
                    )
                    mErrorCode=GetRtspUrlResponse.apiRetCode
                    mErrorMsg=GetRtspUrlResponse.apiRetMsg
                }
            } else {
                LCLogger.w(
                    TAG, "(PlayAddress)HTTP Code : " + GetRtspUrlResponse.code + ", Msg ："
                            + GetRtspUrlResponse.desc
                )
                mErrorCode=GetRtspUrlResponse.code.toString()
                mErrorMsg=GetRtspUrlResponse.desc
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception maps to "-1000" with a fixed message, and null is returned.
            mErrorCode="-1000"
            mErrorMsg="网络异常"
            LCLogger.d(TAG, " mErrorCode : -1000  getPlayAddress  Exception  : " + e.toString())
        }
        LCLogger.d(TAG, " Optimize_Url :  :  " + deviceResponse);
        return deviceResponse
    }


}
