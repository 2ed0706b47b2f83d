/*
 * Resolves playback and download addresses, device passwords and NetSDK login handles for a video
 * player. The network calls run on a background executor, and every outcome is posted as a Message
 * to a Handler the caller supplies. Each URL method first makes sure a device password exists
 * through getDevPassword and stops early if none can be fetched. The live and record methods then
 * ask for a P2P port and build a URL from it, or make a REST MTS request when the port is not
 * positive or MTS is forced. In those methods arg1 names the source (1 for P2P, 0 for MTS, 2 for
 * password) and arg2 carries the caller's tag, while a shared AnalysisData object records timing,
 * a status code and failure text.
 */
package com.lorreno.lcsdk.utils

import android.os.Handler
import android.text.TextUtils
import com.lc.lib.http.bean.IotManager
import com.lc.lib.http.client.RequestClient
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lc.stl.exception.BusinessException
import com.lc.stl.util.lang.StringUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.LCSDK_StatusCode.LogEventStatus
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.CustomExecutor
import com.lorreno.lcsdk.rest.DevPasswordAPI
import com.lorreno.lcsdk.rest.GetDevFileDownloadUrlTask
import com.lorreno.lcsdk.rest.GetDevTimeDownloadUrlTask
import com.lorreno.lcsdk.rest.GetP2PUrlTask
import com.lorreno.lcsdk.rest.GetRTRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask
import com.lorreno.lcsdk.rest.TargetDevice
import com.lorreno.lcsdk.source.LCDevFileDownloadSource
import com.lorreno.lcsdk.source.LCDevTimeDownloadSource
import java.util.concurrent.Future
import kotlin.jvm.JvmStatic

/**
 * Holds no mutable state: per-request data arrives as parameters and results leave only through
 * the Handler, so callers match replies by the tag passed back in arg2 (or by index for
 * downloads).
 */
object PlayWindowUtils {

    /**
     * Log tag for the URL and handle paths; the password helpers log under a separate tag.
     */
    private const val tag = "LCSDK"


    /**
     * Has the same value, -101, as TYPE_RE_DEV_PASSWORD, so the two cannot be told apart by a
     * Message's what alone.
     */
    const val abnormal_info = -101
    // 播放器开始获取密码
    const val TYPE_DEV_PASSWORD_START = -100
    const val TYPE_RE_DEV_PASSWORD = -101
    /**
     * Posted with the password data as obj on success, or the string "-1001" on failure; its text
     * form "-102" is also used as the url of the failure URLData in the download methods.
     */
    const val TYPE_DEV_PASSWORD = -102
    // 获取云存储的密码
    const val TYPE_CLOUD_PASSWORD = -103


    // 播放实时流
    const val TYPE_PLAY_RT = 0
    // 播放录像
    const val TYPE_PLAY_DEV_RECORD = 1
    // 播放云录像
    const val TYPE_PLAY_CLOUD_RECORD = 2
    // 通过 NetSDK 播放实时视频
    const val TYPE_PLAY_DH_RT = 3
    const val TYPE_RE_PLAY = 4
    const val TYPE_PLAY_DHHTTP = 5
    // DHHTTP 播放录像
    const val TYPE_PLAY_DEV_RECORD_DHHTTP = 6
    const val TYPE_RE_PLAY_P2P = 7
    // 播放云存录像
    const val TYPE_PLAY_CLOUD_DISK_RECORD = 8

    // 下载 SD 卡缩略图
    const val TYPE_DOWNLOAD_SD_THUMB_BY_TIME = 9
    const val TYPE_DOWNLOAD_SD_THUMB_BY_FILE_ID = 10


    const val PROTOCOL_RTSP = 1
    const val PROTOCOL_HLS = 2
    const val PROTOCOL_NETSDK = 3
    const val PROTOCOL_LOCAL = 4
    const val PROTOCOL_P2P = 5
    const val PROTOCOL_DHHTTP = 6
    const val PROTOCOL_HLS_DISK = 8


    const val USE_SIGNAL_LINK = 0
    const val USE_SHARE_MAIN_LINK = 1
    const val USE_SHARE_SUB_LINK = 2

    const val SUB_TYPE_MTS = 0
    const val SUB_TYPE_P2P = 1
    const val SUB_TYPE_REST = 2

    const val P2P_WITHRELAY_TIMEOUT = 5000
    const val P2P_WITHOUTRELAY_TIMEOUT = 50
    /**
     * Passed straight to Login.getNetSDKHandler by getDHHandle as its timeout argument.
     */
    const val GETNETSDKHANDLE_TIMEOUT = 15000
    const val RTSP_TIMEOUT = 10


