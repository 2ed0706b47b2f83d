/*
 * Plugin contract for device recordings: it starts a stream from a BaseDevSource, then pauses,
 * resumes, seeks, changes speed and cross-seeks it, reporting events to LCDevObserver.
 */
package com.lc.media.components.dev

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.source.BaseDevSource

interface ILCDevPlugin : IBasePlayPlugin<LCDevObserver> {

    fun playDeviceRecordStream(devSource: BaseDevSource? = null)

    fun pauseAsync()

    fun resumeAsync()

    fun continuePlay()

    fun seekAsync(playTime: Long)

    fun setPlaySpeed(devSpeed: Float)

    fun getPlaySpeed(): Float

    /**
     * When endTime is omitted it defaults to -1.
     */
    fun corssSeek(startTime: Long, endTime: Long = -1): Boolean
}
