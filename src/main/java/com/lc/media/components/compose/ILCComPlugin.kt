/*
 * Declares a playback plugin, observed through LCComObserver, that plays from device, cloud or
 * open-record sources. It offers asynchronous seek, pause and resume, a mutable playSpeed, and
 * thumbnail frames shown through a begin, by-time and end trio of calls.
 */
package com.lc.media.components.compose

import android.view.Surface
import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.dev.source.BaseDevSource

interface ILCComPlugin : IBasePlayPlugin<LCComObserver> {
    fun playDeviceRecordStream(devSource: BaseDevSource? = null)
    fun playCloudRecordStream(cloudSource: LCCloudSource? = null)

    fun playOpenRecordStream(openRecordSource: LCOpenRecordSource? = null)

    fun seekAsync(playTime: Long)
    fun pauseAsync()

    fun resumeAsync()
    fun continuePlay()
    /**
     * endTime defaults to -1L and forcePreCorssSeek to true, so callers may pass only the callback
     * and start time.
     */
    fun corssSeek(preCorssSeek: () -> Unit, startTime: Long, endTime: Long = -1L,forcePreCorssSeek:Boolean = true): Boolean
    var playSpeed: Float

    fun showThumbFrameBegin(view: Surface?, width: Int, height: Int, playRate: Int)
    fun showThumbFrameByTime(frameTime: Long):Boolean
    fun showThumbFrameEnd()
    fun getStreamHandle(): LongArray
}