    /**
     * Fetches a download URL for one device record file on the executor. It posts the result under
     * TYPE_PLAY_DEV_RECORD_DHHTTP when isOpt is 1, otherwise under TYPE_PLAY_DEV_RECORD, with arg1
     * = index and arg2 = mDownloadTag so the receiver can match it to its download slot. A null
     * authPassword becomes "", which makes getDevPassword fetch one.
     */
    @JvmStatic
    fun getDevRecordExUrlByFile(index: Int, mDownloadTag: Int, fileDevSource:LCDevFileDownloadSource, rightsLimit:Boolean, iotManager: IotManager?, handler: Handler): Future<*> {
        return CustomExecutor.instance.sumbit {
            try {
                // 获取密码
                val passwd = fileDevSource.authPassword ?: ""

                // On password failure getDevPassword has already posted TYPE_DEV_PASSWORD with
                // "-1001", so the block returns without posting any URL message for this index.
                if(!getDevPassword(passwd,fileDevSource.did,fileDevSource.pid,fileDevSource.cid,mDownloadTag,handler,fileDevSource.bindDeviceInfo)) {
                    return@sumbit
                }

                val file_id = fileDevSource.fileId
                // The request id is generated here for each call, unlike getDevRecordExUrl, which
                // takes one from its caller.
                val requestId = Utils.generateUUID()
                val isTls = fileDevSource.isTls

                // Server parameters come only from streamUrlV4; the second argument is passed as
                // null.
                val severParameterV4 = LCSDKPlayHelper.createSeverParameterV4(fileDevSource.streamUrlV4,null)
                // Blocks this executor thread until the REST call returns; anything it throws
                // lands in the catch below.
                val response = GetDevFileDownloadUrlTask(fileDevSource.did,fileDevSource.cid, file_id, fileDevSource.encryptMode,fileDevSource.isOpt,requestId, isTls, requestId.toString(), severParameterV4,
                    fileDevSource.pid,fileDevSource.bindDeviceInfo,iotManager,1,fileDevSource.fileDuration).request()

                handler.obtainMessage(if(fileDevSource.isOpt==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD,index, mDownloadTag,response).sendToTarget()
            } catch (e: Exception) {
                // Any Exception, including non-business ones escaping getDevPassword, is posted
                // with the same what, arg1 and arg2 as success, but with a URLData whose url is
                // "-102". The receiver must inspect url to tell failure from success.
                val urlData = URLData().apply {
                    url = TYPE_DEV_PASSWORD.toString()
                }
                handler.obtainMessage(if(fileDevSource.isOpt==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD,index, mDownloadTag,urlData).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow and failure encoding as getDevRecordExUrlByFile, but the download is chosen by a
     * start and end time instead of a file id.
     */
    @JvmStatic
    fun getDevRecordExUrlByTime(index: Int, mDownloadTag: Int, timeDevSource:LCDevTimeDownloadSource, rightsLimit:Boolean, iotManager: IotManager?, handler: Handler): Future<*> {
        return CustomExecutor.instance.sumbit {
            try {
                // 获取密码
                val passwd = timeDevSource.authPassword ?: ""

                if(!getDevPassword(passwd,timeDevSource.did,timeDevSource.pid,timeDevSource.cid,mDownloadTag,handler,timeDevSource.bindDeviceInfo)) {
                    return@sumbit
                }

                val requestId = Utils.generateUUID()
                val isTls = timeDevSource.isTls

                val severParameterV4 = LCSDKPlayHelper.createSeverParameterV4(timeDevSource.streamUrlV4,null)
                // A null streamType is sent as "0".
                val response = GetDevTimeDownloadUrlTask(timeDevSource.did,timeDevSource.cid, timeDevSource.streamType ?: "0", timeDevSource.startPlayTime, timeDevSource.endPlayTime,
                    timeDevSource.encryptMode,timeDevSource.isOpt,requestId, isTls, requestId.toString(), severParameterV4,
                    timeDevSource.pid,timeDevSource.bindDeviceInfo,iotManager,1,timeDevSource.fileDuration).request()

                handler.obtainMessage(if(timeDevSource.isOpt==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD,index, mDownloadTag,response).sendToTarget()
            } catch (e: Exception) {
                val urlData = URLData().apply {
                    url = TYPE_DEV_PASSWORD.toString()
                }
                handler.obtainMessage(if(timeDevSource.isOpt==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD,index, mDownloadTag,urlData).sendToTarget()
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取设备录像播放URL，优先使用 P2P，失败时请求 MTS
     *
     * @param bindDeviceInfo 绑定设备
     * @param deviceSn       设备 SN
     * @param channelId      通道 ID
     * @param psw            密码
     * @param fileId         文件 ID
     * @param encryptMode    加密方式
     * @param playReqTag     标识
     * @param forceMts       强制走 MTS
     * @param isUseRep       是否使用Rep
     * @param context        代理 context
     */
    @JvmStatic
    fun getDevRecordExUrl(
        bindDeviceInfo: LCBindDeviceInfo,
        deviceSn: String,
        channelId: Int,
        psw: String,
        fileId: String?,
        encryptMode: Int,
        playReqTag: Int,
        forceMts: Boolean,
        isUseRep: Boolean,
        isOPT:Int,
        context: Long,
        handler: Handler,
        isTls: Boolean,
        requestId: String?,
        severParameter: ProxySeverParameter?,
        analysisData: AnalysisData,
        devicePid: String?,
        iotManager: IotManager?,
        quic: String?,
    ): Future<*> {
        // The result reaches the caller only through the Handler; the returned Future only tracks
        // the background task.
        return CustomExecutor.instance.sumbit {
            LCLogger.d(tag, "PlayWindowUtils->getDevRecordExUrl")
            // 获取密码
            if(!getDevPassword(psw,deviceSn,devicePid ?: "",channelId,playReqTag,handler,bindDeviceInfo)) {
                // No URL message is posted when the password is unavailable; the receiver sees
                // only the TYPE_DEV_PASSWORD failure.
                return@sumbit
            }
            // 获取 P2P 端口
            if (!forceMts) {
                // Stream mode is fixed at 0 for records, whereas getRTUrl passes its streamMode.
                val requestP2PPort = GetP2PUrlTask(deviceSn, devicePid, channelId, 0, context)
                // This event is posted before the port request, so its timestamp marks the start
                // of the P2P wait, as in getRTUrl.
                handler.obtainMessage(LogEventStatus.getP2PPortBegin.value, System.currentTimeMillis()).sendToTarget()
                val beginTime = System.currentTimeMillis()
                // Only a port above zero counts as success; 0 or a negative value falls through to
                // the MTS request.
                val p2pPort = requestP2PPort.request()
                analysisData.apply {
                    // If P2P fails, the MTS timing below overwrites this value, so generateUrlCost
                    // ends up holding only the cost of the last stage tried.
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                if (p2pPort > 0) {
                    handler.obtainMessage(LogEventStatus.getP2PPortOK.value, System.currentTimeMillis()).sendToTarget()
                    val p2pUrl:String
                    if (isOPT == 1) { // DHHTTP
                        // The DHHTTP builder is chosen only when isOPT is exactly 1; any other
                        // value, for example 0 or 2, gets the plain record URL.
                        p2pUrl = Utils.buildDHHTTPDevRecordUrlEx(p2pPort, deviceSn, fileId, encryptMode, bindDeviceInfo)
                    } else {
                        p2pUrl =  Utils.buildDevRecordUrlEx(p2pPort, deviceSn, fileId, encryptMode, bindDeviceInfo)
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl   : $p2pUrl")
                    // arg1 = 1 marks a P2P result, and obj is a String here, whereas the MTS path
                    // posts a URLData or null with arg1 = 0.
                    handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 1, playReqTag, p2pUrl)
                        .sendToTarget()
                    return@sumbit
                } else {
                    handler.obtainMessage(LogEventStatus.getP2PPortFail.value, System.currentTimeMillis()).sendToTarget()
                }
            }

            // 请求 MTS
            handler.obtainMessage(LogEventStatus.getMTSUrlBegin.value, System.currentTimeMillis()).sendToTarget()
            // Timing restarts here, so generateUrlCost measures the MTS request alone.
            val beginTime = System.currentTimeMillis()

            try {
                // 请求 MTS
                val rtspUrl: URLData?
                // fileId不为空，requestId不为空 ,pid不为空
                fileId!!
                requestId!!
                devicePid!!
                val task = GetRecordExRestUrlTask(deviceSn, channelId, fileId, encryptMode, isOPT, context,isTls,requestId,severParameter,devicePid,bindDeviceInfo,iotManager,quic,1,false)
                rtspUrl = task.request()

                analysisData.apply {
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                // Success needs url or quic_url to be non-empty; for example, url "" with quic_url
                // set still counts as a success.
                if (rtspUrl != null && (!TextUtils.isEmpty(rtspUrl.url) || !TextUtils.isEmpty(rtspUrl.quic_url))) {
                    analysisData.apply {
                        mtsInfoStatCode = "0"
                    }
                    handler.obtainMessage(LogEventStatus.getMTSUrlOK.value, rtspUrl).sendToTarget()
                } else {
                    analysisData.apply {
                        mtsInfoStatCode = "-1"
                    }
                }
                // A null result sets status "-1" above and then throws here, so the catch replaces
                // it with "-101" and posts null. A non-null but empty result keeps "-1" and is
                // still posted as the play result.
                rtspUrl!!
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl  :  " + rtspUrl.url)
                handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 0, playReqTag, rtspUrl).sendToTarget()
            } catch (e: Exception) {
                // failDesc takes the exception message, or the exception's simple class name when
                // the message is empty.
                analysisData.apply {
                    mtsInfoStatCode = "-101"
                    val failText = if (TextUtils.isEmpty(e.message)) {
                        e.javaClass.simpleName
                    } else {
                        e.message ?: ""
                    }
                    failDesc = failText
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                // A failure is posted twice: first a log event with the exception text, then the
                // play result with a null obj.
                handler.obtainMessage(LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }

        }
    }

    /**
     * 获取密码方法，如果密码为空则获取密码并通过 handler 发送结果
     * @param psw 需要使用的密码
     * @param playReqTag handler tag
     * @param handler handler
     * @return 密码可用时返回 true
     */
    @JvmStatic
    fun getDevPassword(psw: String, did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler,bindDeviceInfo: LCBindDeviceInfo? = null): Boolean {
        // The password is masked in the log ("******" when present); did, pid, cid and the tag are
        // logged in clear.
        LCLogger.d("306846", "getDevPassword start" + " psw:" + (if (psw.isEmpty()) "" else "******") + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)
        // A non-empty psw is accepted as-is and returns true without any request or message.
        if(psw.isNullOrEmpty()){
            // Stays false unless the response carries data, so both a null body and a
            // BusinessException return false.
            var getPasswordSuc = false
            // Only BusinessException is caught below, so other exceptions from the request
            // propagate to the caller. In getRTUrl, getDevRecordUrl and getDevRecordExUrl this
            // call sits outside their try blocks.
            try {
                // 开始获取密码，通知
                handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
                val task:DevPasswordAPI.DevPasswordRequest
                // The plain request is used unless bindDeviceInfo is non-null, has a non-empty
                // bindDid different from did, and has bindType 1. In that case the bound device is
                // sent as a TargetDevice, with a missing pid or did sent as "" and a missing cid
                // as 0. Example: did "A", bindDid "B", bindType 1 gives a target request; the same
                // with bindType 0 gives a plain one.
                if (bindDeviceInfo?.bindDid.isNullOrEmpty() || bindDeviceInfo?.bindDid == did || bindDeviceInfo == null || bindDeviceInfo.bindType!=1) {
                    task = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                } else {
                    task = DevPasswordAPI.DevPasswordRequest(
                        did,
                        pid,
                        cid.toString(),
                        TargetDevice(bindDeviceInfo.bindPid?:"", bindDeviceInfo.bindDid ?:"", bindDeviceInfo.bindCid?:0))
                }

                val passwordResponse =
                    RequestClient.request(DevPasswordAPI.devPasswordApi, task)
                // obj is the raw data() object; getCloudPasswordEx and getDHDevPassword cast this
                // same value to DevPasswordResponse.
                if (passwordResponse.data() != null) {
                    getPasswordSuc = true
                    // 更新播放器密码
                    handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, passwordResponse.data())
                        .sendToTarget()
                } else {
                    handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag,"-1001").sendToTarget()
                }
            } catch (e: BusinessException) {
                LCLogger.d("306846", "getDevPassword exception ${e.message}  ${e.errorCode}")
                // A BusinessException is reported with the same "-1001" string as an empty
                // response.
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag,"-1001").sendToTarget()
            }
            return getPasswordSuc
        }
        return true
    }

    /**
     * 密码为空时获取云存储密码，成功则通过 handler 发送
     * @param psw 需要使用的密码
     * @param playReqTag handler tag
     * @param handler handler
     */
    @JvmStatic
    fun getCloudPassword(psw: String, did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler) {
        LCLogger.d("306846", "getCloudPassword start" + " psw:" + (if (psw.isEmpty()) "" else "******") + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)
        // Unlike getDevPassword, this posts TYPE_CLOUD_PASSWORD on success, posts nothing on
        // failure and returns nothing. Callers learn of a failure only because no such message
        // follows TYPE_DEV_PASSWORD_START.
        if(psw.isNullOrEmpty()){
            try {
                // 开始获取密码，通知
                handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
                // Always a plain request; binding info is not taken into account here.
                val task = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
                val passwordResponse = RequestClient.request(DevPasswordAPI.devPasswordApi, task)
                if (passwordResponse.data() != null) {
                    // 更新播放器密码
                    handler.obtainMessage(TYPE_CLOUD_PASSWORD, 2, playReqTag, passwordResponse.data()).sendToTarget()
                }
            } catch (e: BusinessException) {
                LCLogger.d("306846", "getCloudPassword exception ${e.message}  ${e.errorCode}")
            }
        }
    }

    /**
     * 获取密码，成功则通过 handler 发送
     * @param playReqTag handler tag
     * @param handler handler
     * @return 密码信息，失败返回 null
     */
    @JvmStatic
    fun getCloudPasswordEx(did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler): DevPasswordAPI.DevPasswordResponse? {
        LCLogger.d("306846", "getCloudPasswordEx start" + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)
        // There is no password argument to skip the call, so every call makes a request.
        try {
            // 开始获取密码，通知
            handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
            val task = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
            val passwordResponse = RequestClient.request(DevPasswordAPI.devPasswordApi, task)
            // Success is posted as TYPE_DEV_PASSWORD, not TYPE_CLOUD_PASSWORD, and the same object
            // is returned cast to DevPasswordResponse.
            if (passwordResponse.data() != null) {
                // 更新播放器密码
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, passwordResponse.data()).sendToTarget()
                return passwordResponse.data() as DevPasswordAPI.DevPasswordResponse?
            }
            // An empty response or a BusinessException posts nothing after the start message and
            // returns null.
            return  null
        } catch (e: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception ${e.message}  ${e.errorCode}")
            return null
        }
    }

    /**
     * 获取密码方法，结果通过 handler 发送
     * @param psw 需要使用的密码
     * @param playReqTag handler tag
     * @param handler handler
     * @return 密码信息，失败返回 null
     */
    @JvmStatic
    internal fun getDHDevPassword(psw: String, did: String, pid: String, cid: Int, playReqTag: Int, handler: Handler,bindDeviceInfo: LCBindDeviceInfo? = null): DevPasswordAPI.DevPasswordResponse? {
        LCLogger.d("306846", "getDevPassword start" + " psw:" + (if (psw.isEmpty()) "" else "******") + " did:" + did + " pid:" + pid + " cid:" + cid + " playReqTag:" + playReqTag)
        // psw only affects the log line above; the request is made whatever its value.
        try {
            // 开始获取密码，通知
            handler.obtainMessage(TYPE_DEV_PASSWORD_START, 2, playReqTag).sendToTarget()
            val task:DevPasswordAPI.DevPasswordRequest
            // Same target-device rule as in getDevPassword.
            if (bindDeviceInfo?.bindDid.isNullOrEmpty() || bindDeviceInfo?.bindDid == did || bindDeviceInfo == null || bindDeviceInfo.bindType!=1) {
                task = DevPasswordAPI.DevPasswordRequest(did, pid, cid.toString())
            } else {
                task = DevPasswordAPI.DevPasswordRequest(
                    did,
                    pid,
                    cid.toString(),
                    TargetDevice(bindDeviceInfo.bindPid?:"", bindDeviceInfo.bindDid ?:"", bindDeviceInfo.bindCid?:0))
            }

            val passwordResponse =
                RequestClient.request(DevPasswordAPI.devPasswordApi, task)
            if (passwordResponse.data() != null) {
                // 更新播放器密码
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag, passwordResponse.data())
                    .sendToTarget()
                // Unlike getDevPassword, this returns the response so getDHHandle can decode the
                // username and password from it.
                return passwordResponse.data() as DevPasswordAPI.DevPasswordResponse?
            } else {
                handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag,"-1001").sendToTarget()
            }
            return  null
        } catch (e: BusinessException) {
            LCLogger.d("306846", "getDevPassword exception ${e.message}  ${e.errorCode}")
            handler.obtainMessage(TYPE_DEV_PASSWORD, 2, playReqTag,"-1001").sendToTarget()
            return null
        }
    }

    /**
     * 获取实时视频播放URL，优先使用 P2P，失败时请求 MTS
     *
     * @param bindDeviceInfo 绑定设备
     * @param deviceSn       设备 SN
     * @param channelId      通道 ID
     * @param psw            密码
     * @param streamMode     码流类型
     * @param encryptMode    加密方式
     * @param playReqTag     标识
     * @param forceMts       强制走 MTS
     * @param isUseRep       是否使用Rep
     * @param context        代理 context
     */
    @JvmStatic
    fun getRTUrl(
        bindDeviceInfo: LCBindDeviceInfo,
        deviceSn: String,
        channelId: Int,
        psw: String,
        streamMode: Int,
        encryptMode: Int,
        playReqTag: Int,
        forceMts: Boolean,
        isUseRep: Boolean,
        isOPT:Int,
        context: Long,
        handler: Handler,
        isSharedLink: Boolean,
        skipAuth: String?,
        isTls: Boolean,
        requestId: String?,
        severParameter: ProxySeverParameter?,
        isAssistFrame:Int,
        analysisData: AnalysisData,
        imageSize:Int,
        devicePid:String?,
        iotManager: IotManager?,
        quic: String?,
        mixNum: Int = 0,
    ): Future<*> {
        // Same password, then P2P, then MTS sequence as getDevRecordExUrl, but it posts
        // TYPE_PLAY_DHHTTP or TYPE_PLAY_RT and passes the chosen streamMode to both the P2P and
        // MTS requests.
        return CustomExecutor.instance.sumbit {
            LCLogger.d(tag, "PlayWindowUtils->getRTUrl")
            // 获取密码
            if(!getDevPassword(psw,deviceSn,devicePid ?: "",channelId,playReqTag,handler,bindDeviceInfo)) {
                return@sumbit
            }

            // 未强制走 MTS 时先请求 P2P 端口
            if (!forceMts) {
                handler.obtainMessage(LogEventStatus.getP2PPortBegin.value, System.currentTimeMillis()).sendToTarget()

                LCLogger.d(tag, " deviceSn:$deviceSn p2pPort  : start")
                val requestP2PPort = GetP2PUrlTask(deviceSn, devicePid, channelId, streamMode, context)
                val beginTime = System.currentTimeMillis()
                val p2pPort = requestP2PPort.request()
                analysisData.apply {
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                LCLogger.d(tag, " deviceSn:$deviceSn p2pPort  : $p2pPort")
                if (p2pPort > 0) {
                    handler.obtainMessage(LogEventStatus.getP2PPortOK.value, System.currentTimeMillis()).sendToTarget()

                    val p2pUrl:String
                    if (isOPT == 1) { // DHHTTP
                        // mixNum > 1 goes to the DHHTTP builder as a flag; the plain P2P builder
                        // receives neither mixNum, imageSize nor isSharedLink.
                        p2pUrl = Utils.buildDHHTTPP2pUrl(p2pPort,deviceSn,channelId,streamMode,encryptMode,isSharedLink,isAssistFrame,imageSize ,1, mixNum > 1,bindDeviceInfo)
                    } else {
                        p2pUrl = Utils.buildP2pUrl(p2pPort, deviceSn, channelId, streamMode, encryptMode,isAssistFrame,bindDeviceInfo)
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl  $p2pUrl")
                    handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DHHTTP else TYPE_PLAY_RT, 1, playReqTag, p2pUrl).sendToTarget()
                    return@sumbit
                } else {
                    handler.obtainMessage(LogEventStatus.getP2PPortFail.value, System.currentTimeMillis()).sendToTarget()
                }
            }


            handler.obtainMessage(LogEventStatus.getMTSUrlBegin.value, System.currentTimeMillis()).sendToTarget()

            // 请求 MTS
            val beginTime = System.currentTimeMillis()
            try {
                // skipAuth不为空，requestId不为空 ,pid不为空
                skipAuth!!
                requestId!!
                devicePid!!
                val task = GetRTRestUrlTask(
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
                    bindDeviceInfo,
                    1,
                    mixNum,
                    iotManager,
                    quic
                )
                val rtspUrl = task.request()
                analysisData.apply {
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }

                // Unlike the record methods, an empty result (both url and quic_url empty) is
                // posted with a null obj and status "-1", and no getMTSUrlOK event is sent.
                if (TextUtils.isEmpty(rtspUrl.url) && TextUtils.isEmpty(rtspUrl.quic_url)) {
                    analysisData.apply {
                        mtsInfoStatCode = "-1"
                    }
                    handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,0, playReqTag, null).sendToTarget()
                } else {
                    analysisData.apply {
                        mtsInfoStatCode = "0"
                    }
                    // On success the same URLData goes out twice: once as the log event and once
                    // as the play result with arg1 = 0.
                    handler.obtainMessage(LogEventStatus.getMTSUrlOK.value, rtspUrl).sendToTarget()
                    handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,0, playReqTag, rtspUrl).sendToTarget()
                }
            } catch (mtsException: Exception) {
                // Same failDesc rule as in getDevRecordExUrl: the message, or the class name when
                // the message is empty.
                val failText = if (TextUtils.isEmpty(mtsException.message)) {
                    mtsException.javaClass.simpleName
                } else {
                    mtsException.message ?: ""
                }
                LCLogger.d("110664------", "MTS receive an exception" + mtsException + "  failDesc：" + failText)
                analysisData.apply {
                    failDesc = failText
                    generateUrlCost = System.currentTimeMillis() - beginTime
                    mtsInfoStatCode = "-101"
                }
                handler.obtainMessage(LogEventStatus.getMTSUrlFail.value, mtsException.toString()).sendToTarget()
                handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DHHTTP else TYPE_PLAY_RT,0, playReqTag, null).sendToTarget()
                mtsException.printStackTrace()
            }

        }
    }


    /**
     * 获取设备录像播放URL，优先使用 P2P，失败时请求 MTS
     *
     * @param bindDeviceInfo 绑定设备
     * @param deviceSn       设备 SN
     * @param channelId      通道 ID
     * @param psw            密码
     * @param subtype        录像子类型
     * @param startTime      录像开始时间
     * @param endTime        录像结束时间
     * @param encryptMode    加密方式
     * @param playReqTag     标识
     * @param forceMts       强制走 MTS
     * @param isUseRep       是否使用Rep
     * @param context        代理 context
     */
    @JvmStatic
    fun getDevRecordUrl(
        bindDeviceInfo: LCBindDeviceInfo,
        deviceSn: String,
        channelId: Int,
        psw: String,
        subtype: String,
        startTime: Long,
        endTime: Long,
        encryptMode: Int,
        playReqTag: Int,
        forceMts: Boolean,
        isUseRep: Boolean,
        isOPT:Int,
        context: Long,
        handler: Handler,
        isTls: Boolean,
        requestId: String?,
        severParameter: ProxySeverParameter?,
        analysisData: AnalysisData,
        devicePid: String?,
        iotManager: IotManager?,
        quic: String?,
        fileType: Int,
    ): Future<*> {
        // Time-range variant of getDevRecordExUrl: the URL covers startTime to endTime of subtype
        // instead of a file id, and fileType goes only to the DHHTTP builder and to the MTS task.
        return CustomExecutor.instance.sumbit {
            LCLogger.d(tag, "PlayWindowUtils->getDevRecordUrl")
            // 获取密码
            if(!getDevPassword(psw,deviceSn,devicePid ?: "",channelId,playReqTag,handler,bindDeviceInfo)) {
                return@sumbit
            }
            // 获取 P2P 端口
            if (!forceMts) {
                val requestP2PPort = GetP2PUrlTask(deviceSn, devicePid, channelId, 0, context)
                handler.obtainMessage(LogEventStatus.getP2PPortBegin.value, System.currentTimeMillis()).sendToTarget()
                val beginTime = System.currentTimeMillis()
                val p2pPort = requestP2PPort.request()
                analysisData.apply {
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                if (p2pPort > 0) {
                    handler.obtainMessage(LogEventStatus.getP2PPortOK.value, System.currentTimeMillis()).sendToTarget()

                    val p2pUrl:String
                    if (isOPT == 1) { // DHHTTP
                        p2pUrl = Utils.buildDHHTTPDevRecordUrl(p2pPort, deviceSn, channelId,subtype,startTime, endTime,encryptMode,fileType,bindDeviceInfo)
                    } else {
                        p2pUrl =  Utils.buildDevRecordUrl(p2pPort, deviceSn, channelId,subtype,startTime, endTime,encryptMode,bindDeviceInfo)
                    }
                    LCLogger.d(tag, "LCSDK_PlayWindow p2pUrl : $p2pUrl")
                    handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 1, playReqTag, p2pUrl).sendToTarget()
                    return@sumbit
                } else {
                    handler.obtainMessage(LogEventStatus.getP2PPortFail.value, System.currentTimeMillis()).sendToTarget()
                }
            }

            // 请求 MTS
            handler.obtainMessage(LogEventStatus.getMTSUrlBegin.value, System.currentTimeMillis()).sendToTarget()

            val beginTime = System.currentTimeMillis()

            try {
                // 请求 MTS
                val rtspUrl: URLData?
                // requestId 不为空，pid 不为空
                requestId!!
                devicePid!!
                val task = GetRecordRestUrlTask(deviceSn, channelId, subtype,startTime,endTime,encryptMode,isOPT, context,isTls,requestId,severParameter,devicePid,bindDeviceInfo,iotManager,quic,fileType,false)
                rtspUrl = task.request()
                analysisData.apply {
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                // These are emptiness checks, as in getDevRecordExUrl and getRTUrl, so an empty
                // url string does not count as success here.
                if (rtspUrl != null && (!TextUtils.isEmpty(rtspUrl.url) || !TextUtils.isEmpty(rtspUrl.quic_url))) {
                    analysisData.apply {
                        mtsInfoStatCode = "0"
                    }
                    handler.obtainMessage(LogEventStatus.getMTSUrlOK.value, rtspUrl).sendToTarget()
                } else {
                    analysisData.apply {
                        mtsInfoStatCode = "-1"
                    }
                }
                // Same handling as in getDevRecordExUrl: a null result ends as "-101" with a null
                // obj, while an empty one is posted with status "-1".
                rtspUrl!!
                LCLogger.d(tag, "LCSDK_PlayWindow rtspUrl : " + rtspUrl.url)
                handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 0, playReqTag, rtspUrl).sendToTarget()
            } catch (e: Exception) {
                analysisData.apply {
                    mtsInfoStatCode = "-101"
                    val failText = if (TextUtils.isEmpty(e.message)) {
                        e.javaClass.simpleName
                    } else {
                        e.message ?: ""
                    }
                    failDesc = failText
                    generateUrlCost = System.currentTimeMillis() - beginTime
                }
                handler.obtainMessage(LogEventStatus.getMTSUrlFail.value, e.toString()).sendToTarget()
                handler.obtainMessage(if(isOPT==1)TYPE_PLAY_DEV_RECORD_DHHTTP else TYPE_PLAY_DEV_RECORD, 0, playReqTag, null).sendToTarget()
                e.printStackTrace()
            }

        }
    }

    /**
     * Obtains a NetSDK login handle on the executor and posts it as TYPE_PLAY_DH_RT, with arg1 =
     * the error number from Login.getErrNo and arg2 = playReqTag.
     */
    @JvmStatic
    fun getDHHandle(deviceSn: String?, channelId: Int, username: String?, passwd: String?, loginType: String?, playReqTag: Int, context: Long, handler: Handler, devP2PAk: String="", devP2PSk: String=""): Future<*> {
        return CustomExecutor.instance.sumbit {
            // With an empty passwd, both credentials are fetched from the server and the caller's
            // username is not used; pid is sent as "" and no binding info is passed.
            if(TextUtils.isEmpty(passwd)) {
                val response = getDHDevPassword(passwd ?: "",deviceSn ?: "","",channelId,playReqTag, handler)
                // If fetching fails, nothing is posted here beyond the password messages
                // getDHDevPassword already sent, so no TYPE_PLAY_DH_RT message arrives.
                if(response!=null) {
                    // The password and the username are each decoded with
                    // LCSDK_Utils.getEncryptIV() and deviceSn as arguments.
                    val password = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(),
                        response.devicePassword, deviceSn)
                    val u = StringUtils.decodeRTSPAuthString(LCSDK_Utils.getEncryptIV(), response.deviceUsername, deviceSn)

                    val netSDKHandler =
                        Login.getInstance().getNetSDKHandler(deviceSn, u, password, loginType, GETNETSDKHANDLE_TIMEOUT, context, devP2PAk, devP2PSk)
                    // errNo is read for deviceSn right after the handle call and travels in arg1
                    // whatever value the handle has.
                    val errNo = Login.getInstance().getErrNo(deviceSn)
                    LCLogger.d(tag, "PlayWindowUtils->getDHHandle.netSdkHandler is$netSDKHandler")
                    handler.obtainMessage(TYPE_PLAY_DH_RT, errNo, playReqTag, netSDKHandler).sendToTarget()
                }

            } else {
                // A non-empty passwd is used directly with the caller's username, without any
                // server request.
                val netSDKHandler =
                    Login.getInstance().getNetSDKHandler(deviceSn, username, passwd, loginType, GETNETSDKHANDLE_TIMEOUT, context, devP2PAk, devP2PSk)
                val errNo = Login.getInstance().getErrNo(deviceSn)
                LCLogger.d(tag, "PlayWindowUtils->getDHHandle.netSdkHandler is$netSDKHandler")
                handler.obtainMessage(TYPE_PLAY_DH_RT, errNo, playReqTag, netSDKHandler).sendToTarget()
            }
        }
    }
}
