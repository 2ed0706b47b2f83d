/*
 * Adds recorder-specific callbacks to the base observer: update passes each event to the base
 * first, then dispatches speed-change, finished, time and pause events to open hooks that
 * subclasses may override. Each default hook only logs its arguments through LCMediaLogger.
 */
package com.lc.media.components.drive_recorder.playback.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCRDVideoObserver : BaseObserver() {
    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        // A null argument or any other event type is ignored here after the base class has handled
        // it.
        arg?.run {
            when (this) {
                is PlaySpeedChangEvent -> onPlaySpeedChanged(this.winId, this.oSpeed, this.nSpeed)
                is PlayFinishedEvent -> onRDPlayFinished(this.winId)
                is PlayerTimeEvent -> onRDPlayerTime(this.winId, this.time)
                is PlayPauseEvent -> onRDPlayPause(winId)
            }
        }
    }

    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        // The tag passed is the base observer's class name, not this class's.
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed")
    }

    open fun onRDPlayFinished(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onRDPlayFinished winId:$winId")
    }

    open fun onRDPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onRDPlayerTime winId:$winId playTime:$playTime")
    }

    open fun onRDPlayPause(winId: Int) {
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onRDPlayPause winId:$winId")
    }

}
