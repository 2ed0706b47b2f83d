package com.lorreno.opensdk.media.realtime

import android.os.Looper
import android.text.TextUtils
import com.lorreno.common.crypt.Encrypter
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayWindow
import com.lorreno.common.play.PlayerParam
import com.lorreno.open_sdk.media.Device
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils
import com.lorreno.open_sdk.utils.LCOpenSDKUtils
import com.lorreno.opensdk.base.BasePlayProxy
import com.lorreno.opensdk.base.event.AssistFrameInfoEvent
import com.lorreno.opensdk.base.event.ConnectInfoConfigEvent
import com.lorreno.opensdk.base.event.PlayBeganEvent
import com.lorreno.opensdk.base.event.PlayFinishedEvent
import com.lorreno.opensdk.base.event.PlayerResultEvent
import com.lorreno.opensdk.base.event.PlayerTimeEvent
import com.lorreno.opensdk.base.event.ProgressStatusEvent
import com.lorreno.opensdk.base.event.ReceiveDataEvent
import com.lorreno.opensdk.base.event.RecordStopEvent
import com.lorreno.opensdk.base.event.ResolutionChangedEvent
import com.lorreno.opensdk.base.event.StreamCallbackEvent
import com.lorreno.opensdk.base.event.StreamLogInfoEvent
import com.lorreno.opensdk.data.Call
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.ModifyPTZControllerInfo
import com.lorreno.opensdk.media.PTZControllerInfo
import com.lorreno.opensdk.media.RunnableRest
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import com.lorreno.opensdk.utils.MD5Utils
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * Plays the live stream of one device channel in one PlayWindow. Play, stop, pause and resume are
 * queued as RunnableRest tasks keyed by the window handle plus "PlayWindow". Player events come
 * back through Observer.update and are forwarded to the LCOpenSDK_PlayRealListener on the main
 * thread.
 */
class PlayRealProxy(playWindow: PlayWindow, winID: Int) : BasePlayProxy<LCOpenSDK_PlayRealListener>(playWindow, winID), Observer {

    companion object {
        const val TAG = "LCOpenSDK_PlayRealProxy"
    }

