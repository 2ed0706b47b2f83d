/*
 * Gets a playback stream URL for a device channel's recording over a time range and returns it as
 * a URLData holding either the URLs or an error code as text. request() goes through MQTT when an
 * IotManager is present and the ProxySeverParameter has a non-empty mqttHost. In that case it
 * formats the start and end times as strings, builds a CMPlaybackTransferStreamUrlByTimeRequest
 * and calls the service "cm_getPlaybackTransferStreamUrlByTime" through doServiceSync. If those
 * conditions are not met, it calls RestApi.getRecordPlayAddress with the raw millisecond times. On
 * both paths a BusinessException is turned into a URLData, so failures come back as values, not as
 * that exception.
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
import com.lorreno.lcsdk.iot.request.CMPlaybackTransferStreamUrlByTimeRequest
import com.lorreno.lcsdk.iot.response.CM_TransferStreamUrlResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class GetRecordRestUrlTask(
    var deviceSn: String,
    var channelId: Int,
    var subtype: String,
    var startTime: Long,
    var endTime: Long,
    var encryptMode: Int,
    var isOPT: Int,
    var context: Long,
    var isTls: Boolean,
    var requestId: String,
    var severParameter: ProxySeverParameter?,
    var devicePid: String,
    var bindDeviceInfo: LCBindDeviceInfo,
    private val iotManager: IotManager?,
    var quic: String?,
    var fileType: Int,
    var rightsLimit: Boolean
) {

    companion object {
        private const val TAG = "GetRecordRestUrlTask------"
    }

    /**
     * The result comes back in one of three forms: URLs with timing on success, a response code or
     * "-2" when the reply is unusable, or the exception's errorCode.
     */
    fun request(): URLData {
        // This is the same precondition as the by-file task. Here severParameter is read through
        // ?. rather than !!, and the later getMQTTHost call relies on the explicit null check.
        if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter?.mqttHost)) {
            var isOpt_mode = ""
            var encryptMode_mqtt = encryptMode
            // With isOPT equal to 1, an encryptMode of 0, 3 or 4 is kept and any other value
            // becomes 2. Otherwise encryptMode is sent unchanged with an empty mode string.
            if (isOPT == 1) {
                isOpt_mode = "PBSV1"
                if (encryptMode != 0 && encryptMode != 3 && encryptMode != 4) {
                    encryptMode_mqtt = 2
                }
            }
            // Locale.US keeps the digits in ASCII. The formatter uses the default time zone, so
            // the same millisecond value gives different strings on devices set to different
            // zones. The pattern produces fields such as year_month_day_hour_minute_second,
            // separated by underscores.
            val parameter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
            // These locals shadow the Long properties only inside this branch. The REST branch
            // below still sees the raw millisecond values.
            val startTime = parameter.format(Date(startTime))
            val endTime = parameter.format(Date(endTime))
            var bindDid = bindDeviceInfo.bindDid
            var bindCid = bindDeviceInfo.bindCid
            var bindPid = bindDeviceInfo.bindPid
            // The device is its own bound device, so no bind target is sent
            if (deviceSn == bindDeviceInfo.bindDid) {
                bindDid = ""
                bindPid = ""
                bindCid = 0
            }
            // subtype and the formatted times go first. As in the by-file request, a null quic
            // becomes "0" and bindCid is sent as a string.
            val iotparam = CMPlaybackTransferStreamUrlByTimeRequest(
                subtype,
                startTime,
                endTime,
                encryptMode_mqtt,
                isOpt_mode,
                quic ?: "0",
                fileType,
                bindDid,
                bindPid,
                bindCid.toString(),
                rightsLimit
            )

            val inputData = IOTServiceParam.Builder(deviceSn, devicePid)
                .channelId(channelId.toString()).inputData(iotparam)
                .service("cm_getPlaybackTransferStreamUrlByTime")
                .mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
            // targetDevice uses the unblanked bindDeviceInfo fields, even after the self-bound
            // case above has cleared them in the request body.
            if (bindDeviceInfo.bindType == 1 || bindDeviceInfo.bindType == 2) {
                inputData.targetDevice(
                    bindDeviceInfo.bindPid,
                    bindDeviceInfo.bindDid,
                    bindDeviceInfo.bindCid
                )
            }
            val iot_request_param = inputData.builder()

            try {
                LCLogger.e(TAG, "按时间播放录像获取URL开始")
                // iotManager is a private val here, so the earlier null check smart-casts it and
                // no !! is needed.
                val response = iotManager.doServiceSync(
                    iot_request_param,
                    CM_TransferStreamUrlResponse::class.java
                )
                if (response != null && response.success() && response.data() != null) {
                    LCLogger.e(
                        TAG,
                        "按时间播放——resource = " + response.data() + " "
                    )
                    val result = URLData()
                    // isTls chooses between the TLS and plain pairs for IPv4 and IPv6. QUIC URLs
                    // are copied in every success case.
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
                    result.sslTime = response.apiCost().sslCost()
                    result.totalTime = response.apiCost().totalCost()
                    result.aliveUseType = response.requestType()
                    result.currentTime = System.currentTimeMillis()
                    return result
                } else {
                    // A null response is marked with "-2" and aliveUseType -3. Otherwise
                    // response.code() is written as text, for example 404 becomes "404". Missing
                    // apiCost values give 0.
                    val result = URLData()
                    if (response == null) {
                        result.setUrl("-2")
                        result.setQuic_url("-2")
                    } else {
                        result.setUrl(response.code().toString())
                        result.setQuic_url(response.code().toString())
                    }
                    result.aliveUseType = response?.requestType() ?: -3
                    result.sslTime = response?.apiCost()?.sslCost() ?: 0
                    result.totalTime = response?.apiCost()?.totalCost() ?: 0
                    result.currentTime = System.currentTimeMillis()
                    return result
                }
            } catch (e: BusinessException) {
                // On exception, only url, quic_url, aliveUseType and currentTime are filled in.
                // The timing fields keep URLData's defaults.
                val result = URLData()
                result.setUrl(e.errorCode.toString())
                result.setQuic_url(e.errorCode.toString())
                result.aliveUseType = e.requestType
                result.currentTime = System.currentTimeMillis()
                return result
            }
        } else {
            LCLogger.e(TAG, "按时间播放录像获取URL开始---非MQTT")
            try {
                // The startTime and endTime passed here are the constructor's millisecond Longs,
                // not the formatted strings. context goes in as its decimal text, and the 0 and
                // true arguments are fixed.
                val res = RestApi.instance.getRecordPlayAddress(
                    channelId,
                    deviceSn,
                    subtype,
                    startTime,
                    endTime,
                    encryptMode,
                    isOPT,
                    context.toString(),
                    isTls,
                    requestId,
                    severParameter,
                    devicePid,
                    0,
                    true,
                    rightsLimit
                )
                // The !! turns a null result into a NullPointerException, which the
                // BusinessException handler below does not catch.
                return res!!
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
