/*
 * Runs one audio talk session at a time through a single shared AudioTalker, with entry points for
 * a direct URL, a net SDK handle, a handle key, a play token, and device addresses fetched over
 * DHHTTP or RTSP. The DHHTTP and RTSP starts save their arguments in mTalkParam, stamp a new mUUID
 * and ask TalkUtils for an address that comes back later as a Message to mHandler. mHandler then
 * builds the TalkerParam from mTalkParam and starts the talker. Results reach observers through
 * mListener, and isInterceptOnTalkResult can restart a failed session with the saved secondary
 * encrypt mode. Every public start method except startOPSDTalk first calls stopTalk(false), which
 * tears down the talker and zeroes mUUID.
 */
package com.lorreno.lcsdk

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.lc.lib.http.bean.IotManager
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.talk.listener.LCTalkListener
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.common.crypt.Encrypter
import com.lorreno.common.log.LCLogger
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lc_common.talk.AudioTalker
import com.lorreno.lc_common.talk.TalkerParam
import com.lorreno.lc_common.talk.VideoSampleCfg
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.Data.LCTalkConfig
import com.lorreno.lcsdk.Data.LogEvent
import com.lorreno.lcsdk.Data.TalkParameter
import com.lorreno.lcsdk.Data.URLData
import com.lorreno.lcsdk.login.Login
import com.lorreno.lcsdk.rest.CustomExecutor
import com.lorreno.lcsdk.utils.TalkUtils
import com.lorreno.lcsdk.utils.Utils
import com.lorreno.open_sdk.media.rest.GetAudioRtspUrlTask
import com.lorreno.open_sdk.media.rest.GetNetSDKHandlerTask
import com.lorreno.open_sdk.media.rest.GetPlayAudioAddressTask
import com.lorreno.open_sdk.media.rest.param.OPTalkerParam
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.open_sdk.utils.LCOpenSDKUtils as LCOpenSDK_Talk
import com.lorreno.opensdk.media.rest.RunnableRest
import com.lorreno.opensdk.utils.MD5Utils
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.jvm.JvmStatic

object LCSDK_Talk {
    /**
     * Log tag for most messages in this object. Some paths log under their own tags, such as
     * "startOPSDTalk" and "LOG_TALK_STEP".
     */
    private const val tag = "LCSDK_Talk----------------"
    /**
     * One talker instance serves every session. Each start path calls create on it with new
     * parameters, and stopTalk destroys it, so it is reused rather than replaced.
     */
    private val mAudioTalker by lazy { AudioTalker() }
    /**
     * Holds the arguments of the latest DHHTTP or RTSP start. mHandler reads them when the address
     * arrives, and the encrypt-mode retry reads them again, so they must be saved before TalkUtils
     * is asked for a URL.
     */
    private val mTalkParam by lazy { TalkParameter() }
    /**
     * Observer hub shared by every session. It is handed to the talker as its listener, and the
     * code here also calls it directly to report start, stop and result events.
     */
    internal val mListener by lazy { LCTalkListener() }
    /**
     * The voice-change settings mbStart, mscEffect and mscTsm outlive a session. They are
     * re-applied after each successful handle-key or address-based start, and mscEffect is also
     * recorded as voiceType when a talk stops or fails.
     */
    private var mbStart = false
    private var mscEffect = 0
    private var mscTsm = 0.0f
    /**
     * Remembered so that every path that creates the talker can re-apply the same software AEC
     * setting right after create.
     */
    internal var mIsEnableSoftwareAEC = false
    /**
     * Inserted as the LoginType value of the JSON login string that startDHTalk builds for
     * getNetSDKHandler.
     */
    var mLoginType = LCSDK_StatusCode.DHSTREAM_HANDLER_MODE.DHHANDLER_COMPAT
    /**
     * Set to 1, 3, 5 or 6 depending on the path that started the talk, and read only by
     * curStreamMode. stopTalk does not reset it, so after a stop it still holds the last path's
     * value.
     */
    private var mCurTalkProtocolType = 0
    /**
     * Request id copied into log events and analysis data. It stays an empty string until
     * setRequestId is called.
     */
    private var mRequestId = ""
    /**
     * Context id of the current DHHTTP or RTSP start, also passed to TalkUtils. stopTalk sets it
     * to 0, and mHandler drops address messages while it is 0.
     */
    var mUUID: Long = 0

    /**
     * Matches an optional minus sign followed by digits only, such as "-1" or "602019". mHandler
     * uses it to tell an error code from a URL.
     */
    private const val NUMBER_MATCHES = "^-?\\d+$"
    /**
     * Registers an observer on the shared hub, so it receives events from every later session.
     */
    fun addListener(observer: LCTalkObserver) {
        mListener.addObserver(observer)
    }

    fun deleteListener(observer: LCTalkObserver) {
        mListener.deleteObserver(observer)
    }

    /**
     * Forwarded straight to the talker, so reports go to this listener rather than through
     * mListener.
     */
    fun setReportListener(mReportListener: LCSDK_TalkReportListener) {
        mAudioTalker.setReportListener(mReportListener)
    }

    /**
     * Returns 0 when the last start path set protocol type 5 or 3, and -1 otherwise. That includes
     * types 1 and 6, and the initial 0 before any talk.
     */
    @JvmStatic
    val curStreamMode: Int
        get() {
            if (mCurTalkProtocolType == 5 || mCurTalkProtocolType == 3) {
                return 0
            }
            return -1
        }

