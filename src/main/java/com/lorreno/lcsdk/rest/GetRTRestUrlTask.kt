/*
 * Gets the URLs for a device's real-time stream and packs them, with timing data, into a URLData.
 * If an IotManager is set and the server parameter has a non-empty MQTT host, request builds a
 * CMRealTransferStreamUrlRequest and calls the cm_getRealTransferStreamUrl service through the
 * IotManager. Otherwise it calls RestApi.getRealPlayAddress. Neither path lets a BusinessException
 * escape: the error code is written as text into url and quic_url, so callers must check those
 * fields to tell success from failure.
 */
package com.lorreno.lcsdk.rest

import android.text.TextUtils
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.IResult
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.iot.request.CMRealTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse

/**
 * Every constructor value is a mutable property that is read only inside request, so it can be
 * changed between construction and the call.
 */
class GetRTRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var streamMode: Int,
    var encryptMode: Int,
    var isOPT: Int,
    var context: Long,
    var isSharedLink: Boolean,
    var skipAuth: String,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var isAssistFrame: Int,
    var imageSize: Int,
    var devicePid: String,
    var bindDeviceInfo: LCBindDeviceInfo,
    var audioType: Int,
    var mixNum: Int,
    var iotManager: IotManager?,
    var quic: String?
) {
    companion object {
        private val TAG = "GetRTRestUrlTask------"
    }

    /**
     * Every branch returns, so the MQTT branch never falls through to the REST call, even when the
     * service reports an error.
     */
    fun request(): URLData {
        LCLogger.d(TAG, "GetRTRestUrlTask")

        // Both iotManager and severParameter must be non-null and mqttHost non-empty to take this
        // path; a missing MQTT host sends the request to the REST path below instead.
        if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter?.mqttHost)) {
            var wEncryMode = encryptMode
            var RTSWith: String = ""
            // With isOPT 1, RTSWith becomes "RTSV1" for every encrypt mode and mode 1 is sent as
            // 2, so encryptMode 1 gives wEncryMode 2; with any other isOPT the original mode and
            // an empty RTSWith are sent.
            if (isOPT == 1) {
                if (wEncryMode == 0 || wEncryMode == 3 || wEncryMode == 4) {
                    RTSWith = "RTSV1"
                } else if (wEncryMode == 1) {
                    RTSWith = "RTSV1"
                    wEncryMode = 2
                } else {
                    RTSWith = "RTSV1"
                }
            }

            // isSharedLink false gives "first" and true gives "second"; isAssistFrame 0 gives
            // "false" and any other value gives "true".
            val shareLinkStr = if (!isSharedLink) "first" else "second"
            val proxyStr = if (isAssistFrame == 0) "false" else "true"
            var bindDevice = bindDeviceInfo.bindDid
            var bindChl = bindDeviceInfo.bindCid
            var bindIotId = bindDeviceInfo.bindPid
            // A device bound to itself is requested without bind target
            if (deviceSn == bindDeviceInfo.bindDid) {
                bindChl = 0
                bindDevice = ""
                bindIotId = ""
            }
            // A null quic is sent as "0", and bindChl is sent as text, so a cleared channel goes
            // out as "0".
            val req = CMRealTransferStreamUrlRequest(
                proxyStr,
                audioType.toString(),
                wEncryMode,
                imageSize,
                skipAuth,
                streamMode,
                RTSWith,
                shareLinkStr,
                quic ?: "0",
                bindDevice,
                bindIotId,
                bindChl.toString(),
                mixNum
            )

            LCLogger.d(
                TAG,
                "实时预览——CM_RealTransferStreamUrlRequest = deviceSn:$deviceSn devicePid:$devicePid channelId:$channelId $req "
            )
            val builder = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(req)
                .service("cm_getRealTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
            // The target device is taken from bindDeviceInfo itself, not from the locals cleared
            // above, so a self-bound device with bindType 1 or 2 still gets a target.
            if (bindDeviceInfo.bindType == 1 || bindDeviceInfo.bindType == 2) {
                builder.targetDevice(bindDeviceInfo.bindPid, bindDeviceInfo.bindDid, bindDeviceInfo.bindCid)
            }
            val param = builder.builder()
            try {
                LCLogger.d(TAG, "获取实时预览URL开始")
                val result: IResult<CM_TransferStreamUrlResponse>? =
                    iotManager!!.doServiceSync(param, CM_TransferStreamUrlResponse::class.java)
                // Success needs a non-null result, success() true and non-null data; anything else
                // goes to the error branch below.
                if (result != null && result.success() && result.data() != null) {
                    LCLogger.d(TAG, "实时预览——Resource = ${result.data()}")
                    val data = URLData().apply {
                        // isTls chooses between the TLS and plain resources for both the IPv4 and
                        // IPv6 URLs, while the QUIC URLs are copied whatever isTls is.
                        if (isTls) {
                            url = result.data()!!.tlsResource
                            urlV6 = result.data()!!.ipv6TlsResource
                        } else {
                            url = result.data()!!.resource
                            urlV6 = result.data()!!.ipv6Resource
                        }
                        quic_url = result.data()!!.quicResource
                        quic_urlV6 = result.data()!!.ipv6QuicResource
                        sslTime = result.apiCost().sslCost()
                        totalTime = result.apiCost().totalCost()
                        aliveUseType = result.requestType()
                        currentTime = System.currentTimeMillis()
                    }
                    return data
                } else {
                    // For a null result, url and quic_url hold "-2", aliveUseType is -3 and both
                    // times are 0; otherwise they hold the result code and its cost figures.
                    val urlData = URLData().apply {
                        if (result == null) {
                            url = "-2"
                            quic_url = "-2"
                        } else {
                            url = result.code().toString()
                            quic_url = result.code().toString()
                        }
                        aliveUseType = result?.requestType() ?: -3
                        sslTime = result?.apiCost()?.sslCost() ?: 0L
                        totalTime = result?.apiCost()?.totalCost() ?: 0L
                        currentTime = System.currentTimeMillis()
                    }
                    return urlData
                }
            } catch (e: BusinessException) {
                // The error code goes into url and quic_url as text, and sslTime and totalTime are
                // not set here.
                LCLogger.d(TAG, "BusinessException errorCode:${e.errorCode}")
                val data = URLData().apply {
                    url =  e.errorCode.toString()
                    quic_url = e.errorCode.toString()
                    aliveUseType = e.requestType
                    currentTime = System.currentTimeMillis()
                }
                return data
            }
        }

        // The REST path receives the original encryptMode, not the remapped one, and gets no bind,
        // audio-mix or QUIC data.
        try {
            val urlData = RestApi.instance.getRealPlayAddress(
                deviceSn,
                channelId,
                streamMode,
                encryptMode,
                isOPT,
                context,
                isSharedLink,
                skipAuth,
                isTls,
                requestId,
                severParameter,
                isAssistFrame,
                imageSize,
                devicePid,
                audioType
            )
            LCLogger.d(TAG, "getRealPlayAddress errorCode:${urlData.url}")
            return urlData
        } catch (e: BusinessException) {
            // Uses the same mapping as the MQTT branch's catch, so callers see the same error
            // shape from either path.
            LCLogger.d(TAG, "BusinessException errorCode:${e.errorCode}")
            val data = URLData().apply {
                url =  e.errorCode.toString()
                quic_url = e.errorCode.toString()
                aliveUseType = e.requestType
                currentTime = System.currentTimeMillis()
            }
            return data
        }

    }
}
