/*
 * Fetches a talk stream address for a device and returns it as a URLData. When an IotManager and a
 * proxy parameter with a non-empty MQTT host are both present, it builds a
 * CMTalkTransferStreamUrlRequest and sends it synchronously as the cm_getTalkTransferStreamUrl
 * service. It then copies the TLS or plain addresses and the timing data into the result.
 * Otherwise it delegates to RestApi.asynGetTalkPlayAddress. An unsuccessful response or a
 * BusinessException is not passed on: its code is written into url and quic_url, so callers read a
 * status from the same fields as an address.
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
import com.lorreno.lcsdk.iot.request.CMTalkTransferStreamUrlRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import com.lorreno.lcsdk.utils.TalkUtils

/**
 * 获取对讲URL地址
 */
class GetTalkDHHttpUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var subType: Int,
    var encryptMode: Int,
    var deviceType: String,
    var talkType: String,
    var isSharedLink: Boolean,
    var isAudioEncode: Boolean,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var isAssistInfo: Boolean,
    var devicePid: String,
    var bindDeviceInfo: LCBindDeviceInfo,
    var audioType: Int,
    var iotManager: IotManager?,
    var quic: String?
) {
    companion object {
        private const val TAG = "GetTalkDHHttpUrlTask-----"
    }

    /**
     * On the IoT route a URLData is returned even on failure: "-2" means no response arrived, and
     * any other failure puts the response or exception code where the address would be.
     */
    fun request(): URLData? {
        LCLogger.d(TAG, "GetTalkDHHttpUrlTask AsynGetTalkPlayAddress")


        // Both the manager and a usable MQTT host are needed for the IoT route; if either is
        // missing, the REST fallback runs instead.
        if (iotManager != null && severParameter != null &&
            !TextUtils.isEmpty((severParameter!!.mqttHost))
        ) {
            // Shared links ask for the "second" address variant and own devices ask for the
            // "first".
            val url = if (isSharedLink) "second" else "first"
            var encryption = encryptMode
            // Only mode 1 is remapped, to 2; 0, 3, 4 and any other value pass through unchanged,
            // so encryptMode 3 is sent as 3 and encryptMode 1 is sent as 2.
            when (encryptMode) {
                0, 3, 4 -> {}
                1 -> encryption = 2
                else -> {}
            }// 加密模式 1 改为 2

            var assistInfo = isAssistInfo.toString()

            var bindDid = bindDeviceInfo.bindDid
            var bindCid = bindDeviceInfo.bindCid
            var bindPid = bindDeviceInfo.bindPid
            // When the device is its own bind target, the bind fields are blanked (empty ids,
            // channel 0) so the request names no separate target.
            if (deviceSn == bindDeviceInfo.bindDid) {
                bindDid = ""
                bindPid = ""
                bindCid = 0
            }
            var ability = "RTSV1"
            // Arguments are positional and must follow the request constructor's order; a null
            // quic is sent as "0", and audioType and bindCid are sent as text.
            val request = CMTalkTransferStreamUrlRequest(
                assistInfo,
                "$audioType",
                url,
                encryption,
                ability,
                talkType,
                deviceType,
                subType,
                quic ?: "0",
                bindDid,
                bindPid,
                "$bindCid"
            )
            val builder = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId("$channelId")
                    .inputData(request)
                .service("cm_getTalkTransferStreamUrl")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))

            // The target device uses the unblanked bindDeviceInfo values and is set only for
            // bindType 1 or 2.
            if (bindDeviceInfo.bindType == 1 || bindDeviceInfo.bindType == 2) {
                builder.targetDevice(
                    bindDeviceInfo.bindPid,
                    bindDeviceInfo.bindDid,
                    bindDeviceInfo.bindCid
                )
            }
            val param = builder.builder()
            try {
                LCLogger.e("GetTalkDHHttpUrlTask-----","获取对讲URL开始")
                // Blocks the calling thread until the service replies or throws.
                val response = iotManager!!.doServiceSync<CM_TransferStreamUrlResponse>(
                    param,
                    CM_TransferStreamUrlResponse::class.java
                )
                if (response != null && response.success() && response.data() != null) {
                    LCLogger.e("GetTalkDHHttpUrlTask-----","对讲拉流——resource = ${response?.data()?.tlsResource} ")

                    val urlData = URLData()
                    // isTls decides which IPv4/IPv6 address pair is returned; QUIC addresses are
                    // copied in both cases.
                    if (isTls) {
                        urlData.url = response.data()!!.tlsResource
                        urlData.urlV6 = response.data()!!.ipv6TlsResource
                    } else {
                        urlData.url = response.data()!!.resource
                        urlData.urlV6 = response.data()!!.ipv6Resource
                    }
                    urlData.quic_url = response.data()!!.quicResource
                    urlData.quic_urlV6 = response.data()!!.ipv6QuicResource
                    urlData.setAliveUseType(response.requestType())
                    urlData.sslTime = response.apiCost().sslCost()
                    urlData.totalTime = response.apiCost().totalCost()
                    urlData.currentTime = System.currentTimeMillis()
                    return urlData

                } else {
                    var urlData = URLData()
                    // A null response gives code "-2", alive use type -3 and zero timings; a
                    // failed response supplies its own code, type and costs.
                    if (response == null) {
                        urlData.url = "-2"
                        urlData.quic_url = "-2"
                    } else {
                        urlData.url = "${response.code()}"
                        urlData.quic_url = "${response.code()}"
                    }
                    urlData.setAliveUseType(response?.requestType() ?: -3)
                    urlData.sslTime = response?.apiCost()?.sslCost() ?: 0L
                    urlData.totalTime = response?.apiCost()?.totalCost() ?: 0L
                    urlData.currentTime = System.currentTimeMillis()
                    return urlData
                }
            } catch (e: BusinessException) {
                // sslTime and totalTime are left at URLData's defaults here.
                val urlData = URLData()
                urlData.url = "${e.errorCode}"
                urlData.quic_url = "${e.errorCode}"
                urlData.setAliveUseType(e.requestType)
                urlData.currentTime = System.currentTimeMillis()
                return urlData
            }
        } else {
            try {
                // The fallback sends the original encryptMode without the 1-to-2 remap, plus the
                // DHHTTP protocol request value; isAudioEncode and requestId are used only on this
                // route.
                return RestApi.instance.asynGetTalkPlayAddress(
                    deviceSn,
                    channelId,
                    subType,
                    encryptMode,
                    deviceType,
                    talkType,
                    TalkUtils.TalkProType.DHHTTP.request,
                    isSharedLink,
                    isAudioEncode,
                    isTls,
                    requestId,
                    severParameter,
                    isAssistInfo,
                    devicePid,
                    audioType
                )
            } catch (e: BusinessException) {
                // A BusinessException from the REST call is reported the same way as on the IoT
                // route.
                val urlData = URLData()
                urlData.url = "${e.errorCode}"
                urlData.quic_url = "${e.errorCode}"
                urlData.setAliveUseType(e.requestType)
                urlData.currentTime = System.currentTimeMillis()
                return urlData
            }
        }

    }
}
