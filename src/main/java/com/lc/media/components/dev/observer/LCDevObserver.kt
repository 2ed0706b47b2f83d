/*
 * Observer that dispatches device-playback events to hooks that subclasses can override. update
 * first lets BaseObserver handle the argument, then matches speed-change, finished, time, pause
 * and seek-success events to their callbacks. Each default hook only logs at level 4, so a
 * subclass overrides just the events it cares about.
 */
package com.lc.media.components.dev.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.base.event.SeekSuccessEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCDevObserver : BaseObserver() {
    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        // A null argument is skipped. Event types not listed fall through the when with no effect
        // beyond the BaseObserver handling.
        arg?.run {
            when (arg) {
                is PlaySpeedChangEvent -> {
                    onPlaySpeedChanged(arg.winId, arg.oSpeed, arg.nSpeed)
                }

                is PlayFinishedEvent -> {
                    onDevPlayFinished(arg.winId)
                }

                is PlayerTimeEvent -> {
                    onDevPlayerTime(arg.winId, arg.time)
                }

                is PlayPauseEvent -> {
                    onDevPlayPause(arg.winId)
                }

                is SeekSuccessEvent -> {
                    onSeekSuccess(arg.winId)
                }

            }
        }

    }

    /**
     * Receives the old and new speeds as reported by DevPlayListener.onPlaySpeedChanged.
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        LCMediaLogger.log(
            4,
            BaseObserver::class.java.name,
            "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed"
        )
    }

    open fun onSeekSuccess(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onSeekSuccess winId:$winId")
    }

    open fun onDevPlayFinished(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onDevPlayFinished winId:$winId")
    }

    /**
     * playTime is passed on exactly as carried by the PlayerTimeEvent.
     */
    open fun onDevPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onDevPlayerTime winId:$winId playTime:$playTime")
    }

    open fun onDevPlayPause(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onDevPlayPause winId:$winId")
    }

    /**
     * Keeps BaseObserver's failure handling and adds a log line, so an override that calls super
     * keeps both.
     */
    override fun onPlayFailure(winId: Int, code: Int, info: String?) {
        super.onPlayFailure(winId, code, info)
        LCMediaLogger.log(
            4,
            BaseObserver::class.java.name,
            "onPlayFailure winId:$winId  code:$code  info:$info"
        )
    }
}
