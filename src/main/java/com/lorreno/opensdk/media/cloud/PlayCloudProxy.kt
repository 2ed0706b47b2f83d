/*
 * Plays cloud recordings in one PlayWindow and relays the player's events to an
 * LCOpenSDK_PlayBackListener on the main thread. Play, stop, pause, resume and seek are queued as
 * tasks under a key built from the window handle, and playback speed is set directly. playCloud
 * stores the parameters, starts a fresh CloudRecordData report and queues PlayCloudRunnableEx.
 * That task resolves the device, fetches the cloud play address, picks an encryption mode and
 * password, and passes JSON parameters to window.play. A failure saves the report and calls
 * onPlayFail with source 99, while a PlayBeganEvent arriving through update completes the report
 * unless a seek or resume came first.
 */
package com.lorreno.opensdk.media.cloud

import android.os.Looper
import android.text.TextUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayManager
import com.lorreno.common.play.PlayWindow
import com.lorreno.common.play.PlayerParam
import com.lorreno.opensdk.base.BasePlayProxy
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
import com.lorreno.opensdk.data.ClientEnvironment
import com.lorreno.opensdk.data.CloudRecordData
import com.lorreno.opensdk.data.InterfaceStatisticsData
import com.lorreno.open_sdk.media.Device
import com.lorreno.opensdk.media.LCOpenSDK_ParamCloudRecord
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.cloud.listener.IPlayCloudProxy
import com.lorreno.opensdk.media.cloud.listener.LCOpenSDK_PlayBackListener
import com.lorreno.opensdk.media.rest.RunnableRest
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

class PlayCloudProxy(playWindow: PlayWindow, winID: Int) : BasePlayProxy<LCOpenSDK_PlayBackListener>(playWindow, winID), Observer, IPlayCloudProxy {
    /**
     * Built anew by each playCloud. PlayCloudRunnableEx reads only its productId and isReplay.
     */
    private var cloudPlayParameter: CloudPlayParameter? = null
    /**
     * Report for the current playCloud, created there with its begin time. It is completed and
     * saved once, either on the first PlayBeganEvent or by a failure path in PlayCloudRunnableEx.
     */
    private var cloudRecordData: CloudRecordData? = null
    /**
     * Copied into CloudPlayParameter only when playCloud runs, so changing it affects the next
     * playCloud, not the current stream.
     */
    private var isReplay: Boolean = false
    /**
     * Both flags are cleared by playCloud; seek sets isSeek and resume sets isResume.
     */
    private var isSeek = false
    private var isResume = false
    /**
     * Set by PlayCloudRunnableEx to true exactly when the chosen encryption mode is 3, which
     * happens when the device ability contains "TCM".
     */
    private var isTCM = false
    /**
     * Its linkCatchUpCost and streamSourceSwitchCost are copied into the report on both the
     * success and failure paths.
     */
    var mPlayManager: PlayManager = PlayManager()

    fun setReplay(isReplay: Boolean) {
        this.isReplay = isReplay
    }

    /**
     * Null until playCloud has created a report.
     */
    override fun getChannelId(): Int? = cloudRecordData?.getCid()

    /**
     * Filters player results before they reach the listener. For source 1, only the listed codes
     * fail with a fixed message; code "4" calls onPlayFail("4", ..., 1), while code "5" does
     * nothing. For source 99, every code fails. Any other source is ignored.
     */
    private fun onPlayerResult(context: String, code: String, resultSource: Int) {
        LCLogger.d(TAG, "onPlayerResult code:$code,resultSource:$resultSource")
        if (resultSource == 1) {
            when (code) {
                "0", "4", "7", "11", "13", "14", "15" -> onPlayFail(code, "hls错误", resultSource)
                else -> {}
            }
            return
        }
        if (resultSource == 99) {
            onPlayFail(code, "开放平台错误", resultSource)
        }
    }

    private fun onPlayerResultSuccessForReport() {
        LCLogger.d("logitem", "========>onPlayerResultSuccessForReport")
        // The success report is written only for a start that follows playCloud. Once seek or
        // resume has set its flag, later PlayBeganEvents skip the report until the next playCloud.
        if (cloudRecordData != null && !isSeek && !isResume) {
            cloudRecordData?.setEndTime(System.currentTimeMillis().toString())
            cloudRecordData?.setCode("Success")
            // Elapsed milliseconds between the two timestamps: a begin of "1000" and an end of
            // "3500" store "2500".
            val s = cloudRecordData?.getEndTime()?.toLong()!! - cloudRecordData?.getBeginTime()?.toLong()!!
            cloudRecordData?.setConsume(s.toString())
            // The cost values are copied only while the window is still reachable through the weak
            // reference.
            if (weakPlayWindow?.get() != null) {
                cloudRecordData?.setLinkCatchUpCost(mPlayManager.linkCatchUpCost)
                cloudRecordData?.setStreamSourceSwitchCost(mPlayManager.streamSourceSwitchCost)
            }
            // Hands the finished record to the shared report list.
            RunnableRest.ReportDataList.getInstance().saveData(cloudRecordData)
            isSeek = false
            isResume = false
        }
    }

