/*
 * Requests a download URL for a device's recordings over a time range and returns the outcome as a
 * URLData. If an IoT manager and a proxy parameter with a non-empty MQTT host are both present, it
 * sends a synchronous IoT service call. Otherwise it hands the request to RestApi's time-based
 * download address call. Both paths work out the bind target the same way. A failure comes back as
 * a URLData whose url and QUIC url hold an error code string instead of an address, so callers
 * tell the two apart by content.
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
import com.lorreno.lcsdk.iot.request.CMDownloadTransferStreamUrlByTimeRequest
import com.lorreno.lcsdk.iot.response.CM_DownloadStreamUrlResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every request parameter is a mutable property, so a caller can change fields between calls to
 * request.
 */
class GetDevTimeDownloadUrlTask (var deviceSn: String,var channelId:Int,var subtype: String,var startTime :Long,var endTime :Long,var encryptMode:Int,var isOPT:Int,var context:Long,var isTls:Boolean,var requestId: String,var severParameter: ProxySeverParameter?,var devicePid: String,var bindDeviceInfo: LCBindDeviceInfo?,private val iotManager: IotManager?,var fileType: Int,var fileDuration: Int) {

    companion object {
          private const val TAG : String = "GetRecordRestUrlTask------"

    }
    /**
     * On the MQTT path this waits on doServiceSync, so it blocks the calling thread until the
     * service answers or throws.
     */
    fun request(): URLData? {
       if(iotManager != null && severParameter != null && !TextUtils.isEmpty(severParameter?.mqttHost)){
           // With isOPT 1, only encryptMode 0, 3 and 4 pass through and any other value becomes 2;
           // for example, encryptMode 1 sends 2. With any other isOPT, encryptMode is sent
           // unchanged.
           var transferMode = 2
           if (isOPT == 1) {
               when (encryptMode) {
                   0, 3, 4 -> {
                       transferMode = encryptMode
                   }
                   else -> {
                       transferMode = 2
                   }
               }
           } else {
               transferMode = encryptMode
           }
           var aspModuleVersion = ""
           if (isOPT == 1) {
               aspModuleVersion = "PBSV1"
           }
           // Epoch-millisecond times are formatted in the JVM's default time zone, with
           // underscores as the only separators.
           val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
           val startTimeStr  = dateFormat.format(Date(startTime))
           val endTimeStr = dateFormat.format(Date(endTime))
           // Without bind info, each bind field falls back to this device's own serial, channel
           // and product id.
           var bindDid = bindDeviceInfo?.bindDid ?: deviceSn
           var bindCid = bindDeviceInfo?.bindCid ?: channelId
           var bindPid  = bindDeviceInfo?.bindPid ?: devicePid
           // The device is itself the bound device, so no bind target is sent
           if (deviceSn == bindDeviceInfo?.bindDid) {
               bindDid = ""
               bindPid = ""
               bindCid= 0
           }
           val cm_downloadTransferStreamByTimeRequest = CMDownloadTransferStreamUrlByTimeRequest(subtype,startTimeStr,endTimeStr,transferMode,aspModuleVersion,fileType,bindDid,bindPid,bindCid.toString(),fileDuration)
           val builder = IOTServiceParam.Builder(deviceSn,devicePid).channelId(channelId.toString()).inputData(cm_downloadTransferStreamByTimeRequest).service("cm_getDownloadStreamUrlByTime").mqttHost(LCSDK_Utils.getMQTTHost(severParameter))
           // A target device is attached only for bind types 1 and 2; the bind fields still go in
           // the request body for other types.
           if (bindDeviceInfo?.bindType == 1 || bindDeviceInfo?.bindType == 2){
               builder.targetDevice(bindDeviceInfo!!.bindPid,bindDeviceInfo!!.bindDid,bindDeviceInfo!!.bindCid)
           }
           val ioTServiceParam = builder.builder()
           try {
               LCLogger.e(TAG, "按时间播放录像获取URL开始")
               var result : IResult<CM_DownloadStreamUrlResponse>?  = iotManager.doServiceSync(ioTServiceParam, CM_DownloadStreamUrlResponse::class.java)

               // A null result, an unsuccessful result and a result without data all produce an
               // error URLData instead of throwing.
               if (result==null || !result.success() || result.data() == null) {
                   var errorUrlData = URLData()
                   if(result==null){
                       // A null result is marked with "-2", aliveUseType -3 and zero timings.
                       errorUrlData.url="-2"
                       errorUrlData.setQuic_url("-2")
                   }else{
                       // Otherwise the service's result code, as a string, takes the place of the
                       // URL.
                       errorUrlData.url=result.code().toString()
                       errorUrlData.setQuic_url(result.code().toString())
                   }
                   errorUrlData.aliveUseType = result?.requestType() ?: -3
                   errorUrlData.sslTime = result?.apiCost()?.sslCost() ?: 0L
                   errorUrlData.totalTime = result?.apiCost()?.totalCost() ?: 0L

                   errorUrlData.currentTime = System.currentTimeMillis()
                   return errorUrlData
               }
               LCLogger.e(TAG,"按时间播放——resource = "+result.data()!!+" ")
               var urlData = URLData()
               // isTls picks the TLS or the plain resources for both the IPv4 and the IPv6 URL.
               if(isTls){
                   urlData.url=result.data()!!.tls_resource
                   urlData.setUrlV6(result.data()!!.ipv6_tls_resource)
               }else{
                   urlData.url=result.data()!!.resource
                   urlData.setUrlV6(result.data()!!.ipv6_resource)
               }
               urlData.sslTime = result.apiCost().sslCost()
               urlData.totalTime = result.apiCost().totalCost()
               urlData.aliveUseType = result.requestType()
               urlData.currentTime = System.currentTimeMillis()
               return urlData
           } catch (e: BusinessException) {
               var errorUrlData = URLData()
               errorUrlData.url=e.errorCode.toString()
               errorUrlData.setQuic_url(e.errorCode.toString())
               errorUrlData.aliveUseType = e.requestType
               errorUrlData.currentTime = System.currentTimeMillis()
               return errorUrlData
           }
       }else{
           LCLogger.e(TAG, "按时间播放录像获取URL开始---非MQTT")
           try {
               // This resolves the bind target the same way as the MQTT path before handing off to
               // RestApi, which receives the context as a string.
               var bindDid = bindDeviceInfo?.bindDid ?: deviceSn
               var bindCid = bindDeviceInfo?.bindCid ?: channelId
               var bindPid  = bindDeviceInfo?.bindPid ?: devicePid
               if (deviceSn == bindDeviceInfo?.bindDid){
                   bindDid = ""
                   bindCid= 0
                   bindPid = ""
               }
                return RestApi.instance.getRecordDownloadAddressByTime(channelId, deviceSn, subtype, startTime, endTime, encryptMode, isOPT, context.toString(), isTls,requestId,severParameter,devicePid,fileType,bindDid,bindCid,bindPid, fileDuration)
           } catch (e: BusinessException) {
               var errorUrlData = URLData()
               errorUrlData.url=e.errorCode.toString()
               errorUrlData.setQuic_url(e.errorCode.toString())
               errorUrlData.aliveUseType = e.requestType
               errorUrlData.currentTime = System.currentTimeMillis()
               return errorUrlData
           }
       }
    }
}
