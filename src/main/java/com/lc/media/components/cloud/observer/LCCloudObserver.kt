package com.lc.media.components.cloud.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

/**
 * 云录像回放观察者
 *
 * Routes the cloud playback events posted by CloudPlayListener to the hooks below after the base
 * handling. A null arg or any other event type gets nothing beyond BaseObserver.
 */
open class LCCloudObserver : BaseObserver() {
    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        arg?.run {
            when (this) {
                is PlaySpeedChangEvent -> onPlaySpeedChanged(winId, oSpeed, nSpeed)
                is PlayFinishedEvent -> onCloudPlayFinished(winId)
                is PlayerTimeEvent -> onCloudPlayerTime(winId, time)
                is PlayPauseEvent -> onCloudPlayPause(winId)
            }
        }
    }

    /**
     * Default hooks only log, under the base observer's tag. Overrides that call super keep that
     * log line.
     * oSpeed is the previous speed and nSpeed the new one; the 4010 path reports 1 and 1.
     */
    open fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onPlaySpeedChanged winId:$winId oSpeed:$oSpeed nSpeed:$nSpeed")
    }

    /**
     * 云录像播放结束
     */
    open fun onCloudPlayFinished(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onCloudPlayFinished winId:$winId")
    }

    /**
     * 当前播放时间
     */
    open fun onCloudPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onCloudPlayerTime winId:$winId playTime:$playTime")
    }

    /**
     * 播放暂停
     */
    open fun onCloudPlayPause(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onCloudPlayPause winId:$winId")
    }
}
