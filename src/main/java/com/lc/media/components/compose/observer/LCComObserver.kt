/*
 * Routes playback events from an LCObservable to one overridable hook per event type. update first
 * lets BaseObserver handle the data, returns on null, then matches the event class. Each hook gets
 * the event's winId and its payload, and by default only logs at level 4. PlaySpeedChangEvent is
 * the event that ComPlayListener.onPlaySpeedChanged sends to observers, so it arrives here as
 * onPlaySpeedChanged. Subclasses override the hooks they need; events of other classes pass
 * through the when with no effect at this level.
 */
package com.lc.media.components.compose.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.base.event.SeekSuccessEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

open class LCComObserver:BaseObserver(){
    override fun update(observable: LCObservable, data: Any?) {
        super.update(observable, data)
        // Null data still reaches the superclass before this early return, so BaseObserver sees
        // every notification.
        data?:return
        when(data){
            is PlaySpeedChangEvent->{
                onPlaySpeedChanged(data.winId,data.oSpeed,data.nSpeed)
            }
            is PlayFinishedEvent->{
                onComPlayFinished(data.winId)
            }

            is PlayerTimeEvent->{
                onComPlayerTime(data.winId,data.time)
            }
            is PlayPauseEvent->{
                onComPlayPause(data.winId)
            }
            is SeekSuccessEvent->{
                onSeekSuccess(data.winId)
            }
        }
    }

    /**
     * Each default hook logs under the BaseObserver tag string, so an override that skips super
     * drops that log line.
     */
    open fun onSeekSuccess(winId:Int){
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onSeekSuccess winId:$winId")
    }

    open fun onPlaySpeedChanged(winId:Int,oSpeed:Float,nSpeed:Float){
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed")
    }

    open fun onComPlayFinished(winId:Int){
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onComPlayFinished winId:$winId")
    }

    open fun onComPlayerTime(winId:Int,playTime: Long){
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onComPlayerTime winId:$winId playTime:$playTime")
    }

    open fun onComPlayPause(winId:Int){
        LCMediaLogger.log(4, "com.lc.media.components.base.BaseObserver", "onComPlayPause winId:$winId")
    }
}