    /**
     * Resolves the Device (from the play token, else from getDeviceStatus), then the stream
     * address: P2P first unless forceMts is set, then getRtspUrl when the device has stream info,
     * else getPlayAddress with a "/real/{channel}/{stream}[/encrypt][/RTSV1][/TCM]/assistStream"
     * path. Failures are reported with resultSource 99.
     */
    class PlayRealRunnable(private val proxy: PlayRealProxy, window: PlayWindow,
                           private val parameter: RealPlayParameter,
                           private val forceMts: Boolean) : com.lorreno.opensdk.media.rest.RunnableRest() {

        private val windowRef: WeakReference<PlayWindow> = WeakReference(window)

        override fun run(point: Long) {
            val window = windowRef.get() ?: return
            proxy.onPlayLoading()
            val token = parameter.token
            val deviceID = parameter.deviceID
            val channelId = parameter.channelID
            val streamType = parameter.bateMode
            val imageSize = parameter.imageSize
            var decryptKey = parameter.decryptKey ?: ""

            var device: Device? = null
            val playToken = parameter.playToken
            if (!TextUtils.isEmpty(playToken) && checkPlayTokenKey(token)) {
                val securityKey = LCOpenSDK_Strore.getInstance().getKey(token)
                if (!TextUtils.isEmpty(securityKey)) {
                    device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceID, securityKey)
                }
            }
            val dev: Device = device ?: run {
                // isOpt adds the live path to the device status request.
                val status = getDeviceStatus(token, deviceID, if (parameter.getIsOpt()) "/real/$channelId/$streamType" else "")
                if (RunnableRest.getBreakPoint(point)) return
                if ("0" != mErrorCode || status == null) {
                    LCLogger.e(TAG, "PlayRealRunnable get DeviceInfo failed")
                    proxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                    return
                }
                status
            }

            dev.productId = parameter.productId
            dev.setTlsEnable(parameter.isTlsEnable)
            // A channel of an NVR takes its ability and platform from the NVR.
            val isOpenNVR = dev.realLink == "NVR" && dev.nvrDeviceInfo != null
            val ability: String = (if (isOpenNVR) dev.nvrDeviceInfo.ability else dev.ability) ?: ""
            val platForm = if (isOpenNVR) dev.nvrDeviceInfo.platForm else dev.platForm
            val rtsv = ability.contains("RTSV1") || ability.contains("RTSV2")
            val streamInfo = dev.streamInfo
            if (streamInfo != null) {
                streamInfo.channelId = "$channelId"
                streamInfo.requestType = "real"
                streamInfo.streamId = "$streamType"
                if (ability.contains("HSEncrypt")) {
                    streamInfo.encrypt = "1"
                    dev.isEncrypt = true
                } else {
                    dev.isEncrypt = false
                }
                // RTSV1/RTSV2 override encrypt with "2", and TCM overrides it again with "3".
                if (rtsv) {
                    streamInfo.type = "RTSV1"
                    streamInfo.encrypt = "2"
                }
                if (ability.contains("TCM")) {
                    streamInfo.encrypt = "3"
                }
            }
            var encryptMode = if (dev.isEncrypt || dev.isEasy4ipDevice) 1 else 0
            if (ability.contains("TCM")) {
                encryptMode = 3
            }
            // TSVS on anything but an NVR catalog device selects the "second" link; RTSV devices
            // take it from TSV1/TSV2 unless TSVO is set.
            val linkType = if (ability.contains("TSVS") && dev.deviceCatalog != "NVR") "second" else "first"
            val streamLinkType = if (!rtsv || ability.contains("TSVO")) {
                linkType
            } else if (LCOpenSDKUtils.hasOneOfAbilitys(ability, "TSV1", "TSV2")) {
                "second"
            } else {
                "first"
            }

            val p2pAddress = if (!forceMts) {
                val protoType = (if (rtsv) LCOpenSDK_PlayWindow.ProtoType.LCHTTP else LCOpenSDK_PlayWindow.ProtoType.RTSP).ordinal
                LCOpenSDKP2PUtils.getP2PPlayAddress(token, deviceID, channelId, encryptMode, streamType, protoType,
                        dev, streamLinkType, imageSize, window.handle)
            } else {
                null
            }
            if (RunnableRest.getBreakPoint(point)) return

            val isP2p = p2pAddress != null
            val rtspAddress: String = p2pAddress ?: run {
                val address = if (streamInfo != null) {
                    getRtspUrl(dev, token, deviceID, createServerParam(streamInfo.streamAddr), streamLinkType, imageSize)
                } else {
                    // For example, channel 0 on an encrypted device's sub stream gives
                    // "/real/0/1/encrypt/assistStream".
                    var urlPath = "/real/$channelId/$streamType"
                    if (dev.isEncrypt) {
                        urlPath += "/encrypt"
                    }
                    if (rtsv) {
                        urlPath += "/RTSV1"
                    }
                    if (ability.contains("TCM")) {
                        urlPath += "/TCM"
                    }
                    urlPath += "/assistStream"
                    getPlayAddress(dev, urlPath, token, deviceID, false, streamLinkType, imageSize, dev.productId)
                }
                if (RunnableRest.getBreakPoint(point)) return
                if ("0" != mErrorCode || TextUtils.isEmpty(address)) {
                    LCLogger.e(TAG, "PlayRealRunnable get play address failed")
                    // An empty address with mErrorCode "0" is reported as "-999".
                    proxy.onPlayFail(if (TextUtils.isEmpty(address) && "0" == mErrorCode) "-999" else mErrorCode, mErrorMsg, 99)
                    return
                }
                address
            }

            // platForm 2 derives the key through computeSecretKey from the lowercase MD5 hex of
            // decryptKey; platForm 3 and 4 use that MD5 hex when encryptMode is 1, else the device id.
            if (platForm == 2) {
                try {
                    val key = MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                    val encrypter = Encrypter()
                    encrypter.initEncrypter(0)
                    val buf = ByteArray(1024)
                    val bufLen = IntArray(1)
                    bufLen[0] = 1024
                    if (!encrypter.computeSecretKey(key, buf, bufLen)) {
                        LCLogger.e("key", "computeSecretKey failed")
                        return
                    }
                    encrypter.destroyEncrypter()
                    val dest = ByteArray(bufLen[0])
                    System.arraycopy(buf, 0, dest, 0, dest.size)
                    decryptKey = dest.toString(Charsets.UTF_8)
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }
            } else if (platForm == 3 || platForm == 4) {
                decryptKey = if (dev.encryptMode == 1) {
                    try {
                        MD5Utils.getMD5(decryptKey).lowercase(Locale.getDefault())
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                        decryptKey
                    }
                } else {
                    deviceID
                }
            }

            // The caller's device password wins over the one of the device record.
            val password = if (TextUtils.isEmpty(parameter.devLoginPassword)) dev.devLoginPassword else parameter.devLoginPassword
            val playerParam = if (rtsv) {
                // Second-link plays also send flag 1 and the slave id "<did>+<cid>".
                if (streamLinkType == "second") {
                    PlayerParam(false, rtspAddress, dev.devLoginName, password, encryptMode, decryptKey, 0.0,
                            deviceID, "", 1, "$deviceID+$channelId", dev.isTlsEnable, dev.salt)
                } else {
                    PlayerParam(false, rtspAddress, dev.devLoginName, password, encryptMode, decryptKey, 0.0,
                            deviceID, "", 0, "", dev.isTlsEnable, dev.salt)
                }
            } else if (isP2p) {
                PlayerParam(false, rtspAddress, dev.devLoginName, password, encryptMode, decryptKey, 0.0, dev.isTlsEnable)
            } else {
                PlayerParam(false, rtspAddress, encryptMode, decryptKey, 0.0)
            }
            playerParam.context = proxy.mContext
            proxy.p2p = isP2p
            LCLogger.d(TAG, "PlayRealRunnable playAsync isP2p:$isP2p")
            window.playAsync(playerParam.toJsonString())
        }
    }

    var realPlayParameter: RealPlayParameter? = null
    var p2p = false

    /**
     * Null until playRtspReal has been called.
     */
    val channelId: Int?
        get() = realPlayParameter?.channelID

    val deviceId: String?
        get() = realPlayParameter?.deviceID

    fun isP2P(): Boolean {
        return p2p
    }

    /**
     * True only while playing over P2P and either resultSource 0 with code "3" or "99", or
     * resultSource 5 with code "401000" or "503007".
     */
    fun isP2PMax(code: String?, resultSource: Int): Boolean {
        val transportMaxCheck = resultSource == 0 && (code == "3" || code == "99")
        val streamSendBeyondLimitCheck = resultSource == 5 && (code == "401000" || code == "503007")
        return isP2P() && (transportMaxCheck || streamSendBeyondLimitCheck)
    }

    /**
     * Builds realPlayParameter and a fresh context, then queues the lookup task.
     */
    fun playRtspReal(paramReal: LCOpenSDK_ParamReal, callName: String) {
        val window = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call(callName))
        val parameter = RealPlayParameter().setToken(paramReal.accessToken).setDeviceID(paramReal.deviceID)
                .setChannelID(paramReal.channelId).setDecryptKey(paramReal.psk)
                .setPlayToken(paramReal.playToken).setBateMode(paramReal.bateMode)
                .setIsOpt(paramReal.isOpt).setDevLoginPassword(paramReal.devLoginPassword)
                .setOpenAudio(paramReal.isOpenAudio).setImageSize(paramReal.imageSize)
                .setProductId(paramReal.productId).setTlsEnable(paramReal.isTlsEnable)
        realPlayParameter = parameter
        mContext = generateContext()
        window.showPlayRander()
        RunnableRest.addTask(PlayRealRunnable(this, window, parameter, false), window.handle.toString() + "PlayWindow", 1, 0)
    }

    fun stopRtspReal(isKeepLastFrame: Boolean) {
        val window = weakPlayWindow.get() ?: return
        // State and context change at once, before the queued stop runs.
        playState = "STOPPED"
        mContext = generateContext()
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                window.stopAsyncEx(isKeepLastFrame)
            }
        }, window.handle.toString() + "PlayWindow", 2, 0)
        if (!isKeepLastFrame) {
            window.hidePlayRander()
        }
    }

    fun pause(sync: Boolean) {
        val window = weakPlayWindow.get() ?: return
        playState = "PAUSE"
        InterfaceStatisticsData.getInstance().setCalls(Call(if (sync) "pauseAsync" else "pause"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                if (sync) {
                    window.pauseAsync()
                } else {
                    window.pause()
                }
            }
        }, window.handle.toString() + "PlayWindow", 5, 0)
    }

    fun resume(sync: Boolean) {
        val window = weakPlayWindow.get() ?: return
        playState = "PLAYING"
        InterfaceStatisticsData.getInstance().setCalls(Call(if (sync) "resumeAsync" else "resume"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                if (sync) {
                    window.resumeAsync()
                } else {
                    window.resume()
                }
            }
        }, window.handle.toString() + "PlayWindow", 4, 0)
    }

    /**
     * Sends the PTZ command for the playing channel to the device's stream server (the API host
     * when the device has no stream address). The device comes from the play token, else from
     * getDeviceStatus.
     */
    fun controlMovePTZ(info: PTZControllerInfo) {
        val parameter = realPlayParameter ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call("controlMovePTZ"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                var device: Device? = null
                if (!TextUtils.isEmpty(parameter.playToken) && checkPlayTokenKey(parameter.token)) {
                    val securityKey = LCOpenSDK_Strore.getInstance().getKey(parameter.token)
                    if (!TextUtils.isEmpty(securityKey)) {
                        device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(parameter.playToken, parameter.deviceID, securityKey)
                    }
                }
                if (device == null) {
                    device = getDeviceStatus(parameter.token, parameter.deviceID, "")
                    if ("0" != mErrorCode || device == null) {
                        LCLogger.e(TAG, "controlMovePTZ get DeviceInfo failed")
                        return
                    }
                }
                if (TextUtils.isEmpty(info.data.token)) {
                    info.data.token = parameter.token
                }
                info.data.deviceId = parameter.deviceID
                info.data.channelId = parameter.channelID.toString()
                ModifyPTZControllerInfo().actionPTZControl(device.streamInfo?.streamAddr, info)
            }
        }, "controlMovePTZ", 1, 0)
    }

    override fun onPlayFail(errorCode: String?, errorMsg: String?, resultSource: Int) {
        playState = "STOPPED"
        // 发到主线程中回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayFail(winID, errorCode, errorMsg, resultSource)
        } else {
            handler.post { playListener?.onPlayFail(winID, errorCode, errorMsg, resultSource) }
        }
    }

    override fun onPlayLoading() {
        playState = "LOADING"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayLoading(winID)
        } else {
            handler.post { playListener?.onPlayLoading(winID) }
        }
    }

    /**
     * A P2P stream that hit its limit is played again once through the relay (forceMts). Other
     * failures of sources 0 (RTSP), 5 (HTTP) and 99 (open platform) go to onPlayFail.
     */
    private fun onPlayerResult(code: String, resultSource: Int) {
        LCLogger.d(TAG, "onPlayerResult code:$code,resultSource:$resultSource")
        val window = weakPlayWindow.get() ?: return
        val parameter = realPlayParameter
        if (isP2PMax(code, resultSource) && parameter != null) {
            RunnableRest.addTask(PlayRealRunnable(this, window, parameter, true), window.handle.toString() + "PlayWindow", 1, 0)
            return
        }
        when (resultSource) {
            0 -> {
                if ("-1" == code || "99" == code || "0" == code || "1" == code
                        || "3" == code || "7" == code || "12" == code || "101" == code) {
                    onPlayFail(code, "rtsp\u534f\u8bae\u9519\u8bef", resultSource)
                }
            }
            5 -> {
                if ("-1" == code || "400000" == code || "401000" == code || "403000" == code
                        || "404000" == code || "408000" == code || "500000" == code
                        || "503000" == code || "503001" == code || "503006" == code
                        || "503007" == code || "504000" == code || "1000000" == code
                        || "1000005" == code) {
                    onPlayFail(code, "\u7f51\u7edc\u5f02\u5e38", resultSource)
                }
            }
            99 -> {
                onPlayFail(code, "\u5f00\u653e\u5e73\u53f0\u9519\u8bef", resultSource)
            }
        }
    }

    override fun setPlayListener(l: LCOpenSDK_PlayRealListener) {
        this.playListener = l
    }

    //播放事件回调结果
    private fun switchMainThread(arg: Any?) {
        // Events arriving before a listener is set are dropped.
        val listener = playListener ?: return
        if (arg is PlayerResultEvent) {
            onPlayerResult(arg.getCode(), arg.getResultSource())
        } else if (arg is ResolutionChangedEvent) {
            listener.onResolutionChanged(winID, arg.getWidth(), arg.getHeight())
        } else if (arg is PlayBeganEvent) {
            // The state is updated before onPlayBegin so the listener sees PLAYING.
            playState = "PLAYING"
            if (realPlayParameter?.isOpenAudio == true) {
                playAudio()
            }
            listener.onPlayBegin(winID, arg.getContext())
        } else if (arg is RecordStopEvent) {
            listener.onRecordStop(winID, arg.getContext(), arg.getError())
        } else if (arg is ReceiveDataEvent) {
            listener.onReceiveData(winID, arg.getContext(), arg.getLen())
        } else if (arg is StreamCallbackEvent) {
            listener.onStreamCallback(winID, arg.getContext(), arg.getData(), arg.getLen())
        } else if (arg is ProgressStatusEvent) {
            listener.onProgressStatus(winID, arg.getContext(), arg.getLogMessage())
        } else if (arg is StreamLogInfoEvent) {
            listener.onStreamLogInfo(winID, arg.getContext(), arg.getLogMessage())
        } else if (arg is ConnectInfoConfigEvent) {
            listener.onConnectInfoConfig(winID, arg.getContext(), arg.getRequestId(), arg.getIp(),
                    arg.getLocalPort(), arg.getRemotePort())
        } else if (arg is PlayFinishedEvent) {
            listener.onPlayFinished(winID, arg.getContext())
        } else if (arg is PlayerTimeEvent) {
            listener.onPlayTime(winID, arg.getContext(), arg.getPlayTime())
        } else if (arg is AssistFrameInfoEvent) {
            listener.onAssistFrameInfo(winID, arg.getAssistFrameInfo())
        }
    }

    /**
     * Player events may arrive on any thread and are handed to switchMainThread on the main
     * looper.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg)
        } else {
            handler.post { switchMainThread(arg) }
        }
    }
}
