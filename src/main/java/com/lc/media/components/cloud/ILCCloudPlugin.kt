/*
 * Declares cloud-record playback controls for a plugin built on IBasePlayPlugin, with
 * LCCloudObserver as its observer type; implementations decide how these calls behave.
 */
package com.lc.media.components.cloud

import android.view.Surface
import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.cloud.observer.LCCloudObserver

interface ILCCloudPlugin : IBasePlayPlugin<LCCloudObserver> {

    // 播放云视频
    fun playCloudRecordStream(cloudSource: LCCloudSource? = null)

    fun pauseAsync()

    fun resumeAsync()

    fun setPlaySpeed(cloudSpeed: Float)

    fun getPlaySpeed(): Float

    fun seekAsync(playTime: Long)

    /**
     * The Surface parameter is nullable, so callers may pass no view here.
     */
    fun showThumbFrameBegin(view: Surface?, width: Int, height: Int, playRate: Int)

    fun showThumbFrameByTime(frameTime: Long):Boolean

    fun showThumbFrameEnd()

    fun getStreamHandle() : LongArray
}
