/*
 * Declares the controls for drive-recorder video playback on top of IBasePresenter: start a stream
 * from an LCRDVideoSource, then pause, resume, change speed and seek.
 */
package com.lc.media.components.drive_recorder.playback.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.drive_recorder.playback.source.LCRDVideoSource

interface ILCRDVideoPresenter : IBasePresenter {
    /**
     * 播放行车记录仪视频流
     */
    fun playRDVideoStream(
        videoSource: LCRDVideoSource
    )

    /**
     * 暂停
     */
    fun pauseAsync()

    /**
     * 恢复播放
     */
    fun resumeAsync()

    /**
     * 设置倍速
     */
    fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)

    /**
     * 拖动播放
     */
    fun seekAsync(playTime: Long)
}
