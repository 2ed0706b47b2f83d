/*
 * Receives events from an observable and hands each known event type to an overridable hook, whose
 * default only logs under TAG. Before calling the hook, update unpacks the event's field: the
 * error code, log text, length or sound level. Hooks run on whichever thread sent the
 * notification. With LCTalkListener, start, stop, success and failure come through its main-looper
 * handler, while log, data-length and sound-level events come on the SDK's callback thread.
 */
package com.lc.media.components.talk.observer

import com.lc.media.components.base.event.DataLengthEvent
import com.lc.media.components.base.event.SoundDbEvent
import com.lc.media.components.base.event.TalkFailureEvent
import com.lc.media.components.base.event.TalkLogMessageEvent
import com.lc.media.components.base.event.TalkStartEvent
import com.lc.media.components.base.event.TalkStopEvent
import com.lc.media.components.base.event.TalkStreamLogInfoEvent
import com.lc.media.components.base.event.TalkSuccessEvent
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver
import com.lorreno.common.log.LCLogger

/**
 * 对讲监听者
 *
 */
open class LCTalkObserver :LCObserver {
    override fun update(o: LCObservable, arg: Any?) {
        // A null argument is ignored before any type check.
        arg ?: return
        // Each branch matches one event class, and any other class falls into the empty else and
        // is dropped.
        when (arg) {
            is TalkSuccessEvent -> {
                onTalkSuccess()
            }
            is TalkFailureEvent -> {
                onTalkFailure(arg.errorCode)
            }
            is TalkStartEvent -> {
                onTalkStart()
            }
            is TalkStopEvent -> {
                onTalkStop()
            }
            is TalkLogMessageEvent -> {
                onTalkLogMessage(arg.logMessage)
            }
            is TalkStreamLogInfoEvent ->{
                onTalkStreamLogInfo(arg.streamLog)
            }
            is DataLengthEvent ->{
                onDataLength(arg.length)
            }
            is SoundDbEvent ->{
                onSaveSoundDb(arg.soundDb)
            }
            else -> {
            }
        }
    }

    /**
     * 对讲结束
     */
    open fun onTalkStop() {
        LCLogger.d(TAG,"onTalkStop---------")
    }

    /**
     * 开始对讲
     */
    open fun onTalkStart() {
        LCLogger.d(TAG,"onTalkStart---------")
    }

    /**
     * 成功
     */
    open fun onTalkSuccess() {
        LCLogger.d(TAG,"onTalkSuccess---------")
    }

    /**
     * 失败
     */
    open fun onTalkFailure(code: Int) {
        // When the event comes from LCTalkListener, this code is either the ErrorCodeMap result or
        // a value passed directly to its public onTalkFailure.
        LCLogger.d(TAG,"onTalkFailure---------code:${code}")
    }

    /**
     * 对讲日志
     */
    open fun onTalkLogMessage(logMessage: String) {
        LCLogger.d(TAG,"onTalkLogMessage---------logMessage:${logMessage}")
    }

    /**
     * 对讲流日志
     */
    open fun onTalkStreamLogInfo(streamLog: String) {
        LCLogger.d(TAG,"onTalkStreamLogInfo---------streamLog:${streamLog}")
    }

    /**
     * 缓存字节长度
     */
    open fun onDataLength(length: Int) {
        LCLogger.d(TAG,"onDataLength---------length:${length}")
    }

    /**
     * 音频分析
     */
    open fun onSaveSoundDb(soundDb: Int) {
        LCLogger.d(TAG,"onSaveSoundDb---------soundDb:${soundDb}")
    }

    companion object {
        private const val TAG = "LCTalkObserver--------------"
    }
}
