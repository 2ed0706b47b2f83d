/*
 * Receives talk callbacks from the SDK, republishes them as events to registered observers, and
 * tracks a talk state string. startTalk sets the state to LOADING and starts a timer. onTalkResult
 * then sets it to TALKING, ignores the result, or hands it to onTalkFailure, which sets it back to
 * STOPPED. State changes and their notifications run through HandlerUtils.switchMainThread with a
 * main-looper handler. Data-length, log and sound-level callbacks notify directly on the calling
 * thread instead.
 */
package com.lc.media.components.talk.listener

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lc.media.components.base.event.DataLengthEvent
import com.lc.media.components.base.event.SoundDbEvent
import com.lc.media.components.base.event.TalkFailureEvent
import com.lc.media.components.base.event.TalkLogMessageEvent
import com.lc.media.components.base.event.TalkStartEvent
import com.lc.media.components.base.event.TalkStopEvent
import com.lc.media.components.base.event.TalkStreamLogInfoEvent
import com.lc.media.components.base.event.TalkSuccessEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCTimerTask
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.LCSDK_TalkerListener

/**
 * 对讲监听
 *
 */
class LCTalkListener : LCObservable(), LCSDK_TalkerListener {
    /**
     * Main-looper handler used by every state-changing method and by timerTask.
     */
    internal val handler = Handler(Looper.getMainLooper())
    internal val timerTask = LCTimerTask(handler)
    /**
     * Holds one of STOPPED, LOADING or TALKING, and is written only inside the switchMainThread
     * blocks below.
     */
    var talkStatus = "STOPPED"

    //对讲结果回调
    override fun onTalkResult(error: String?, type: Int) {
        LCLogger.d("LCTalkListener", "onTalkResult error:$error type:$type")
        //成功
        if ((TextUtils.equals(error, "4")
                    && type == 0) || (TextUtils.equals(
                error, "0"
            ) && type == 3) || (TextUtils.equals(
                error, "1000"
            ) && type == 5)
        ) {
            // Success means exactly one of three pairs: error "4" with type 0, "0" with type 3, or
            // "1000" with type 5. A null error never matches, so it falls through to failure.
            HandlerUtils.switchMainThread(handler) {
                // The timer from startTalk is stopped on success, just as it is on stop and on
                // failure.
                timerTask.stopTimer()
                talkStatus = "TALKING"
                setChanged()
                notifyObservers(TalkSuccessEvent())
            }
            return
        }
        //忽略失败
        if ((type == 5) &&
            (TextUtils.equals(error, "3000")
                    || TextUtils.equals(error, "4000"))
        ) {
            // Type 5 with "3000" or "4000" changes no state and sends no event. Any other pair,
            // for example error "2" with type 0, is mapped by ErrorCodeMap.libraryToMediaError and
            // reported as a failure.
            return
        }
        //失败
        onTalkFailure(ErrorCodeMap.libraryToMediaError(type, error))
    }

    /**
     * 对讲开始
     */
    fun startTalk(delay: Long, func: () -> Unit) {
        HandlerUtils.switchMainThread(handler) {
            // delay and func go to the timer unchanged, and the same main-thread block sets
            // LOADING and sends TalkStartEvent.
            timerTask.startTimer(delay, func)
            talkStatus = "LOADING"
            setChanged()
            notifyObservers(TalkStartEvent())
        }
    }

    /**
     * 对讲结束
     */
    fun stopTalk() {
        HandlerUtils.switchMainThread(handler) {
            // This guard means a repeated stop, or a stop after a failure, sends no second
            // TalkStopEvent.
            if (talkStatus != "STOPPED") {
                timerTask.stopTimer()
                talkStatus = "STOPPED"
                setChanged()
                notifyObservers(TalkStopEvent())
            }
        }
    }

    /**
     * 对讲失败
     */
    fun onTalkFailure(errorCode: Int) {
        HandlerUtils.switchMainThread(handler) {
            // Unlike stopTalk, a failure always notifies, even when the state is already STOPPED.
            timerTask.stopTimer()
            talkStatus = "STOPPED"
            setChanged()
            notifyObservers(TalkFailureEvent(errorCode))
        }
    }

    override fun onAudioReceive(
        pData: ByteArray?,
        length: Int,
        audioFormat: Int,
        sampleRate: Int,
        sampleDepth: Int
    ) {
    }

    override fun onAudioRecord(
        pData: ByteArray?,
        length: Int,
        audioFormat: Int,
        sampleRate: Int,
        sampleDepth: Int
    ) {
    }

    override fun onDataLength(length: Int) {
        // Sent on the SDK's calling thread and leaves talkStatus untouched.
        setChanged()
        notifyObservers(DataLengthEvent(length))
    }

    override fun onIVSInfo(ivsInfo: String?, type: Long, len: Long, realLen: Long) {
    }

    override fun onTalkBegan() {
    }

    override fun onTalkLogMessage(logMessage: String?) {
        // A null log message is dropped without an event.
        logMessage?.let {
            setChanged()
            notifyObservers(TalkLogMessageEvent((it)))
        }
    }

    override fun onTalkPlayReady() {
    }

    override fun onTalkStreamLogInfo(logMessage: String?) {
        logMessage?.let {
            setChanged()
            notifyObservers(TalkStreamLogInfoEvent((it)))
        }
    }

    override fun onSaveSoundDb(soundDb: Int) {
        setChanged()
        notifyObservers(SoundDbEvent(soundDb))
    }

    fun onDestory() {
        // Ends the timer, then drops every observer with deleteObservers.
        timerTask.onDestory()
        this.deleteObservers()
    }
}