    /**
     * Returns silently when the window has been collected, leaving no report and firing no
     * callback. The queued task receives the values directly from paramCloudRecord rather than
     * from cloudPlayParameter.
     */
    override fun playCloud(paramCloudRecord: LCOpenSDK_ParamCloudRecord, callName: String?) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call(callName))
        cloudPlayParameter = CloudPlayParameter().setToken(paramCloudRecord.getAccessToken())
                .setDeviceID(paramCloudRecord.getDeviceID())
                .setChannelID(paramCloudRecord.getChannelId())
                .setDecryptKey(paramCloudRecord.psk)
                .setRecordRegionId(paramCloudRecord.getRecordRegionId())
                .setRecordType(paramCloudRecord.getRecordType())
                .setStartTime(paramCloudRecord.offsetTime)
                .setTimeout(paramCloudRecord.getTimeout())
                .setProductId(paramCloudRecord.getProductId())
                .setReplay(isReplay)
                .setPlayToken(paramCloudRecord.getPlayToken())
        // A new context for each play request; PlayCloudRunnableEx stamps it onto PlayerParam
        // through setContext. stopCloud replaces it as well.
        mContext = generateContext()

        //显示meidaRender
        playWindow.showPlayRander()
        // The begin time is wall-clock milliseconds kept as a string, which later consume
        // arithmetic parses back with toLong.
        val data = CloudRecordData()
        data.setBeginTime(System.currentTimeMillis().toString())
        data.setDid(paramCloudRecord.getDeviceID())
        data.setCid(paramCloudRecord.getChannelId())
        data.setRecordId(paramCloudRecord.getRecordRegionId())
        data.setClientNetworkType(ClientEnvironment.getInstance().getClientNetworkType())
        data.setMobileVersion(ClientEnvironment.getInstance().getMobileVersion())
        cloudRecordData = data
        // Clearing these makes the next PlayBeganEvent write the success report.
        isSeek = false
        isResume = false
        // Every task for a window shares the key made from its handle. The fourth argument here is
        // 1, and stop, seek, resume and pause pass 2, 3, 4 and 5.
        com.lorreno.opensdk.media.RunnableRest.addTask(PlayCloudRunnableEx(this, playWindow, paramCloudRecord.accessToken,
                paramCloudRecord.getDeviceID(), paramCloudRecord.getChannelId(),
                paramCloudRecord.psk, paramCloudRecord.getRecordRegionId(),
                paramCloudRecord.getRecordType(),
                paramCloudRecord.offsetTime, paramCloudRecord.getTimeout(), paramCloudRecord.getPlayToken()), playWindow.handle.toString() + "PlayWindow", 1, 0)
    }

    override fun setPlayListener(playListener: LCOpenSDK_PlayBackListener) {
        this.playListener = playListener
    }

    /**
     * playState becomes STOPPED at once, before the queued stop runs. When the last frame is not
     * kept, the renderer is hidden on the caller's thread without waiting for the task.
     */
    override fun stopCloud(isKeepLastFrame: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        playState = "STOPPED"
        mContext = generateContext()
        com.lorreno.opensdk.media.RunnableRest.addTask(object : RunnableRest() {
            override fun run(breakPoint: Long) {
                playWindow.stopAsyncEx(isKeepLastFrame)
            }
        }, playWindow.handle.toString() + "PlayWindow", 2, 0)
        if (!isKeepLastFrame) {
            //停止meidaRender
            playWindow.hidePlayRander()
        }
    }

    /**
     * Unlike the other controls this is not queued, so it runs on the caller's thread and is not
     * ordered behind pending play or seek tasks.
     */
    override fun setPlaySpeed(speed: Float) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call("setPlaySpeed"))
        playWindow.setPlaySpeed(speed)
    }

    /**
     * playState becomes PAUSE immediately. The asnyc flag selects both the window call and the
     * statistics name.
     */
    override fun pause(asnyc: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        playState = "PAUSE"
        InterfaceStatisticsData.getInstance().setCalls(Call(if (asnyc) "pauseAsync" else "pause"))
        com.lorreno.opensdk.media.RunnableRest.addTask(object : RunnableRest() {
            public override fun run(breakPoint: Long) {
                if (asnyc) {
                    playWindow.pauseAsync()
                } else {
                    playWindow.pause()
                }
            }
        }, playWindow.handle.toString() + "PlayWindow", 5, 0)
    }

    /**
     * Does not set playState; in this class only a PlayBeganEvent sets PLAYING. Setting isResume
     * stops a later PlayBeganEvent from writing the success report.
     */
    override fun resume(asnyc: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        isResume = true
        InterfaceStatisticsData.getInstance().setCalls(Call(if (asnyc) "resumeAsync" else "resume"))
        com.lorreno.opensdk.media.RunnableRest.addTask(object : RunnableRest() {
            public override fun run(breakPoint: Long) {
                if (asnyc) {
                    playWindow.resumeAsync()
                } else {
                    playWindow.resume()
                }
            }
        }, playWindow.handle.toString() + "PlayWindow", 4, 0)
    }

    /**
     * isSeek is set before the task is queued, so a PlayBeganEvent caused by the seek does not
     * write the success report.
     */
    override fun seek(seekSeconds: Long, asnyc: Boolean) {
        val playWindow = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call(if (asnyc) "seekAsync" else "seek"))
        isSeek = true
        com.lorreno.opensdk.media.RunnableRest.addTask(object : RunnableRest() {
            public override fun run(breakPoint: Long) {
                if (asnyc) {
                    playWindow.seekAsync(seekSeconds)
                } else {
                    playWindow.seek(seekSeconds)
                }
            }
        }, playWindow.handle.toString() + "PlayWindow", 3, 0)
    }

    /**
     * Marks the state STOPPED and notifies the listener on the main thread, calling it directly
     * when already there and posting otherwise. The posted block reads playListener when it runs,
     * so a listener set in between receives the call.
     */
    override fun onPlayFail(code: String?, message: String?, resultSource: Int) {
        playState = "STOPPED"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val listener: LCOpenSDK_PlayBackListener? = playListener
            listener?.onPlayFail(winID, code, message, resultSource)
            return
        }
        //子线程处理
        val finalCode = code
        val finalMessage = message
        val finalResultSource = resultSource
        handler.post {
            val listener = playListener
            if (listener != null) {
                listener.onPlayFail(winID, finalCode, finalMessage, finalResultSource)
            }
        }
    }

    /**
     * Called by PlayCloudRunnableEx at the start of each play task; it sets LOADING and dispatches
     * like onPlayFail.
     */
    override fun onPlayLoading() {
        playState = "LOADING"
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val listener = playListener
            listener?.onPlayLoading(winID)
            return
        }
        //子线程处理
        handler.post {
            val listener = playListener
            if (listener != null) {
                listener.onPlayLoading(winID)
            }
        }
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    override fun getDeviceId(): String? = cloudRecordData?.getDid()

    /**
     * Observer callback whose arg is a player event; it is handled on the main thread, directly or
     * through handler.
     */
    override fun update(o: Observable, arg: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg)
        } else {
            handler.post { switchMainThread(arg) }
        }
    }

    /**
     * With no listener set, every event is dropped. That includes PlayBeganEvent, so the success
     * report is not saved and playState does not become PLAYING. Unrecognized event types are
     * ignored.
     */
    private fun switchMainThread(o: Any) {
        if (playListener != null) {
            // Results go through onPlayerResult, which turns only some of them into onPlayFail,
            // instead of going straight to the listener.
            if (o is PlayerResultEvent) {
                val onResultEvent = o
                val context = onResultEvent.getContext()
                val errString = onResultEvent.getCode()
                val resultSource = onResultEvent.getResultSource()
                onPlayerResult(context, errString, resultSource)
            } else if (o is ResolutionChangedEvent) {
                playListener?.onResolutionChanged(winID, o.getWidth(),
                        o.getHeight())
            } else if (o is PlayBeganEvent) {
                //播放成功后记录上报数据
                onPlayerResultSuccessForReport()
                // Set after the report so that the report step sees the flags as they were before
                // this start.
                playState = "PLAYING"
                playListener?.onPlayBegin(winID, o.getContext())
            } else if (o is RecordStopEvent) {
                playListener?.onRecordStop(winID, o.getContext(), o.getError())
            } else if (o is ReceiveDataEvent) {
                playListener?.onReceiveData(winID, o.getContext(), o.getLen())
            } else if (o is StreamCallbackEvent) {
                playListener?.onStreamCallback(winID, o.getContext(), o.getData(),
                        o.getLen())
            } else if (o is ProgressStatusEvent) {
                playListener?.onProgressStatus(winID, o.getContext(), o.getLogMessage())
            } else if (o is StreamLogInfoEvent) {
                playListener?.onStreamLogInfo(winID, o.getContext(), o.getLogMessage())
            } else if (o is ConnectInfoConfigEvent) {
                playListener?.onConnectInfoConfig(winID, o.getContext(), o.getRequestId(), o.getIp(),
                        o.getLocalPort(), o.getRemotePort())
            } else if (o is PlayFinishedEvent) {
                playListener?.onPlayFinished(winID, o.getContext())
            } else if (o is PlayerTimeEvent) {
                playListener?.onPlayTime(winID, o.getContext(), o.getPlayTime())
            }
        }
    }

    /**
     * Holds the window weakly but the proxy strongly, and reads and writes the proxy's report,
     * parameters and flags from the task thread.
     */
    class PlayCloudRunnableEx(private val cloudProxy: PlayCloudProxy, window: PlayWindow, val token: String, val deviceID: String, val channelID: Int, var decryptKey: String, val recordRegionId: String, val recordType: Int, var startTime: Int, val timeout: Int, var playToken: String?) : RunnableRest() {
        private val weak: WeakReference<PlayWindow>

        init {
            weak = WeakReference(window)
        }

        /**
         * Does nothing when the window is gone. After each network request a true getBreakPoint
         * returns without saving a report or calling onPlayFail.
         */
        override fun run(breakPoint: Long) {
            val window = weak.get()
            if (window != null) {
                cloudProxy.onPlayLoading()
                var device: Device? = null
                // The play token path needs a non-empty playToken, checkPlayTokenKey(token) to
                // pass and a non-empty stored key. Otherwise device stays null and the
                // device-status request is used.
                if (playToken != null && playToken!!.length > 0 && RunnableRest.checkPlayTokenKey(token)) {
                    val playTokenKey = LCOpenSDK_Strore.getInstance().getKey(token)
                    if (playTokenKey != null && playTokenKey.length > 0) {
                        device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(playToken, deviceID, playTokenKey)
                    }
                }
                if (device != null) {
                    LCLogger.d(TAG, "PlayCloud routing new optimize...")
                    val ability = device.ability
                    device.isEncrypt = ability.contains("HSEncrypt")
                } else {
                    // Any mErrorCode other than "0" is treated as failure.
                    device = getDeviceStatus(token, deviceID, "")
                    if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(breakPoint)) {
                        return
                    }
                    if (mErrorCode != "0") {
                        LCLogger.e(TAG, "PlayCloudRunnableEx get DeviceInfo failed")
                        if (cloudProxy.cloudRecordData != null) {
                            cloudProxy.cloudRecordData!!.setEndTime(System.currentTimeMillis().toString())
                        }
                        if (cloudProxy.cloudRecordData != null) {
                            cloudProxy.cloudRecordData!!.setCode(mErrorCode)
                        }
                        // A missing report or timestamp counts as "0", so with no report the
                        // consume is 0 - 0.
                        val s = (cloudProxy.cloudRecordData?.getEndTime() ?: "0").toLong() - (cloudProxy.cloudRecordData?.getBeginTime() ?: "0").toLong()
                        if (cloudProxy.cloudRecordData != null) {
                            cloudProxy.cloudRecordData!!.setConsume(s.toString())
                        }
                        if (cloudProxy.weakPlayWindow?.get() != null) {
                            cloudProxy.cloudRecordData?.setLinkCatchUpCost(cloudProxy.mPlayManager.linkCatchUpCost)
                            cloudProxy.cloudRecordData?.setStreamSourceSwitchCost(cloudProxy.mPlayManager.streamSourceSwitchCost)
                        }
                        RunnableRest.ReportDataList.getInstance().saveData(cloudProxy.cloudRecordData)
                        // Calls onPlayFail directly with source 99, bypassing the onPlayerResult
                        // filter.
                        cloudProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                        return
                    }
                }
                if (device != null) {
                    // The productId from the play parameters replaces any value the device info
                    // carried.
                    device.productId = cloudProxy.cloudPlayParameter?.getProductId()
                }
                val cloudPlayAddress = getCloudPlayAddress(token, deviceID, channelID, recordRegionId, recordType, device?.productId)
                if (com.lorreno.opensdk.media.RunnableRest.getBreakPoint(breakPoint)) {
                    return
                }
                // Playback goes ahead only when the address request returned "0" and a non-empty
                // address.
                if (mErrorCode == "0" && !TextUtils.isEmpty(cloudPlayAddress)) {
                    if (cloudPlayAddress != null) {
                        val domain: String
                        // An https address selects the encrypted record domain; any other address
                        // uses the plain domain.
                        domain = if (cloudPlayAddress.startsWith("https")) {
                            getCloudRecordEncryptDomain(token)!!
                        } else {
                            getCloudRecordDomain(token)!!
                        }
                        val slicePrefix = "$domain/openapi/generateDavUrlByPath?deviceId=$deviceID&channelId=$channelID&token=$token&productId=${device?.productId}"
                        // 日志中不输出token
                        LCLogger.e(TAG, " slicePrefix :: $domain/openapi/generateDavUrlByPath?deviceId=$deviceID&channelId=$channelID&productId=${device?.productId}")
                        // Defaults to the device login password; a TCM device in replay mode uses
                        // decryptKey instead.
                        var passwd = device?.devLoginPassword
                        // encryptMode 0 means no encryption. It becomes 1 for encrypted or Easy4ip
                        // devices and 3 for TCM, which overrides 1. The report's encrypt mode
                        // follows the same choice.
                        var encryptMode = 0
                        if (device != null && device.isEncrypt || device != null && device.isEasy4ipDevice) {
                            if (cloudProxy.cloudRecordData != null) {
                                cloudProxy.cloudRecordData!!.setEncryptMode("1")
                            }
                            encryptMode = 1
                        }
                        if (device != null) {
                            val ability = device.ability
                            if (ability != null && ability.contains("TCM")) {
                                if (cloudProxy.cloudRecordData != null) {
                                    cloudProxy.cloudRecordData!!.setEncryptMode("3")
                                }
                                passwd = if (cloudProxy.cloudPlayParameter != null && cloudProxy.cloudPlayParameter!!.isReplay) decryptKey else passwd
                                encryptMode = 3
                            }
                        }
                        cloudProxy.isTCM = encryptMode == 3
                        // The arguments are positional, so their order must match PlayerParam's
                        // constructor.
                        val playStr = PlayerParam(cloudPlayAddress, slicePrefix,
                                decryptKey, encryptMode, startTime, timeout, 0, device?.devLoginName, passwd, deviceID, device?.productId)
                        playStr.setContext(cloudProxy.mContext)
                        // 播放参数含密钥和密码，不输出到日志
                        LCLogger.d(TAG, "PlayCloudRunnableEx params ready")
                        // The player receives the parameters as a JSON string on this task's
                        // thread.
                        window.play(playStr.toJsonString())
                        return
                    }
                    LCLogger.e(TAG, " cloudPlayAddress is null...")
                    cloudProxy.onPlayFail(mErrorCode, mErrorMsg, 99)
                    return
                }
                // Reached when the address request failed or returned an empty address; it saves
                // the report the same way as the device-info failure.
                LCLogger.e(TAG, "PlayCloudRunnableEx get cloud play address failed")
                if (cloudProxy.cloudRecordData != null) {
                    cloudProxy.cloudRecordData!!.setEndTime(System.currentTimeMillis().toString())
                }
                if (cloudProxy.cloudRecordData != null) {
                    cloudProxy.cloudRecordData!!.setCode(mErrorCode)
                }
                val s = (cloudProxy.cloudRecordData?.getEndTime() ?: "0").toLong() - (cloudProxy.cloudRecordData?.getBeginTime() ?: "0").toLong()
                cloudProxy.cloudRecordData?.setConsume(s.toString())
                if (cloudProxy.weakPlayWindow?.get() != null) {
                    cloudProxy.cloudRecordData?.setLinkCatchUpCost(cloudProxy.mPlayManager.linkCatchUpCost)
                    cloudProxy.cloudRecordData?.setStreamSourceSwitchCost(cloudProxy.mPlayManager.streamSourceSwitchCost)
                }
                RunnableRest.ReportDataList.getInstance().saveData(cloudProxy.cloudRecordData)
                // The reported code is "-999" only when the server said "0" but gave an empty
                // address. An mErrorCode of "0" with an address of "" reports "-999", while any
                // other mErrorCode is passed through as is.
                cloudProxy.onPlayFail(if (TextUtils.isEmpty(cloudPlayAddress) && mErrorCode == "0") "-999" else mErrorCode, mErrorMsg, 99)
            }
        }
    }

    companion object {
        /**
         * Log tag used by this class and by PlayCloudRunnableEx.
         */
        private const val TAG: String = "LCOpenSDK_PlayCloudProxy"
    }
}