    /**
     * Logs a Start event, stops any current talk without a stop callback, and then picks the path:
     * isOPT 1 goes to DHHTTP, any other value to RTSP. Both get a fresh LCBindDeviceInfo. The HTTP
     * path also gets wsseKey and a fixed isAssistInfo of false, and the RTSP path gets the
     * caller's isAssistInfo. The returned "0" only means the address request was sent; the real
     * outcome arrives later through the listener. "-2" means a required argument or the listener
     * was missing.
     */
    fun startTalk(deviceSn: String, channelId: Int, userName: String, psw: String, subType: Int, encryptMode: Int, PSK: String, forceMts: Boolean, deviceType: String, talkType: String, isOPT: Int, isShareLink: Int, isAudioEncode: Boolean, isTls: Boolean, sProxySeverParameter: ProxySeverParameter?, wsseKey: String, isAssistInfo: Boolean): String {
        mListener.onTalkLogMessage(LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.msg, mRequestId, 0, ""))
        stopTalk(false)
        return if (isOPT == 1) {
            startDHHttpTalk(deviceSn, channelId, LCBindDeviceInfo(),
                    userName, psw, subType, encryptMode, PSK, forceMts, deviceType, talkType,
                    isShareLink, isAudioEncode, isTls, sProxySeverParameter, wsseKey, false, null)
        } else {
            startRtspTalk(deviceSn, channelId,LCBindDeviceInfo(),
                    userName, psw, subType, encryptMode, PSK, forceMts, deviceType, talkType,
                    isAudioEncode, isTls, sProxySeverParameter, isAssistInfo)
        }
    }

    @JvmOverloads
    fun startMediaTalk(streamParam: LCSDK_TalkStreamParam, deviceSn: String, channelId: Int,
                       userName: String?, psw: String?, subType: Int,
                       PSK: String, forceMts: Boolean, deviceType: String, talkType: String,
                       isOPT: Int, isShareLink: Int,isAudioEncode: Boolean, isTls: Boolean,
                       proxySeverParameter: ProxySeverParameter?, wsseKey: String?,
                       isAssistInfo: Boolean, iotManager: IotManager? = null,
                       quic: String, talkConfig: LCTalkConfig,
                       videoSampleCfg: VideoSampleCfg?): String {
        // The Start event is logged before stopTalk, so the event uses the request id current at
        // this moment.
        mListener.onTalkLogMessage(LogEvent.getLogJson(LCSDK_StatusCode.LogEventStatus.Start.msg, mRequestId, 0, ""))
        stopTalk(false)

        return if (isOPT == 1) {
            startDHHttpTalk(streamParam, deviceSn, channelId,
                    userName, psw, subType, PSK, forceMts, deviceType, talkType,
                    isShareLink, isAudioEncode, isTls, proxySeverParameter, wsseKey,
                    false, streamParam.devicePid, iotManager, quic, talkConfig, videoSampleCfg)
        } else {
            startRtspTalk(streamParam, deviceSn, channelId,
                    userName, psw, subType, PSK, forceMts, deviceType, talkType,
                    isAudioEncode, isTls, proxySeverParameter, isAssistInfo, streamParam.devicePid,
                    talkConfig, iotManager)
        }
    }

    /**
     * Synchronous start from a ready talk URL. It returns "-2" if the URL or listener is missing.
     * Otherwise it creates the talker, applies the AEC flag, starts, and returns "0" when
     * startTalk returns 1 and "-1" for any other value. Unlike the address-based paths, it does
     * not re-apply the voice-change settings.
     */
    fun startTalk(url: String, encryptMode: Int, psk: String): String {
        stopTalk(false)
        if (Utils.checkNUll(url, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk error ! param is null or not set listener")
            return "-2"
        }
        LCLogger.d(tag, "LCSDK_Talk startTalk + url:" + url + "  isEncrypt" + encryptMode)
        val tp = TalkerParam(url, "", encryptMode, psk)
        // Fixed 8000 Hz, 16-bit sampling for this path, the same values mHandler uses for fetched
        // URLs.
        tp.setSampleRate(8000)
        tp.setSampleDepth(16)
        tp.setPackType(0) // 0 GA包前加长度标头
        tp.setEncodeType(14) // 设置语音对讲编码类型为G711A
        mAudioTalker.create(tp)
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.requestid = mRequestId
        // Protocol type 1 is set before startTalk runs, so curStreamMode reports -1 for this
        // session whether or not the start succeeds.
        mCurTalkProtocolType = 1
        val result = mAudioTalker.startTalk()
        return if (result != 1) {
            "-1"
        } else {
            "0"
        }
    }

    /**
     * Returns "0" as soon as the login is queued on CustomExecutor, or "-2" if deviceSn or the
     * listener is missing. The login, the talker creation and the result reports with source 3 all
     * happen later on the executor thread.
     */
    @JvmStatic
    fun startDHTalk(deviceSn: String, channelId: Int, isTalkWithChannel: Boolean, isAutoDecideParam: Boolean): String {
        stopTalk(false)
        if (Utils.checkNUll(deviceSn, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk playDHRTStream error! param is null")
            return "-2"
        }
        CustomExecutor.instance.sumbit {
            // The login JSON is built by string concatenation: deviceSn goes in as is, user and
            // password are empty, and mLoginType is the current connect mode.
            val netSdkHandler = Login.getInstance().getNetSDKHandler("{\"Sn\":\"" + deviceSn + "\",\"Type\":0, \"Port\":0,\"User\":\"\",\"Pwd\":\"\",\"LoginType\":" + mLoginType + "}", 15000, false)
            LCLogger.d(tag, "LCSDK_Talk netSdkHandler is : $netSdkHandler")
            // A handle of 0 means the login failed. In that branch the listener is attached before
            // "-1" is reported, because the talker may not yet have one after the earlier stop.
            if (netSdkHandler != 0L) {
                val tp = TalkerParam(netSdkHandler, isTalkWithChannel, channelId, isAutoDecideParam)
                // Sample rate, depth and encode type are all 0 in this path, while the other paths
                // use 8000, 16 and 14.
                tp.setSampleRate(0)
                tp.setSampleDepth(0)
                tp.setPackType(0) // 0 GA包前加长度标头
                tp.setEncodeType(0)
                // Protocol type 3 is set before create, so curStreamMode reports 0 for this
                // session even if the start later fails.
                mCurTalkProtocolType = 3
                mAudioTalker.create(tp)
                setSoftwareAecEnable(mIsEnableSoftwareAEC)
                mAudioTalker.setListener(mListener)
                mAudioTalker.analysisData.startTime()
                mAudioTalker.analysisData.requestid = mRequestId
                mAudioTalker.analysisData.cid = channelId.toString()
                mAudioTalker.analysisData.did = deviceSn
                val result = mAudioTalker.startTalk()
                // The talker reports its own result here: "0" when startTalk returned 1, otherwise
                // "-1", both with source 3.
                if (result != 1) {
                    mAudioTalker.onTalkResult("-1", 3)
                } else {
                    mAudioTalker.onTalkResult("0", 3)
                }
            } else {
                mAudioTalker.setListener(mListener)
                mAudioTalker.onTalkResult("-1", 3)
            }
        }
        return "0"
    }

    /**
     * Older DHHTTP start. It sets a new mUUID, checks its arguments, fills the analysis fields,
     * saves everything in mTalkParam, and asks TalkUtils for the talk URL, passing mHandler so the
     * URL comes back as a Message. It returns "0" before any address is known.
     */
    private fun startDHHttpTalk(sn: String, channelId: Int, bindDeviceInfo: LCBindDeviceInfo,  useReame: String?,
                                pwd: String?, subType: Int, encryptMode: Int, PSK: String, forceMts: Boolean,
                                deviceType: String?, talkType: String, isShareLink: Int, isAudioEncode: Boolean,
                                isTls: Boolean, proxySeverParameter: ProxySeverParameter?, wsseKey: String?,
                                isAssistInfo: Boolean, videoSampleCfg: VideoSampleCfg?): String {
        var userName = useReame
        var psw = pwd
        // mUUID is replaced before the null check, so a "-2" return still leaves the new non-zero
        // id in place.
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        if (Utils.checkNUll(sn, userName, psw, mListener)) {
            LCLogger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener")
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = sn
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId

        // The test looks at the original arguments. If either the user name or the password is
        // empty, both are replaced with the fixed defaults. For example, user "admin" with
        // password "" ends up using both default values.
        if (TextUtils.isEmpty(useReame) || TextUtils.isEmpty(pwd)) {
            userName = "lorreno"
            psw = "DEFAULT_DEVICE_PASSWORD"
        }
        LCLogger.d(tag, "startDHHttpTalk + deviceSn:" + sn + ",channelId:" + channelId + ",userName:" + userName + ",subType:" + subType + ",isEncrypt:" + encryptMode + ",forceMts:" + forceMts + ",deviceType:" + deviceType + ",talkType:" + talkType + ",context:" + mUUID + ",sharedLinkMode : " + isShareLink + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls)
        val deviceKey = "$sn+$channelId"
        // Any value other than 0 counts as a shared link. For example, both 1 and 2 give true.
        val isSharLink = if (isShareLink == 0) false else true
        // encryptMode is saved as the primary mode and 0 as the secondary one, as the play windows'
        // first overloads do, so a retry in isInterceptOnTalkResult switches to mode 0.
        mTalkParam.saveDHHTTPTalkParameter(sn, channelId, bindDeviceInfo, userName, psw, deviceType,
                talkType, subType, encryptMode, 0, PSK, forceMts, mUUID, isShareLink, isTls,
                mRequestId, isAudioEncode, wsseKey, proxySeverParameter, isAssistInfo,"",null,
                null,null, videoSampleCfg)
        // The caller's encryptMode and shared-link flag are passed directly. The newer overload
        // instead reads them back from mTalkParam after saving.
        TalkUtils.getDHHTTPTalkUrl(sn, channelId,bindDeviceInfo, subType, encryptMode, forceMts, deviceType,
                talkType, mUUID, mHandler, TalkUtils.TalkProType.DHHTTP, isSharLink, isAudioEncode, isTls
                , mRequestId, proxySeverParameter, mAudioTalker,  isAssistInfo,"",null,null)
        return "0"
    }

    /**
     * Newer DHHTTP start, used by startMediaTalk and by the encrypt-mode retry. Besides the older
     * overload's steps, it records pid, talk_type and talkConfig in the analysis data, saves both
     * encrypt modes from streamParam, and passes iotManager and quic to the URL request.
     */
    private fun startDHHttpTalk(streamParam: LCSDK_TalkStreamParam,deviceSn: String, channelId: Int,
                                useReame: String?, pwd: String?, subType: Int, PSK: String, forceMts: Boolean,
                                deviceType: String?, talkType: String, isShareLink: Int, isAudioEncode: Boolean,
                                isTls: Boolean, proxySeverParameter: ProxySeverParameter?, wsseKey: String?,
                                isAssistInfo: Boolean, devicePid: String, iotManager: IotManager?,
                                quic:String?, talkConfig: LCTalkConfig?, videoSampleCfg: VideoSampleCfg?
                                ): String {

        var userName = useReame
        var psw = pwd
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
            LCLogger.e(tag, "LCSDK_Talk startDHHttpTalk error ! param is null or not set listener")
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = deviceSn
        mAudioTalker.analysisData.pid = devicePid
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId
        mAudioTalker.analysisData.talk_type = talkType
        // The talk config is stored on the analysis data before the address request, so it is
        // attached even if the request fails.
        mAudioTalker.analysisData.talkConfig = talkConfig

        if (TextUtils.isEmpty(useReame) || TextUtils.isEmpty(pwd)) {
            userName = "lorreno"
            psw = "DEFAULT_DEVICE_PASSWORD"
        }
        LCLogger.d(tag, "startDHHttpTalk streamParam:$streamParam ," +
                "deviceSn:" + deviceSn + ",channelId:" + channelId + ",userName:" + userName
                + ",subType:" + subType
                + ",forceMts:" + forceMts + ",deviceType:" + deviceType + ",talkType:" +
                talkType + ",context:" + mUUID + ",sharedLinkMode : " + isShareLink
                + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls + " streamParam.terminalId:" + streamParam.terminalId)
        mTalkParam.saveDHHTTPTalkParameter(deviceSn, channelId,streamParam.bindDeviceInfo, userName, psw, deviceType,
                talkType, subType, streamParam.encryptMode_1, streamParam.encryptMode_2, PSK, forceMts, mUUID, isShareLink, isTls,
                mRequestId, isAudioEncode, wsseKey, proxySeverParameter, isAssistInfo,devicePid,iotManager, quic,talkConfig,videoSampleCfg)
        // The terminal id is set on mTalkParam separately after the save call, and it must be
        // there before the address arrives, because mHandler passes it into the TalkerParam.
        mTalkParam.setTerminalId(streamParam.terminalId)
        // The encrypt mode and shared-link flag are read back from mTalkParam. The URL request
        // therefore uses exactly what was saved, which matters during a retry that has just
        // switched modes.
        TalkUtils.getDHHTTPTalkUrl(deviceSn, channelId, streamParam.bindDeviceInfo, subType, mTalkParam.encryptMode,
                forceMts, deviceType, talkType, mUUID, mHandler, TalkUtils.TalkProType.DHHTTP, mTalkParam.isSharedLink, isAudioEncode, isTls
                , mRequestId, proxySeverParameter, mAudioTalker, isAssistInfo,devicePid,iotManager,quic)
        return "0"
    }

    /**
     * Older RTSP start. It follows the same steps as the DHHTTP one: new mUUID, argument check,
     * analysis fields, default credentials, save, then an asynchronous address request through
     * TalkUtils.getRTSPTalkUrl, answered later on mHandler.
     */
    private fun startRtspTalk(sn: String, channelId: Int, bindDeviceInfo: LCBindDeviceInfo, useReame: String?,
                              pwd: String?, subType: Int, encryptMode: Int, PSK: String, forceMts: Boolean,
                              deviceType: String, talkType: String, isAudioEncode: Boolean, isTls: Boolean,
                              proxySeverParameter: ProxySeverParameter?, isAssistInfo: Boolean): String {
        var userName = useReame
        var psw = pwd
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        if (Utils.checkNUll(sn, userName, psw, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener")
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = sn
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId

        if (TextUtils.isEmpty(useReame) || TextUtils.isEmpty(pwd)) {
            userName = "lorreno"
            psw = "DEFAULT_DEVICE_PASSWORD"
        }

        LCLogger.d(tag, "startRtspTalk + deviceSn:" + sn + ",channelId:" + channelId + ",userName:" + userName + ",subType:" + subType + ",isEncrypt:" + encryptMode + ",forceMts:" + forceMts + ",deviceType:" + deviceType + ",talkType:" + talkType + ",context:" + mUUID + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls)
        // The RTSP save takes a single encrypt mode. The pid, config and IoT arguments are left
        // empty or null here.
        mTalkParam.saveRTSPTalkParameter(sn, channelId, bindDeviceInfo, userName, psw, deviceType, talkType, isAudioEncode, subType, encryptMode, PSK, forceMts, mUUID, isTls, mRequestId, isAssistInfo,"",null,null)
        TalkUtils.getRTSPTalkUrl(sn, channelId, bindDeviceInfo, subType, encryptMode, forceMts,
                deviceType, talkType, mUUID, mHandler, isAudioEncode, isTls
                , mRequestId, proxySeverParameter, mAudioTalker, isAssistInfo,"",null)
        return "0"
    }

    /**
     * Newer RTSP start, used by startMediaTalk and by the retry when isOPT is false. Only
     * streamParam.encryptMode_1 is saved and sent to the URL request.
     */
    private fun startRtspTalk(streamParam: LCSDK_TalkStreamParam, deviceSn: String, channelId: Int,
                              useReame: String?, pwd: String?, subType: Int,  psk: String, forceMts: Boolean,
                              deviceType: String, talkType: String, isAudioEncode: Boolean, isTls: Boolean,
                              proxySeverParameter: ProxySeverParameter?, isAssistInfo: Boolean,
                              devicePid: String, talkConfig: LCTalkConfig?,
                              iotManager: IotManager?): String {
        var userName = useReame
        var psw = pwd
        mUUID = Utils.generateUUID()
        LCLogger.d("LOG_TALK_STEP", mUUID.toString() + "_TalkBegin_" + System.currentTimeMillis())

        if (Utils.checkNUll(deviceSn, userName, psw, mListener)) {
            LCLogger.d(tag, "LCSDK_Talk startTalk error ! param is null or not set listener")
            return "-2"
        }

        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = channelId.toString()
        mAudioTalker.analysisData.did = deviceSn
        mAudioTalker.analysisData.pid = devicePid
        mAudioTalker.analysisData.shareLink = 0
        mAudioTalker.analysisData.requestid = mRequestId
        mAudioTalker.analysisData.talk_type = talkType
        mAudioTalker.analysisData.talkConfig = talkConfig

        if (TextUtils.isEmpty(useReame) || TextUtils.isEmpty(pwd)) {
            userName = "lorreno"
            psw = "DEFAULT_DEVICE_PASSWORD"
        }

        LCLogger.d(tag, "startRtspTalk + deviceSn:" + deviceSn + ",channelId:" + channelId + ",userName:" + userName + ",subType:" + subType + ",isEncrypt:" + streamParam.encryptMode_1 + ",forceMts:" + forceMts + ",deviceType:" + deviceType + ",talkType:" + talkType + ",context:" + mUUID + " isAudioEncode: " + isAudioEncode + " isTls :" + isTls)
        mTalkParam.saveRTSPTalkParameter(deviceSn, channelId, streamParam.bindDeviceInfo, userName, psw, deviceType,
                talkType, isAudioEncode, subType, streamParam.encryptMode_1, psk, forceMts, mUUID, isTls,
                mRequestId, isAssistInfo,devicePid,talkConfig,iotManager)
        // As in the DHHTTP overload, the terminal id must be on mTalkParam before mHandler builds
        // the RTSP TalkerParam.
        mTalkParam.setTerminalId(streamParam.terminalId)
        TalkUtils.getRTSPTalkUrl(deviceSn,channelId,streamParam.bindDeviceInfo, subType, streamParam.encryptMode_1, forceMts,
                deviceType, talkType, mUUID, mHandler,isAudioEncode, isTls, mRequestId,
                proxySeverParameter, mAudioTalker, isAssistInfo,devicePid,iotManager)
        return "0"
    }

    /**
     * Starts a talk from an open-platform play token. It returns nothing and does not stop a
     * running talk. All the work runs as a RunnableRest task, and every outcome reaches observers
     * only through onTalkResult. The token is turned into a device record whose abilities choose
     * between two branches: a net SDK handle, or an address fetch followed by a choice of link
     * type and a derived shared password.
     */
    fun startOPSDTalk(did: String, cid: Int, pid: String, accessToken: String, playToken: String, playTokenKey: String, psk: String, talkType: String, videoSampleCfg: VideoSampleCfg?) {
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.cid = cid.toString()
        mAudioTalker.analysisData.did = did
        mAudioTalker.analysisData.pid = pid
        RunnableRest.addTask(object : RunnableRest() {
            override fun run(thread: Long) {
                // Nullable: the store has no key for a token whose key was never fetched, and
                // playTokenToObject then gives null, reported as "-1003".
                var key: String? = playTokenKey
                if (TextUtils.isEmpty(key)) {
                    key = LCOpenSDK_Strore.getInstance().getKey(accessToken)
                }
                LCLogger.d("playOPSDStream", "----------------key:***")
                // If the key is still empty, playTokenToObject gets null or an empty string as its
                // key.
                val device = LCOpenSDKDeviceInfoUtil.playTokenToObject(playToken, did, key)
                if (device == null) {
                    mListener.onTalkResult("-1003", 99)
                    return
                }
                // The caller's pid overrides the product id parsed from the token.
                device.productId = pid
                var isNvr = false
                // The NVR record is used only when the talk link is "NVR" and that record is
                // present. Abilities and platform are then read from it instead of from the device
                // itself.
                if (device.talkLink == "NVR" && device.nvrDeviceInfo != null) {
                    isNvr = true
                }
                val ability = if (isNvr) device.nvrDeviceInfo.ability else device.ability
                val platForm = if (isNvr) device.nvrDeviceInfo.platForm else device.platForm
                LCLogger.d("startOPSDTalk", "PlayTalk PlayTalkRunnable...$device")
                //设置加密
                if (device.streamInfo != null) {
                    if (ability.contains("HSEncrypt")) {
                        device.streamInfo.encrypt = "1"
                        device.isEncrypt = true
                    } else {
                        device.isEncrypt = false
                    }

                    if (LCOpenSDK_Talk.hasOneOfAbilitys(ability, "TSV1", "TSV2")) {
                        device.streamInfo.type = "RTSV1"
                        device.streamInfo.encrypt = "2"
                    }

                    if (ability.contains("TCM")) {
                        device.streamInfo.encrypt = "3"
                    }

                    // A real channel is used only for an NVR catalog with cid other than -1. For
                    // example, NVR with cid 2 gives deviceType "channel" and channelId "2", while
                    // cid -1 gives "device" and "-1".
                    if (device.deviceCatalog == "NVR" && cid != -1) {
                        device.streamInfo.deviceType = "channel"
                        device.streamInfo.channelId = cid.toString() + ""
                    } else {
                        device.streamInfo.deviceType = "device"
                        device.streamInfo.channelId = "-1"
                    }
                    device.streamInfo.streamId = "5"
                }
                // Net SDK branch. A handle of 0 reports "-1". Otherwise startTalk,
                // startSampleAudio and playSound run in that order, and each failure reports "-1"
                // without stopping the later steps. A successful startTalk reports "0" at once, so
                // observers can receive "0" followed by "-1".
                if (device.isEasy4ipDevice) {
                    LCLogger.d("startOPSDTalk", "netsdk talk...")
                    val optHandle = GetNetSDKHandlerTask(did).request()
                    LCLogger.d("startOPSDTalk", "handle：$optHandle")
                    if (optHandle == 0L) {
                        mAudioTalker.analysisData.failDesc="code is -1"
                        mListener.onTalkResult("-1", 99)
                        return
                    }
                     var talkParams = OPTalkerParam(optHandle, false, 0, true)
                    talkParams.setSampleDepth(16)
                    talkParams.setPackType(0) // 0 GA包前加长度标头
                    talkParams.setEncodeType(14) // 设置语音对讲编码类型为G711A
                    try {
                        mAudioTalker.create(talkParams.toJsonString())
                        mAudioTalker.setListener(mListener)
                        initAceDebugSavePath()
                        setSoftwareAecEnable(mIsEnableSoftwareAEC)
                        if (mAudioTalker.startTalk() == 1) {
                            mListener.onTalkResult("0", 3)
                        } else {
                            mAudioTalker.analysisData.failDesc="code is -1"
                            mListener.onTalkResult("-1", 99)
                        }
                        if (mAudioTalker.startSampleAudio() == 1) {
                        } else {
                            mAudioTalker.analysisData.failDesc="code is -1"
                            mListener.onTalkResult("-1", 99)
                        }
                        if (mAudioTalker.playSound() == 1) {
                        } else {
                            mAudioTalker.analysisData.failDesc="code is -1"
                            mListener.onTalkResult("-1", 99)
                        }
                    } catch (e: Exception) {
                        LCLogger.e("startOPSDTalk", e.toString())
                        mAudioTalker.analysisData.failDesc="code is -1"
                        mListener.onTalkResult("-1", 99)
                    }
                } else {
                    // The link type starts as "first", and "TSVS" on a non-NVR device makes it
                    // "second". The next block can then override this choice.
                    var linkType = "first"
                    if (ability.contains("TSVS") && device.deviceCatalog != "NVR") {
                        linkType = "second"
                    }
                    LCLogger.e("startOPSDTalk", "000000000linkType: $linkType")
                    var isOptHandleOK = false
                    //如果非IOT设备，检测两路流标记
                    if ((ability.contains("RTSV1") || ability.contains("RTSV2"))
                            && (!ability.contains("TSVO"))) {
                        // The handle key is did + "+" + channel, with cid -1 mapped to 0. For
                        // example, did "X" with cid -1 gives "X+0". The second link is chosen only
                        // when the device has TSV1/TSV2 and the native layer reports that handle
                        // as ready.
                        val handleKey = did + "+" + if (cid == -1) 0 else cid
                        isOptHandleOK = NativeShareLink.isOptHandleOK(handleKey)
                        if (LCOpenSDK_Talk.hasOneOfAbilitys(ability, "TSV1", "TSV2")
                                && isOptHandleOK) {
                            linkType = "second"
                        } else {
                            linkType = "first"
                        }
                    }
                    LCLogger.e("startOPSDTalk", "1111111linkType: " + linkType + "  ,talkType:" + talkType)
                    // The mode becomes 1 for encrypted devices, and TCM forces 3 over any earlier
                    // value.
                    var encryptModel = 0
                    if (device.isEncrypt || device.isEasy4ipDevice) {
                        encryptModel = 1
                    }
                    if (ability.contains("TCM")) {
                        encryptModel = 3
                    }
                    var rtspAddress: String? = ""
                    var isApiOk = true
                    var errorCodes: String = ""
                    // A talk address is fetched only for the first link, where the second link
                    // reuses a handle. The request counts as successful only when its error code
                    // is exactly "0". A null code becomes "", which counts as a failure.
                    if (linkType != "second") {
                        if (device.streamInfo != null) {
                            var url = device.streamInfo.streamAddr
                            val apiTime = System.currentTimeMillis()
                            // With stream info, the server parameters come from the token's stream
                            // address and GetAudioRtspUrlTask resolves the address.
                            var params = RunnableRest.createServerParam(url)
                            var ao = GetAudioRtspUrlTask(device, accessToken, did, params, linkType, talkType, isNvr)
                            rtspAddress = ao.request()
                            errorCodes = ao.mErrorCode ?: ""
                            if ("0" == errorCodes) {
                                isApiOk = true
                            } else {
                                isApiOk = false
                            }
                            mAudioTalker.analysisData.apicost = System.currentTimeMillis() - apiTime
                        } else {
                            LCLogger.e("startOPSDTalk", "11111111111111")
                            // Without stream info, a path is built instead. For example, an
                            // encrypted device on cid 2 with TCM gives "/talk/encrypt/2/TCM", and
                            // an unencrypted one with cid -1 gives "/talk".
                            var url = "/talk"
                            if (device.isEncrypt) {
                                url = "/talk/encrypt"
                            }
                            if (-1 != cid) {
                                url += "/$cid"
                            }
                            if (ability.contains("TCM")) {
                                url += "/TCM"
                            }
                            val apiTime = System.currentTimeMillis()
                            val ao = GetPlayAudioAddressTask(device, url, accessToken, did, false, linkType, talkType, device.productId, isNvr)
                            rtspAddress = ao.request()
                            errorCodes = ao.mErrorCode ?: ""
                            if ("0" == errorCodes) {
                                isApiOk = true
                            } else {
                                isApiOk = false
                            }
                            mAudioTalker.analysisData.apicost = System.currentTimeMillis() - apiTime
                        }
                        // If the task has been flagged to stop during the request, it returns here
                        // without reporting anything to the listener.
                        if (RunnableRest.getBreakPoint(thread)) {
                            return
                        }
                        if (!isApiOk) {
                            LCLogger.e("startOPSDTalk", "get talk address failed")
                            mAudioTalker.analysisData.failDesc="code is $errorCodes"
                            mListener.onTalkResult(errorCodes, 99)
                            return
                        }
                    }
                    // A first link can pass the API check and still have a null address. In that
                    // case the stored error code is reported and the task ends.
                    if (linkType == "first" && rtspAddress == null) {
                        LCLogger.e("startOPSDTalk", "talk routing unshared link, but the rtspAddress == null !!!")
                        mAudioTalker.analysisData.failDesc="code is $errorCodes"
                        mListener.onTalkResult(errorCodes, 99)
                        return
                    }
                    //转写secret(Psk)
                    var sharedPwd: String? = ""
                    // For platform 2, the lowercase MD5 of psk goes through
                    // Encrypter.computeSecretKey into a 1024-byte buffer. keyLength[0] holds the
                    // length to copy, and those bytes are decoded as UTF-8 to form the shared
                    // password. If NoSuchAlgorithmException is thrown, the password stays "".
                    if (platForm == 2) {
                        try {
                            val md5Str = MD5Utils.getMD5(psk).lowercase(Locale.getDefault())
                            val encrypter = Encrypter()
                            encrypter.initEncrypter(0)
                            val secretKey = ByteArray(1024)
                            val keyLength = intArrayOf(1024)
                            // A failure here reports "-1" to the listener and returns.
                            val isComputed = try {
                                encrypter.computeSecretKey(md5Str, secretKey, keyLength)
                            } catch (e: Exception) {
                                false
                            } finally {
                                // destroyEncrypter runs in finally, so the encrypter is released
                                // whether the computation returns, fails or throws.
                                encrypter.destroyEncrypter()
                            }
                            if (isComputed == false) {
                                LCLogger.e("key", "computeSecretKey failed")
                                mAudioTalker.analysisData.failDesc="code is -1"
                                mListener.onTalkResult("-1", 99)
                                return
                            }
                            val output = ByteArray(keyLength[0])
                            System.arraycopy(secretKey, 0, output, 0, keyLength[0])
                            sharedPwd = String(output, Charsets.UTF_8)
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        }
                    } else if (platForm == 3 || platForm == 4) {
                        if (device.encryptMode == 1) {
                            try {
                                sharedPwd = MD5Utils.getMD5(psk).lowercase(Locale.getDefault())
                            } catch (e: NoSuchAlgorithmException) {
                                e.printStackTrace()
                            }
                        } else {
                            sharedPwd = did
                        }
                    }
                    val talkParams: OPTalkerParam
                    // The second link is marked shared with protocol "DHSP". Without a sample
                    // config the talk type is fixed to "talk". With one, the caller's talkType is
                    // used and the config is copied field by field into a new VideoSampleCfg.
                    if (linkType == "second") {//开启了二路流的情况
                        val handleKey = did + "+" + if (cid == -1) 0 else cid

                        mAudioTalker.analysisData.shareLink = 1
                        mAudioTalker.analysisData.streamProtocol = "DHSP"
                        if (videoSampleCfg == null) {
                            talkParams = OPTalkerParam("", encryptModel, sharedPwd, device.devLoginName, device.devLoginPassword,
                                    2, handleKey, if (isNvr) device.nvrDeviceInfo.tlsEnable else device.isTlsEnable, "", did, "", "talk")
                        } else {
                            val cfg = VideoSampleCfg(videoSampleCfg.width, videoSampleCfg.height,
                                    videoSampleCfg.I_frame_interval, videoSampleCfg.encodeType, videoSampleCfg.frameRate, videoSampleCfg.cameraStatus)
                            talkParams = OPTalkerParam("", encryptModel, sharedPwd, device.devLoginName, device.devLoginPassword,
                                    2, handleKey, if (isNvr) device.nvrDeviceInfo.tlsEnable else device.isTlsEnable, "", did, "", talkType, "", cfg)
                        }
                    } else {
                        // First link: devices with TSV1/TSV2 use the DHSP constructor, which takes
                        // a leading true. All others are tagged "RTSP". Both variants get the
                        // fetched address.
                        mAudioTalker.analysisData.shareLink = 0
                        //内部链接
                        if (LCOpenSDK_Talk.hasOneOfAbilitys(ability, "TSV1", "TSV2")) {
                            mAudioTalker.analysisData.streamProtocol = "DHSP"
                            talkParams = OPTalkerParam(true, rtspAddress, encryptModel, sharedPwd, did, device.devLoginName, device.devLoginPassword, if (isNvr) device.nvrDeviceInfo.tlsEnable else device.isTlsEnable)
                        } else {
                            mAudioTalker.analysisData.streamProtocol = "RTSP"
                            talkParams = OPTalkerParam(rtspAddress, encryptModel, sharedPwd, did, device.devLoginName, device.devLoginPassword, if (isNvr) device.nvrDeviceInfo.tlsEnable else device.isTlsEnable)
                        }
                    }
                    talkParams.setSampleDepth(16)
                    talkParams.setPackType(0)
                    talkParams.setEncodeType(14) // 设置语音对讲编码类型为G711A
                    try {
                        LCLogger.d("startOPSDTalk", "startTalk  mTalkParam:" + talkParams.toJsonString())
                        mAudioTalker.create(talkParams.toJsonString())
                        mAudioTalker.setListener(mListener)
                        initAceDebugSavePath()
                        setSoftwareAecEnable(mIsEnableSoftwareAEC)
                        // A failed startTalk reports "-2000" but sampling and playback are still
                        // attempted. The result of startSampleAudio is not checked, and a failed
                        // playSound reports "-4000". This branch itself never reports a success
                        // code.
                        val result = mAudioTalker.startTalk()
                        if (result != 1) {
                            LCLogger.e("startOPSDTalk", "startTalk  error")
                            mAudioTalker.analysisData.failDesc="code is -2000"
                            mListener.onTalkResult("-2000", 99)
                        }

                        mAudioTalker.startSampleAudio()
                        val resultPlay = mAudioTalker.playSound()
                        if (resultPlay != 1) {
                            LCLogger.e("startOPSDTalk", "playSound  error")
                            mAudioTalker.analysisData.failDesc="code is -4000"
                            mListener.onTalkResult("-4000", 99)
                        }
                    } catch (e: Exception) {
                        LCLogger.e("startOPSDTalk", e.toString())
                        mAudioTalker.analysisData.failDesc="code is -5000"
                        mListener.onTalkResult("-5000", 99)
                    }
                }
            }
        }, mAudioTalker.talkHandle.toString() + " talk", 1, 0)
    }

    /**
     * 通过句柄key复用已有链接开启对讲
     * @param handleKey 句柄key
     * @return "0" 成功，"-1" 失败
     */
    @JvmStatic
    fun startTalkByHandleKey(handleKey: String?,
                             talkType: String, did:String,cid: String,pid: String,
                             talkConfig: LCTalkConfig, terminalId:String, videoSampleCfg: VideoSampleCfg?): String {
        // Reuses an existing connection identified by handleKey. A null or empty key reports "-1"
        // with source 5 and returns "-1". Otherwise it creates the talker with the first
        // TalkerParam argument 2, marks the analysis data as a shared link, sets protocol type 6,
        // and starts synchronously. On success the saved voice-change settings are re-applied.
        stopTalk(false)
        if (handleKey == null || handleKey.length == 0) {
            LCLogger.e(tag, "startDHHttpTalkByHandleKey: ! handleKey  is not right")
            mListener.onTalkResult("-1", 5)
            return "-1"
        }
        val talkParam = TalkerParam(2,
                handleKey, talkType,terminalId, videoSampleCfg)
        mAudioTalker.create(talkParam)
        initAceDebugSavePath()
        setSoftwareAecEnable(mIsEnableSoftwareAEC)
        mAudioTalker.setListener(mListener)
        mAudioTalker.analysisData.startTime()
        mAudioTalker.analysisData.pid = pid
        mAudioTalker.analysisData.did = did
        mAudioTalker.analysisData.cid = cid
        mAudioTalker.analysisData.shareLink = 1
        mAudioTalker.analysisData.isPullStreamByHandle = false
        mAudioTalker.analysisData.requestid = mRequestId
        mAudioTalker.analysisData.talkConfig = talkConfig
        // initAceDebugSavePath is called a second time here, after the analysis fields are set.
        initAceDebugSavePath()
        mCurTalkProtocolType = 6
        LCLogger.d(tag, "startDHHttpTalkByHandleKey: ! handleKey : $handleKey  talkType : $talkType")
        val result = mAudioTalker.startTalk()
        return if (result != 1) {
            // The failure is also pushed through the talker's onTalkResult with source 99, so
            // observers hear of it as well as the caller.
            mAudioTalker.onTalkResult("-1", 99)
            "-1"
        } else {
            // The current effect is passed as both the new and the old value, which re-applies the
            // settings unchanged.
            setSpeechChangeInside(mscEffect)
            "0"
        }
    }

    /**
     * With the default true, observers get mListener.stopTalk first. Internal callers pass false
     * to tear down silently before a new start. The analysis data is marked with eventType 1 and
     * the current effect, and then the talker is stopped and destroyed, in that order.
     */
    @JvmStatic
    @JvmOverloads
    fun stopTalk(isCallback: Boolean = true) {
        if (isCallback) {
            mListener.stopTalk()
        }
        LCLogger.d(tag, "stopTalk isCallback:$isCallback")
        mAudioTalker.analysisData.eventType = 1
        mAudioTalker.analysisData.voiceType = mscEffect
        mAudioTalker.stopTalk()
        mAudioTalker.destroy()
        // Every start path sets a new mUUID; 0 tells mHandler that an address still to come
        // belongs to a stopped talk.
        mUUID = 0
    }

    /**
     * The following methods pass straight through to the current talker and return its result
     * unchanged.
     */
    fun playSound(): Int {
        return mAudioTalker.playSound()
    }

    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return mAudioTalker.pushMediaData(type, data, softEncode)
    }

    fun enableTalkVideo(isEnable: Boolean): Boolean {
        return mAudioTalker.enableTalkVideo(isEnable)
    }

    fun enableTalkMute(isEnable: Boolean): Boolean {
        return mAudioTalker.enableTalkMute(isEnable)
    }

    @JvmStatic
    fun stopSound(): Int {
        return mAudioTalker.stopSound()
    }

    fun startSampleAudio(): Int {
        return mAudioTalker.startSampleAudio()
    }

    @JvmStatic
    fun stopSampleAudio(): Int {
        return mAudioTalker.stopSampleAudio()
    }

    /**
     * Asks the native share-link layer about the key with the extra argument 1. startOPSDTalk
     * instead calls the one-argument isOptHandleOK.
     */
    @JvmStatic
    fun isOptHandleOK(handleKey: String?): Boolean {
        return NativeShareLink.isOptHandleOKEx(handleKey, 1)
    }

    fun setAudioRecScaling(ratio: Float): Boolean {
        return mAudioTalker.setAudioRecScaling(ratio)
    }

    /**
     * 设置变声属性
     * @param bStart 是否变声
     * @param scEffect 变声类型
     * @param scTsm 语速参数
     * @return boolean
     */
    @JvmStatic
    fun setSpeechChange(bStart: Boolean, scEffect: Int, scTsm: Float): Boolean {
        // The previous effect is captured before it is overwritten, because the talker receives
        // both. For example, switching from effect 0 to 2 sends new 2 with old 0. The values are
        // kept and re-applied after later successful starts.
        val oldScEffect = mscEffect
        mbStart = bStart
        mscEffect = scEffect
        mscTsm = scTsm
        return setSpeechChangeInside(oldScEffect)
    }

    /**
     * The flag is stored first, so talkers created later get the same setting even if this call's
     * forward to the current talker fails.
     */
    fun setSoftwareAecEnable(isEnable: Boolean): Boolean {
        mIsEnableSoftwareAEC = isEnable
        return mAudioTalker.setSoftWareAecEnable(isEnable)
    }

    /**
     * Only read when startDHTalk builds its login JSON, so it affects later calls, not a login
     * already queued.
     */
    fun setDHPlayerConnectMode(code: LCSDK_StatusCode.DHSTREAM_HANDLER_MODE) {
        mLoginType = code
    }

    private fun setSpeechChangeInside(scEffectOld: Int): Boolean {
        return mAudioTalker.setSpeechChange(mbStart, mscEffect, mscTsm, scEffectOld)
    }

    /**
     * Set this before starting, because the start paths copy mRequestId into the analysis data and
     * log events.
     */
    @JvmStatic
    fun setRequestId(requestId: String) {
        mRequestId = requestId
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this object. That thread must have a Looper, and every address message and retry runs on it.
     * Messages fall into two kinds: log events, whose what is at least LogEventStatus.Start.value,
     * and talk addresses below that value.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The message's what value is matched to its status text, with "" if no status
            // matches. A Long obj is used as the timestamp, a String obj as the error code, and a
            // URLData obj logs timings and fills sslcost and apicost, then returns.
            if (msg.what >= LCSDK_StatusCode.LogEventStatus.Start.value) {
                var msgStatus = ""
                for (status in LCSDK_StatusCode.LogEventStatus.values()) {
                    if (status.value == msg.what) {
                        msgStatus = status.msg
                        break
                    }
                }
                var ts2 = System.currentTimeMillis()
                var errorCode: String? = null
                if (null != msg.obj) {
                    if (msg.obj is Long) {
                        ts2 = msg.obj as Long
                    } else if (msg.obj is String) {
                        errorCode = msg.obj as String
                    } else if (msg.obj is URLData) {
                        val time = (msg.obj as URLData).currentTime
                        mAudioTalker.onTalkLogMessage(LogEvent.getLogJson(msgStatus, mRequestId, time, null, (msg.obj as URLData).sslTime, (msg.obj as URLData).totalTime))
                        mAudioTalker.analysisData.sslcost = (msg.obj as URLData).sslTime
                        mAudioTalker.analysisData.apicost = (msg.obj as URLData).totalTime
                        return
                    }
                }
                mAudioTalker.onTalkLogMessage(LogEvent.getLogJson(msgStatus, mRequestId, ts2, errorCode))
                return
            }
            // Address messages that arrive after stopTalk are dropped, because mUUID is 0 then.
            if (mUUID == 0L) return
            var urlData: URLData? = null
            var url: String? = null
            var urlPro: String? = null
            var urlV6: String? = null
            var urlProV6: String? = null
            // URLData supplies plain, QUIC, IPv6 and QUIC-IPv6 URLs. A String obj supplies only
            // the plain URL, and any other obj leaves url null.
            if (msg.obj is URLData) {
                urlData = msg.obj as URLData
                url = urlData.url
                urlPro = urlData.quic_url
                urlV6 = urlData.urlV6
                urlProV6 = urlData.quic_urlV6
            } else {
                if (msg.obj is String) {
                    url = msg.obj as String
                }
            }
            if (url != null) {
                // A purely numeric "URL" is an error code from the address request. It is
                // forwarded as the result with source 99. For example, "404000" reaches observers
                // as is, and isInterceptOnTalkResult may then retry.
                if (Regex(NUMBER_MATCHES).matches(url)) {
                    mAudioTalker.onTalkResult(url, 99)
                    return
                } else {
                    LCLogger.d(tag, "talk type:" + msg.arg1 + "  " + mTalkParam.terminalId)
                    // msg.arg1 holds a TalkProType ordinal. The RTSP variant uses only the plain
                    // and IPv6 URLs. The DHHTTP variant also takes the QUIC URLs, the shared-link
                    // mode, the handle key, wsseKey and the video config saved in mTalkParam.
                    if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {
                        val talkParams = TalkerParam(url, urlV6, mTalkParam.encryptMode, mTalkParam.psk,
                                mTalkParam.userName, mTalkParam.psw, mTalkParam.isTls,
                                mTalkParam.requestId, mTalkParam.terminalId, mTalkParam.deviceSn)
                        talkParams.setSampleRate(8000)
                        talkParams.setSampleDepth(16)
                        talkParams.setPackType(0)
                        talkParams.setEncodeType(14)
                        mAudioTalker.create(talkParams)
                    } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {
                        val talkParams = TalkerParam(url, urlPro, urlV6, urlProV6, mTalkParam.encryptMode,
                                mTalkParam.psk, mTalkParam.userName, mTalkParam.psw,
                                mTalkParam.sharedLinkMode, mTalkParam.handleKey, mTalkParam.isTls,
                                mTalkParam.requestId, mTalkParam.deviceSn, mTalkParam.wsseKey,
                                mTalkParam.terminalId,mTalkParam.videoSampleCfg)
                        talkParams.setSampleRate(8000)
                        talkParams.setSampleDepth(16)
                        talkParams.setPackType(0) // 0 GA包前加长度标头
                        talkParams.setEncodeType(14) // 设置语音对讲编码类型为G711A
                        mAudioTalker.create(talkParams)
                    }
                    initAceDebugSavePath()
                    // what 0 sets the protocol type from the path: 1 for RTSP and 6 for DHHTTP.
                    // Any other address message sets 5, which curStreamMode reports as 0.
                    if (msg.what == 0) {
                        if (msg.arg1 == TalkUtils.TalkProType.RTSP.ordinal) {
                            mCurTalkProtocolType = 1
                        } else if (msg.arg1 == TalkUtils.TalkProType.DHHTTP.ordinal) {
                            mCurTalkProtocolType = 6
                        }
                    } else {
                        mCurTalkProtocolType = 5
                    }
                    mAudioTalker.setListener(mListener)
                    setSoftwareAecEnable(mIsEnableSoftwareAEC)
                    val result = mAudioTalker.startTalk()

                    // After a successful start the saved voice-change settings are re-applied. A
                    // failed start reports "-1" with source 99.
                    if (result == 1) {
                        setSpeechChangeInside(mscEffect)
                    } else {
                        mAudioTalker.onTalkResult("-1", 99)
                    }
                }
            } else {
                // A message with no usable URL is reported as "-1".
                mAudioTalker.onTalkResult("-1", 99)
            }
        }
    }

    /**
     * Intercept onTalkResult method
     *
     * @return true if the result is handled by restarting the talk with the secondary encrypt mode;
     * false if the normal flow goes on
     */
    @JvmStatic
    fun isInterceptOnTalkResult(code: String, resultSource: Int): Boolean {
        // Six codes trigger a retry here, but only while the saved primary encrypt mode is 4. The
        // talk is then restarted with the secondary mode, posted to mHandler, and true is returned,
        // so the caller should treat the result as handled. Any other code, or any other mode,
        // falls through to the normal flow and returns false.
        if (("130000" == code || "120000" == code
                        || "602019" == code || "602017" == code
                        || "404000" == code || "1" == code) && mTalkParam.encryptMode == 4) {
            // The restart is posted to mHandler, so this method returns true before the new attempt
            // has begun.
            mHandler.post(Runnable {
                // stopTalk zeroes mUUID, and the restart below then generates a fresh one, so
                // stale address messages from the failed attempt are still dropped.
                stopTalk(false)
                val streamParam = LCSDK_TalkStreamParam()
                // The saved secondary mode becomes the current one before streamParam is filled.
                // The restart therefore saves and requests with that mode, and
                // getCurrentEncryptMode reports it afterwards.
                mTalkParam.useSecondaryEncryptMode()
                streamParam.encryptMode_1 = mTalkParam.encryptMode
                streamParam.encryptMode_2 = mTalkParam.encryptMode_2
                streamParam.bindDeviceInfo = mTalkParam.bindDeviceInfo
                streamParam.terminalId = mTalkParam.terminalId
                // The saved isOPT flag chooses the same path as the failed attempt. As in
                // startMediaTalk, the HTTP restart passes isAssistInfo as false.
                if (mTalkParam.isOPT) {
                    startDHHttpTalk(streamParam, mTalkParam.deviceSn, mTalkParam.channelId, mTalkParam.userName,
                            mTalkParam.psw, mTalkParam.subType, mTalkParam.psk, mTalkParam.forceMts,
                            mTalkParam.deviceType, mTalkParam.talkType,
                            mTalkParam.sharedLinkMode, mTalkParam.isAudioEncode(), mTalkParam.isTls,
                            mTalkParam.serverParameter, mTalkParam.wsseKey, false,
                            mTalkParam.devicePid(), mTalkParam.iotManager, mTalkParam.quic, mTalkParam.talkConfig, mTalkParam.videoSampleCfg)
                } else {
                    startRtspTalk(streamParam, mTalkParam.deviceSn, mTalkParam.channelId, mTalkParam.userName,
                            mTalkParam.psw, mTalkParam.subType, mTalkParam.psk, mTalkParam.forceMts,
                            mTalkParam.deviceType, mTalkParam.talkType, mTalkParam.isAudioEncode(),
                            mTalkParam.isTls, mTalkParam.serverParameter, mTalkParam.isAssistInfo,
                            mTalkParam.devicePid(),mTalkParam.talkConfig,mTalkParam.iotManager)
                }
            })
            return true
        }
        // For a failure that is not retried, the analysis data gets the same eventType and
        // voiceType marks that stopTalk records.
        if (AnalysisData.isFaile(resultSource, code)) {
            mAudioTalker.analysisData.eventType = 1
            mAudioTalker.analysisData.voiceType = mscEffect
        }
        return false
    }

    /**
     * Returns the mode currently saved, which may be the secondary mode after a retry.
     */
    fun getCurrentEncryptMode(): Int {
        return mTalkParam.encryptMode
    }

    /**
     * Needs an application context. Without one it logs and returns false. With one it builds the
     * framework parameter string from LCSDK_Utils and passes it to setAceDebugSavePath.
     */
    fun initAceDebugSavePath(): Boolean {
        if (LCSDK_Utils.getContext() != null) {
            val audioFrameworkParam = LCSDK_Utils.configAudioFrameworkParam()
            LCLogger.d(tag, "initAceDebugSavePath: $audioFrameworkParam")
            return setAceDebugSavePath(audioFrameworkParam)
        } else {
            LCLogger.d(tag, "Function called, but Context is NULL")
            return false
        }
    }

    fun setAceDebugSavePath(AceDebugSavePath: String): Boolean {
        LCLogger.d(tag, "setAceDebugSavePath:$AceDebugSavePath")
        return mAudioTalker.setAceDebugSavePath(AceDebugSavePath)
    }

    /**
     * Reads the talker's own flag, not the analysis data's shareLink value.
     */
    fun isShareLink(): Boolean {
        return mAudioTalker.isShareLink
    }
}
