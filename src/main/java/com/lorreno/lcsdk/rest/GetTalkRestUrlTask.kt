/*
 * Fetches a talk stream address for one device channel and returns it as a URLData. The
 * constructor copies every request parameter into properties, and request() then works
 * synchronously on them. When an IotManager and a server parameter with a non-empty mqttHost are
 * both present, it calls the "cm_getTalkTransferStreamUrl" service through the IotManager and
 * returns from that branch. Otherwise it falls back to RestApi.asynGetTalkPlayAddress. A
 * BusinessException from either path is not rethrown; its error code is written into the url field
 * of the returned URLData.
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
import com.lorreno.lcsdk.iot.request.CMTalkTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import com.lorreno.lcsdk.utils.TalkUtils

class GetTalkRestUrlTask {
    companion object {
        private const val TAG = "GetTalkRestUrlTask-----"
    }

    var deviceSn: String
    var channelId = 0
    var subType = 0
    var encryptMode = 0
    var deviceType: String
    var talkType: String
    var isAudioEncode = false
    var isTls = false
    var requestId: String? = null
    var severParameter: ProxySeverParameter? = null
    var bindDeviceInfo: LCBindDeviceInfo
    var isAssistInfo = false
    var devicePid: String? = null
    var bindDid: String? = null

    var bindPid: String? = null
    var bindCid = 0

    var audioType = 0
    var iotManager: IotManager? = null

    /**
     * Copies each argument into the matching property; tls becomes isTls and assistInfo becomes
     * isAssistInfo.
     */
    constructor(
        deviceSn: String, channelId: Int,
        bindDeviceInfo: LCBindDeviceInfo,
        subType: Int, encryptMode: Int,
        deviceType: String, talkType: String,
        isAudioEncode: Boolean, tls: Boolean,
        requestId: String?, severParameter: ProxySeverParameter?, assistInfo: Boolean, devicePid: String?,
        audioType: Int,
        iotManager: IotManager?
    ) {
        this.deviceSn = deviceSn
        this.channelId = channelId
        this.subType = subType
        this.encryptMode = encryptMode
        this.deviceType = deviceType
        this.talkType = talkType
        this.isAudioEncode = isAudioEncode
        this.isTls = tls
        this.requestId = requestId
        this.severParameter = severParameter
        this.isAssistInfo = assistInfo
        this.devicePid = devicePid
        this.audioType = audioType
        this.iotManager = iotManager
        this.bindDeviceInfo = bindDeviceInfo
    }

    /**
     * 同步获取URL的方法
     */
    fun request(): URLData? {
        // Kept nullable so the failure branch can tell "no result" apart from a result that
        // carries an error code.
        var result: IResult<CM_TransferStreamUrlResponse?>? = null
        var urlData: URLData?

        LCLogger.d("LCSDK", "AsynGetTalkPlayAddress")
        /**
         * 检查是否支持mqtt请求消息
         */
        if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost)) {
            // Local copies shadow the class fields of the same names; only these locals feed the
            // request body.
            var bindDid = bindDeviceInfo.bindDid
            var bindPid = bindDeviceInfo.bindPid
            var bindCid = bindDeviceInfo.bindCid
            // When the target device is itself the bound device, the bind values are blanked. For
            // example, deviceSn "A" with bindDid "A" sends bindDid "", bindPid "" and bindCid "0".
            if (deviceSn == bindDeviceInfo.bindDid) {
                bindDid = ""
                bindPid = ""
                bindCid = 0
            }

            // Arguments are positional; "first", "" and "0" are fixed values, and the integers are
            // converted to strings where the request expects text.
            val request = CMTalkTransferStreamUrlRequest(
                isAssistInfo.toString(), audioType.toString(), "first", encryptMode, "",
                talkType, deviceType, subType, "0", bindDid, bindPid, bindCid.toString()
            )

            val serviceParam = IOTServiceParam
                .Builder(deviceSn, devicePid)
                .channelId(channelId.toString())
                .inputData(request)
                .service("cm_getTalkTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
                .apply {
                    // Only bindType 1 or 2 adds a target device, and it uses the unblanked values
                    // from bindDeviceInfo, not the locals above.
                    when (bindDeviceInfo.bindType) {
                        1, 2 -> {
                            targetDevice(bindDeviceInfo.bindPid, bindDeviceInfo.bindDid, bindDeviceInfo.bindCid)
                        }
                    }
                }
                .builder()
            try {
                LCLogger.e(TAG, "获取对讲URL开始")
                // request() does not return until this call returns a result or throws.
                result = iotManager!!.doServiceSync(serviceParam, CM_TransferStreamUrlResponse::class.java)
                /**
                 * 获取成功时返回的数据
                 */
                if (result != null && result.success() && result.data() != null) {
                    LCLogger.e(TAG, "对讲拉流——resource = " + result.data()!!.tlsResource + " ")
                    urlData = URLData()
                    // isTls chooses between the TLS and the plain address pair, while the QUIC
                    // addresses are copied in both cases.
                    if (isTls) {
                        urlData.url = result.data()!!.tlsResource
                        urlData.urlV6 = result.data()!!.ipv6TlsResource
                    } else {
                        urlData.url = result.data()!!.resource
                        urlData.urlV6 = result.data()!!.ipv6Resource
                    }
                    urlData.quic_url = result.data()!!.quicResource
                    urlData.quic_urlV6 = result.data()!!.ipv6QuicResource
                    urlData.sslTime = result.apiCost().sslCost()
                    urlData.totalTime = result.apiCost().totalCost()
                    urlData.aliveUseType = result.requestType()
                    urlData.currentTime = System.currentTimeMillis()
                    return urlData
                } else {
                    // 失败时返回错误码，无结果时为-2
                    urlData = URLData()
                    // On failure the url field carries the error. It is "-2" when there is no
                    // result at all; otherwise it is the result's code.
                    urlData.url = if (result == null) "-2" else result.code().toString()
                    // With no result, aliveUseType becomes -3 and both timings become 0.
                    urlData.aliveUseType = result?.requestType() ?: -3
                    urlData.sslTime = result?.apiCost()?.sslCost() ?: 0L
                    urlData.totalTime = result?.apiCost()?.totalCost() ?: 0L
                    urlData.currentTime = System.currentTimeMillis()
                    return urlData
                }
            } catch (e: BusinessException) {
                // Only BusinessException is caught here. Because this branch returns, the error
                // does not fall through to the REST path, and sslTime and totalTime keep URLData's
                // defaults.
                urlData = URLData()
                urlData.url = e.errorCode.toString()
                urlData.aliveUseType = e.requestType
                urlData.currentTime = System.currentTimeMillis()
                return urlData
            }
        }

        // This is reached only when the MQTT prerequisites are missing. bindDeviceInfo and
        // iotManager are not passed to this call.
        LCLogger.e(TAG, "获取对讲URL开始(非MQTT)")
        try {
            // The call always asks for the RTSP protocol and passes false in the fixed flag
            // position.
            urlData =
                RestApi.instance.asynGetTalkPlayAddress(
                    deviceSn,
                    channelId,
                    subType,
                    encryptMode,
                    deviceType,
                    talkType,
                    TalkUtils.TalkProType.RTSP.request,
                    false,
                    isAudioEncode,
                    isTls,
                    requestId,
                    severParameter,
                    isAssistInfo, devicePid, audioType
                )

        } catch (e: BusinessException) {
            // Uses the same error mapping as the MQTT catch, with no timing values.
            urlData = URLData()
            urlData.url = e.errorCode.toString()
            urlData.aliveUseType = e.requestType
            urlData.currentTime = System.currentTimeMillis()
        }
        // Only this fallback can hand back a null result, because the MQTT branch always builds a
        // URLData.
        return urlData
    }
}
