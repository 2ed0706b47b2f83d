package com.lc.media.components.local_play.observer

import com.lc.media.components.base.BaseObserver
import com.lc.media.components.base.event.FileTimeEvent
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable

/**
 * 本地文件播放观察者
 *
 * Routes the local playback events to the hooks below after the base handling; every other
 * callback (success, failure, snapshot, record...) comes from BaseObserver. A null arg or any other
 * event type gets nothing beyond the base class.
 */
open class LCLocalObserver : BaseObserver() {
    override fun update(o: LCObservable, arg: Any?) {
        super.update(o, arg)
        arg?.run {
            when (this) {
                is FileTimeEvent -> onLocalFileTime(winId, begineTime, endTime)
                is PlayerTimeEvent -> onLocalPlayerTime(winId, time)
                is PlayFinishedEvent -> onLocalPlayFinished(winId)
                is PlayPauseEvent -> onLocalPlayPuase(winId)
            }
        }
    }

    /**
     * 本地文件的开始和结束时间
     * Default hooks only log, under the base observer's tag. Overrides that call super keep that
     * log line.
     */
    open fun onLocalFileTime(winId: Int, begineTime: Long, endTime: Long) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onLocalFileTime winId:$winId begineTime:$begineTime endTime:$endTime")
    }

    /**
     * 当前播放时间
     */
    open fun onLocalPlayerTime(winId: Int, playTime: Long) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onLocalPlayerTime winId:$winId playTime:$playTime")
    }

    /**
     * 本地文件播放结束
     */
    open fun onLocalPlayFinished(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onLocalPlayFinished winId:$winId")
    }

    /**
     * 播放暂停（名称沿用调用方的拼写）
     */
    open fun onLocalPlayPuase(winId: Int) {
        LCMediaLogger.log(4, BaseObserver::class.java.name, "onLocalPlayPuase winId:$winId")
    }
}
