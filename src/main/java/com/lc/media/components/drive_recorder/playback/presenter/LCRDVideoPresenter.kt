/*
 * Builds an HTTP URL from an LCRDVideoSource and hands playback to playManager, forwarding pause,
 * resume, seek and speed calls. It tells the listener before pausing and on each applied speed
 * change, and keeps the last speed to skip repeated requests.
 */
package com.lc.media.components.drive_recorder.playback.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.drive_recorder.playback.listener.LCRDVideoListener
import com.lc.media.components.drive_recorder.playback.source.LCRDVideoSource
import kotlin.math.abs

class LCRDVideoPresenter : BasePlayPresenter<LCRDVideoListener>(), ILCRDVideoPresenter {

    /**
     * Last raw speed applied, which may be negative; starts at 1.
     */
    private var fastSpeed = 1f

    override fun playRDVideoStream(videoSource: LCRDVideoSource) {
        val url = "http://${videoSource.ipAddress}${videoSource.fileId}"
        playManager.playRecorderVideoStream(url)
    }

    override fun pauseAsync() {
        listener?.onPlayPause()
        playManager.pauseAsync()
    }

    override fun resumeAsync() {
        playManager.resumeAsync()
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // speed小于0时传入1/|speed|，比如-2传入0.5；否则直接传入speed
        val playSpeed = if (speed < 0f) {
            1f / abs(speed)
        } else speed

        // Compares raw speeds within a small tolerance; isRestartSpeed reapplies even an unchanged
        // speed.
        if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
            listener?.onPlaySpeedChanged(fastSpeed, speed)
            playManager.setPlaySpeed(playSpeed)
            fastSpeed = speed
        }
    }

    override fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }
}
