/*
 * Gets a playback stream URL for one recorded file and returns it as a URLData, which carries
 * either the URLs or an error code written as text. request() picks one of two paths. If an
 * IotManager is present and the ProxySeverParameter has a non-empty mqttHost, it builds a
 * CMPlaybackTransferStreamUrlByFileRequest, wraps it in an IOTServiceParam for the service
 * "cm_getPlaybackTransferStreamUrlByFile" and calls doServiceSync. Otherwise it hands all its
 * inputs to RestApi.getRecordPlayAddressEx. Each path catches BusinessException and returns it as
 * a URLData, so callers must check the url text for failure instead of catching that exception.
 */
package com.lorreno.lcsdk.rest

import android.text.TextUtils
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.stl.exception.BusinessException
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByFileRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse

/**
 * Holds every input to a single request() call as a mutable property. Only the MQTT path reads
 * iotManager, quic, fileType and bindDeviceInfo; the REST path passes its own subset on unchanged.
 */
internal class GetRecordExRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var fileId: String,
    var encryptMode: Int,
    var isOPT: Int,
    var context: Long,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var devicePid: String,
    var bindDeviceInfo: LCBindDeviceInfo,
    var iotManager: IotManager?,
    var quic: String?,
    var fileType: Int,
    var rightsLimit: Boolean
) {
    companion object {
        private const val TAG = "GetRecordExRestUrlTask-----"
    }

    /**
     * Builds a fresh URLData on each call. Success sets url, urlV6, both QUIC URLs and timing;
     * failure sets url and quic_url to the same numeric code.
     */
    fun request(): URLData {
        // severParameter is a mutable property, so Kotlin cannot smart-cast it after the null
        // check, which is why !! is needed here.
        if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost)) {
            var isOpt_mode = ""
            var encryptMode_mqtt = encryptMode
            // Only when isOPT is 1 is the mode string set and the encrypt mode remapped. Values 0,
            // 3 and 4 pass through, and any other value, such as 1, is sent as 2. When isOPT is
            // not 1, encryptMode goes out unchanged with an empty mode string.
            if (isOPT == 1) {
                isOpt_mode = "PBSV1"
                if (encryptMode != 0 && encryptMode != 3 && encryptMode != 4) {
                    encryptMode_mqtt = 2
                }
            }
            var bindDid = bindDeviceInfo.bindDid
            var bindCid = bindDeviceInfo.bindCid
            var bindPid = bindDeviceInfo.bindPid
            // The device is its own bound device, so no bind target is sent
            if (deviceSn == bindDeviceInfo.bindDid) {
                bindDid = ""
                bindPid = ""
                bindCid = 0
            }
            // The "true" and 0 arguments are fixed for every request. A null quic is sent as "0",
            // and bindCid travels as a string.
            val iotparam = CMPlaybackTransferStreamUrlByFileRequest(
                fileId,
                encryptMode_mqtt,
                isOpt_mode,
                "true",
                0,
                quic ?: "0",
                fileType,
                bindDid,
                bindPid,
                bindCid.toString(),
                rightsLimit
            )

            val inputData = IOTServiceParam.Builder(deviceSn, devicePid).channelId(
                channelId.toString()
            ).inputData(iotparam).service("cm_getPlaybackTransferStreamUrlByFile")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
            // targetDevice reads bindDeviceInfo directly, so it still gets the original bind ids
            // even when the request body above had them blanked for a self-bound device.
            if (bindDeviceInfo.bindType == 1 || bindDeviceInfo.bindType == 2) {
                inputData.targetDevice(
                    bindDeviceInfo.bindPid,
                    bindDeviceInfo.bindDid,
                    bindDeviceInfo.bindCid
                )
            }
            val iot_request_param = inputData.builder()
            try {
                LCLogger.e(TAG, "按文件播放录像获取URL开始")
                val response = iotManager!!.doServiceSync(
                    iot_request_param,
                    CM_TransferStreamUrlResponse::class.java
                )
                // Success needs all three conditions: a non-null response, success() being true
                // and non-null data. Any other case falls through to the error branch.
                if (response != null && response.success() && response.data() != null) {
                    LCLogger.e(
                        TAG,
                        "按文件播放——resource = " + response.data() + " "
                    )
                    val result = URLData()
                    // isTls selects the TLS or the plain pair for both IPv4 and IPv6. The QUIC
                    // URLs below are set whatever isTls is.
                    if (isTls) {
                        result.url = (response.data() as CM_TransferStreamUrlResponse).tlsResource
                        result.urlV6 =
                            (response.data() as CM_TransferStreamUrlResponse).ipv6TlsResource
                    } else {
                        result.url = (response.data() as CM_TransferStreamUrlResponse).resource
                        result.urlV6 = (response.data() as CM_TransferStreamUrlResponse).ipv6Resource
                    }
                    result.setQuic_url((response.data() as CM_TransferStreamUrlResponse).quicResource)
                    result.setQuic_urlV6((response.data() as CM_TransferStreamUrlResponse).ipv6QuicResource)
                    result.aliveUseType = response.requestType()
                    result.sslTime = response.apiCost().sslCost()
                    result.totalTime = response.apiCost().totalCost()
                    result.currentTime = System.currentTimeMillis()
                    return result
                } else {
                    // Error codes go out as text in both url and quic_url. A null response gives
                    // "-2" with aliveUseType -3 and zero timings, while a failed response gives,
                    // for example, code 500 as "500".
                    val result = URLData()
                    if (response == null) {
                        result.setUrl("-2")
                        result.setQuic_url("-2")
                    } else {
                        result.setUrl(response.code().toString())
                        result.setQuic_url(response.code().toString())
                    }
                    result.aliveUseType = response?.requestType() ?: -3
                    result.sslTime =
                        response?.apiCost()?.sslCost() ?: 0
                    result.totalTime =
                        response?.apiCost()?.totalCost() ?: 0
                    result.currentTime = System.currentTimeMillis()
                    return result
                }
            } catch (e: BusinessException) {
                // sslTime and totalTime are not set here, so they keep whatever default URLData
                // has.
                val result = URLData()
                result.setUrl(e.errorCode.toString())
                result.setQuic_url(e.errorCode.toString())
                result.aliveUseType = e.requestType
                result.currentTime = System.currentTimeMillis()
                return result
            }
        } else {
            LCLogger.e(TAG, "按文件播放录像获取URL开始-----非MQTT")
            try {
                // REST fallback, used when any MQTT precondition fails. Its result is returned as
                // it comes, with no null or content check.
                val res = RestApi.instance.getRecordPlayAddressEx(
                    deviceSn,
                    channelId,
                    fileId,
                    encryptMode,
                    isOPT,
                    context,
                    isTls,
                    requestId,
                    severParameter,
                    devicePid,
                    rightsLimit
                )
                return res
            } catch (e: BusinessException) {
                val result = URLData()
                result.setUrl(e.errorCode.toString())
                result.setQuic_url(e.errorCode.toString())
                result.aliveUseType = e.requestType
                result.currentTime = System.currentTimeMillis()
                return result
            }
        }
    }
}
