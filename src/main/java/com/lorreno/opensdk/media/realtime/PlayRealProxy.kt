/*
 * Runs a live play through a fixed cycle. playRtspReal stores the parameter and a new context,
 * then queues PlayRealRunnable. That task looks up the device and starts the player, and player
 * events come back through update. A P2P failure that isP2PMax matches queues another
 * PlayRealRunnable with forceMts set. Other results on the lists for each source end in
 * onPlayFail. playState moves through LOADING, PLAYING, PAUSE and STOPPED as calls and events
 * arrive, and realPlayParameter also supplies the device and channel for PTZ commands.
 */
package com.lorreno.opensdk.media.realtime

import android.os.Looper
import android.text.TextUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayWindow
import com.lorreno.common.play.PlayerParam
import com.lorreno.open_sdk.media.Device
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
import com.lorreno.opensdk.media.LCOpenSDK_Strore
import com.lorreno.opensdk.media.ModifyPTZControllerInfo
import com.lorreno.opensdk.media.PTZControllerInfo
import com.lorreno.opensdk.media.RunnableRest
import com.lorreno.opensdk.media.realtime.listener.LCOpenSDK_PlayRealListener
import com.lorreno.opensdk.utils.LCOpenSDK_DeviceInfo_Util
import java.lang.ref.WeakReference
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
     * Plays parameter through RunnableRest.playReal, with the caller's TLS setting. Lookup
     * failures are reported with resultSource 99; a play remembers whether it went over P2P.
     */
    class PlayRealRunnable(private val proxy: PlayRealProxy, window: PlayWindow,
                           private val parameter: RealPlayParameter,
                           private val forceMts: Boolean) : com.lorreno.opensdk.media.rest.RunnableRest() {

        /**
         * Held weakly, so a queued task does not keep the window alive. If the window is gone when
         * the task runs, nothing happens, not even onPlayLoading.
         */
        private val windowRef: WeakReference<PlayWindow> = WeakReference(window)

        /**
         * point is the task id the queue passes in, handed on unchanged to playReal.
         */
        override fun run(point: Long) {
            val window = windowRef.get() ?: return
            // Reported before the lookup starts, so the listener sees loading even when the lookup
            // then fails.
            proxy.onPlayLoading()
            playReal(point, window, parameter, forceMts, false, object : RealPlayCallback {
                override fun onDevice(device: Device) {
                    // Copies the caller's TLS flag onto the device that the lookup returned.
                    device.setTlsEnable(parameter.isTlsEnable)
                }

                override fun onPlayFail(code: String?, msg: String?) {
                    // Lookup failures skip onPlayerResult, so no relay replay is tried for them.
                    proxy.onPlayFail(code, msg, 99)
                }

                override fun onPlay(playerParam: PlayerParam, device: Device, isP2p: Boolean) {
                    // mContext is read when the lookup succeeds, not when the task was queued. If
                    // playRtspReal or stopRtspReal replaced it in between, the player gets the
                    // newer context.
                    playerParam.context = proxy.mContext
                    // isP2PMax checks this flag. A replay with forceMts sets it again from its own
                    // outcome.
                    proxy.p2p = isP2p
                }
            })
        }
    }

    /**
     * Replaced by each playRtspReal. Every queued PlayRealRunnable and PTZ task keeps the instance
     * it was given, so replacing this field does not change work already queued.
     */
    var realPlayParameter: RealPlayParameter? = null
    /**
     * Starts false, so no relay replay can be chosen before a lookup has succeeded.
     */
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
        // Example: code "3" with resultSource 0 while p2p is true gives true. The same code with
        // resultSource 5 gives false.
        val transportMaxCheck = resultSource == 0 && (code == "3" || code == "99")
        // The stream limit codes count only from source 5, so "401000" with resultSource 0 gives
        // false.
        val streamSendBeyondLimitCheck = resultSource == 5 && (code == "401000" || code == "503007")
        return isP2P() && (transportMaxCheck || streamSendBeyondLimitCheck)
    }

    /**
     * Builds realPlayParameter and a fresh context, then queues the lookup task.
     */
    fun playRtspReal(paramReal: LCOpenSDK_ParamReal, callName: String) {
        // Without a live window the call is dropped before any statistics are recorded or any
        // state changes.
        val window = weakPlayWindow.get() ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call(callName))
        // isOpenAudio later decides whether PlayBeganEvent starts audio, and isTlsEnable is copied
        // onto the device by PlayRealRunnable.
        val parameter = RealPlayParameter().setToken(paramReal.accessToken).setDeviceID(paramReal.deviceID)
                .setChannelID(paramReal.channelId).setDecryptKey(paramReal.psk)
                .setPlayToken(paramReal.playToken).setBateMode(paramReal.bateMode)
                .setIsOpt(paramReal.isOpt).setDevLoginPassword(paramReal.devLoginPassword)
                .setOpenAudio(paramReal.isOpenAudio).setImageSize(paramReal.imageSize)
                .setProductId(paramReal.productId).setTlsEnable(paramReal.isTlsEnable)
        realPlayParameter = parameter
        // Each play gets its own context, which PlayRealRunnable hands to the player once the
        // lookup succeeds.
        mContext = generateContext()
        window.showPlayRander()
        // Task type 1 under the per-window key. The relay replay in onPlayerResult is queued the
        // same way, only with forceMts true.
        RunnableRest.addTask(PlayRealRunnable(this, window, parameter, false), window.handle.toString() + "PlayWindow", 1, 0)
    }

    fun stopRtspReal(isKeepLastFrame: Boolean) {
        val window = weakPlayWindow.get() ?: return
        // State and context change at once, before the queued stop runs.
        playState = "STOPPED"
        mContext = generateContext()
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                // isKeepLastFrame goes to the player unchanged. The render stays visible only when
                // it is true.
                window.stopAsyncEx(isKeepLastFrame)
            }
        }, window.handle.toString() + "PlayWindow", 2, 0)
        // The render is hidden right away on the caller's thread, before the queued stop has run.
        if (!isKeepLastFrame) {
            window.hidePlayRander()
        }
    }

    fun pause(sync: Boolean) {
        val window = weakPlayWindow.get() ?: return
        // playState changes at the call, before the queued pause runs.
        playState = "PAUSE"
        InterfaceStatisticsData.getInstance().setCalls(Call(if (sync) "pauseAsync" else "pause"))
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                // true calls pauseAsync and false calls pause. The statistics name above follows
                // the same choice.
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
        // Set at the call, before the queued resume runs; a PlayBeganEvent also sets it.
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
        // Without a stored play the command is dropped. The parameter read here is used even if
        // another play starts before the task runs.
        val parameter = realPlayParameter ?: return
        InterfaceStatisticsData.getInstance().setCalls(Call("controlMovePTZ"))
        // Queued under the fixed key "controlMovePTZ" rather than the per-window key, so the key
        // is shared by PTZ commands from every proxy.
        RunnableRest.addTask(object : com.lorreno.opensdk.media.rest.RunnableRest() {
            override fun run(point: Long) {
                var device: Device? = null
                // The play token is used only when it is non-empty and checkPlayTokenKey accepts
                // the access token. An empty stored key also falls through to the status lookup
                // below.
                if (!TextUtils.isEmpty(parameter.playToken) && checkPlayTokenKey(parameter.token)) {
                    val securityKey = LCOpenSDK_Strore.getInstance().getKey(parameter.token)
                    if (!TextUtils.isEmpty(securityKey)) {
                        device = LCOpenSDK_DeviceInfo_Util.PlayTokenToObject(parameter.playToken, parameter.deviceID, securityKey)
                    }
                }
                if (device == null) {
                    device = getDeviceStatus(parameter.token, parameter.deviceID, "")
                    // mErrorCode is read after getDeviceStatus. Any value other than "0", or no
                    // device, ends the command with a log line only and no listener call.
                    if ("0" != mErrorCode || device == null) {
                        LCLogger.e(TAG, "controlMovePTZ get DeviceInfo failed")
                        return
                    }
                }
                // A token the caller gave is kept and an empty one is filled from the play.
                // deviceId and channelId are always overwritten, channelId as text, so channel 2
                // becomes "2".
                if (TextUtils.isEmpty(info.data.token)) {
                    info.data.token = parameter.token
                }
                info.data.deviceId = parameter.deviceID
                info.data.channelId = parameter.channelID.toString()
                // A device without streamInfo passes null as the address.
                ModifyPTZControllerInfo().actionPTZControl(device.streamInfo?.streamAddr, info)
            }
        }, "controlMovePTZ", 1, 0)
    }

    override fun onPlayFail(errorCode: String?, errorMsg: String?, resultSource: Int) {
        // STOPPED is set at once on the calling thread, even when the callback itself is posted.
        playState = "STOPPED"
        // 发到主线程中回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playListener?.onPlayFail(winID, errorCode, errorMsg, resultSource)
        } else {
            handler.post { playListener?.onPlayFail(winID, errorCode, errorMsg, resultSource) }
        }
    }

    override fun onPlayLoading() {
        // As in onPlayFail, the state changes on the calling thread, while the listener runs on
        // the main looper.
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
        // Without the window no replay can be queued, so the result is dropped entirely, failures
        // included.
        val window = weakPlayWindow.get() ?: return
        val parameter = realPlayParameter
        // The replay reuses the stored parameter as it is. When no parameter is stored, the result
        // goes on to the checks below.
        if (isP2PMax(code, resultSource) && parameter != null) {
            RunnableRest.addTask(PlayRealRunnable(this, window, parameter, true), window.handle.toString() + "PlayWindow", 1, 0)
            return
        }
        // Codes missing from the lists for sources 0 and 5, and every other resultSource, produce
        // no callback at all.
        when (resultSource) {
            0 -> {
                // Example: code "3" from source 0 while p2p is false is not a replay case, so it
                // is reported here as a failure.
                if ("-1" == code || "99" == code || "0" == code || "1" == code
                        || "3" == code || "7" == code || "12" == code || "101" == code) {
                    onPlayFail(code, "rtsp\u534f\u8bae\u9519\u8bef", resultSource)
                }
            }
            5 -> {
                // "401000" and "503007" reach this list only when the play is not over P2P or no
                // parameter is stored.
                if ("-1" == code || "400000" == code || "401000" == code || "403000" == code
                        || "404000" == code || "408000" == code || "500000" == code
                        || "503000" == code || "503001" == code || "503006" == code
                        || "503007" == code || "504000" == code || "1000000" == code
                        || "1000005" == code) {
                    onPlayFail(code, "\u7f51\u7edc\u5f02\u5e38", resultSource)
                }
            }
            99 -> {
                // Every code from source 99 fails; no list filters them.
                onPlayFail(code, "\u5f00\u653e\u5e73\u53f0\u9519\u8bef", resultSource)
            }
        }
    }

    override fun setPlayListener(playListener: LCOpenSDK_PlayRealListener) {
        this.playListener = playListener
    }

    //播放事件回调结果
    private fun switchMainThread(arg: Any?) {
        // Events arriving before a listener is set are dropped.
        val listener = playListener ?: return
        if (arg is PlayerResultEvent) {
            // A listener is needed only to reach this point. The failure itself goes through
            // onPlayFail, which reads playListener again.
            onPlayerResult(arg.getCode(), arg.getResultSource())
        } else if (arg is ResolutionChangedEvent) {
            listener.onResolutionChanged(winID, arg.getWidth(), arg.getHeight())
        } else if (arg is PlayBeganEvent) {
            // The state is updated before onPlayBegin so the listener sees PLAYING.
            playState = "PLAYING"
            // Reads the current realPlayParameter, so the audio choice is that of the latest
            // playRtspReal.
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
        // On the main thread the event is handled at once. Otherwise it is posted and runs after
        // the main thread finishes its current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switchMainThread(arg)
        } else {
            handler.post { switchMainThread(arg) }
        }
    }
}
