/*
 * Resolves a download stream URL for one recorded file and returns a URLData instead of throwing a
 * BusinessException. When an IotManager and proxy parameters with a non-empty MQTT host are
 * present, it builds a cm_getDownloadStreamUrlByFile service request and runs it through
 * IotManager.doServiceSync. Otherwise it passes the same inputs to
 * RestApi.getRecordDownloadAddressByFile. Both paths derive the bound-device fields the same way,
 * and on failure the URL fields hold an error code as text.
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
import com.lorreno.lcsdk.iot.request.CMDownloadTransferStreamUrlByFileRequest
import com.lorreno.lcsdk.iot.response.CM_DownloadStreamUrlResponse

class GetDevFileDownloadUrlTask(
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
    var bindDeviceInfo: LCBindDeviceInfo?,
    var iotManager: IotManager?,
    var fileType: Int,
    var fileDuration: Int
) {



    companion object{
        private const val TAG = "GetRecordExRestUrlTask-----"

    }

    fun request():URLData{

        // All three conditions are needed for the MQTT path; if any one is missing, control falls
        // through to the REST call below.
        if (iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter!!.mqttHost)) {
            var encryptMode: Int = encryptMode
            var variateKey_b64 = ""
            // With isOPT equal to 1, the key field is set and any encrypt mode other than 0, 3 or
            // 4 is forced to 2, so mode 1 becomes 2 while mode 3 stays 3; otherwise the mode
            // passes through unchanged.
            if (isOPT == 1) {
                variateKey_b64 = "PBSV1"
                when (encryptMode) {
                    0, 3, 4 -> encryptMode = encryptMode
                    else -> encryptMode = 2
                }
            } else {
                encryptMode = encryptMode
            }
            // Without bindDeviceInfo, the device's own serial, channel and product id are used. If
            // the device is its own bind device, the fields are blanked: deviceSn "A" with bindDid
            // "A" sends bindDID "", bindPid "" and bindCid 0.
            var bindDID = bindDeviceInfo?.bindDid ?: deviceSn
            var bindCid = bindDeviceInfo?.bindCid ?: channelId
            var bindPid = bindDeviceInfo?.bindPid ?: devicePid
            if (deviceSn == bindDeviceInfo?.bindDid) {
                bindDID = ""
                bindPid = ""
                bindCid = 0
            }
            val request = CMDownloadTransferStreamUrlByFileRequest(
                fileId,
                encryptMode,
                variateKey_b64,
                fileType,
                bindDID,
                bindPid,
                bindCid.toString(),
                fileDuration
            )
            val builder =
                IOTServiceParam.Builder(deviceSn, devicePid).channelId(channelId.toString())
                    .inputData(
                        request
                    ).service("cm_getDownloadStreamUrlByFile").mqttHost(
                        LCSDK_Utils.getMQTTHost(severParameter)
                    )
            // A target device is attached only for bind types 1 and 2; other types carry only the
            // bind fields inside the request body.
            if (bindDeviceInfo?.bindType == 1 || bindDeviceInfo?.bindType == 2) {
                builder.targetDevice(
                    bindDeviceInfo!!.bindPid,
                    bindDeviceInfo!!.bindDid,
                    bindDeviceInfo!!.bindCid
                )
            }
            val param = builder.builder()
            try {
                LCLogger.e(TAG, "按文件播放录像获取URL开始")
                val result = iotManager!!.doServiceSync(
                    param,
                    CM_DownloadStreamUrlResponse::class.java
                )
                // A null result maps to URL and QUIC URL "-2" with alive type -3. An unsuccessful
                // or empty result maps to its numeric code as text. Timings fall back to 0 when no
                // cost data exists.
                if (result == null || !result.success() || result.data() == null) {
                    val info = URLData()
                    if (result == null) {
                        info.setUrl("-2")
                        info.setQuic_url("-2")
                    } else {
                        info.setUrl(result.code().toString() + "")
                        info.setQuic_url(result.code().toString() + "")
                    }

                    info.setAliveUseType(if (result == null) -3 else result.requestType())
                    info.setSslTime(if (result?.apiCost() == null) 0 else result.apiCost().sslCost())
                    info.setTotalTime(if (result?.apiCost() == null) 0 else result.apiCost().totalCost())
                    info.setCurrentTime(System.currentTimeMillis())
                    return info
                }
                LCLogger.e(TAG, "按文件播放——resource = " + result.data() + " ")
                val info = URLData()
                // isTls picks the TLS or the plain address for both IPv4 and IPv6; the QUIC URL is
                // left unset on success.
                if (isTls) {
                    info.setUrl(result.data().tls_resource)
                    info.setUrlV6(result.data().ipv6_tls_resource)
                } else {
                    info.setUrl(result.data().resource)
                    info.setUrlV6(result.data().ipv6_resource)
                }
                info.setAliveUseType(result.requestType())
                info.setSslTime(result.apiCost().sslCost())
                info.setTotalTime(result.apiCost().totalCost())
                info.setCurrentTime(System.currentTimeMillis())
                return info
            } catch (e: BusinessException) {
                val info = URLData()
                info.setUrl(e.errorCode.toString() + "")
                info.setQuic_url(e.errorCode.toString() + "")
                info.setAliveUseType(e.requestType)
                info.setCurrentTime(System.currentTimeMillis())
                return info
            }
        }

        LCLogger.e(TAG, "按文件播放录像获取URL开始-----非MQTT")
        try {
            var bindDID = bindDeviceInfo?.bindDid ?: deviceSn
            var bindCid = bindDeviceInfo?.bindCid ?: channelId
            var bindPid = bindDeviceInfo?.bindPid ?: devicePid
            if (deviceSn == bindDeviceInfo?.bindDid) {
                bindDID = ""
                bindPid = ""
                bindCid = 0
            }
            // Here encryptMode and isOPT are passed as given, because the OPT mode adjustment
            // above applies only to the MQTT path.
            return RestApi.instance.getRecordDownloadAddressByFile(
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
                bindDID,
                bindCid,
                bindPid,
                fileDuration
            )
        } catch (e: BusinessException) {
            val info = URLData()
            info.setUrl(e.errorCode.toString() + "")
            info.setQuic_url(e.errorCode.toString() + "")
            info.setAliveUseType(e.requestType)
            info.setCurrentTime(System.currentTimeMillis())
            return info
        }
    }
}
