/*
 * Runs recorder video playback by passing commands to a presenter, choosing from the play state
 * string and the presence of a play window whether to act directly or replay the stream. The last
 * source given to playRDVideoStream stays in playSource for resume, seek and speed handling. An
 * observer added at construction reapplies the saved speed on success, copies reported speed
 * changes into the source and tells the presenter of failures.
 */
package com.lc.media.components.drive_recorder.playback

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.drive_recorder.playback.listener.LCRDVideoListener
import com.lc.media.components.drive_recorder.playback.observer.LCRDVideoObserver
import com.lc.media.components.drive_recorder.playback.presenter.LCRDVideoPresenter
import com.lc.media.components.drive_recorder.playback.source.LCRDVideoSource
import com.lc.media.components.ui.LCGestureCallback

class LCRDVideoPlugin(context: Context) : BasePlayPlugin<LCRDVideoObserver, LCRDVideoListener, LCRDVideoPresenter>(context), ILCRDVideoPlugin {

    companion object {
        /**
         * Ten seconds, in milliseconds, given to the loading callback before playback is treated
         * as timed out.
         */
        private const val PLAY_TIMEOUT = 10 * 1000L
    }

    var playSource: LCRDVideoSource? = null

    init {
        internalObserver = object : LCRDVideoObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // Reapplies the source's saved speed after each successful start, so a replay
                // keeps the speed chosen earlier.
                playSource?.run { presenter.setPlaySpeed(this.speed, true) }
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                playSource?.run { this.speed = nSpeed }
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String) {
                super.onPlayFailure(winId, code, info)
                presenter.errorPlay()
            }
        }
        addObserver(internalObserver!!)
    }

    override fun createPlayListener(): LCRDVideoListener {
        return LCRDVideoListener(handler)
    }

    override fun createPresenter(): LCRDVideoPresenter {
        return LCRDVideoPresenter()
    }

    override fun createGestureCallback(): LCGestureCallback {
        return LCGestureCallback(getPlayWindow()?.winId ?: 0, presenter, playListener)
    }

    override fun playRDVideoStream(liveSoure: LCRDVideoSource) {
        playSource = liveSoure
        //如果处于播放状态，先停止
        if (getPlayState() == "PLAYING") presenter.stopPlay()
        // If loading runs past the timeout, playback is stopped and a failure with code 100001 is
        // reported.
        playListener.onPlayLoading(PLAY_TIMEOUT) {
            presenter.stopPlay(false)
            playListener.onPlayFailure(100001, "timeout")
        }
        presenter.playRDVideoStream(liveSoure)
    }

    override fun pauseAsync() {
        // Any state other than playing, or no window, stops playback instead of pausing.
        if (getPlayState() == "PLAYING" && getPlayWindow() != null) presenter.pauseAsync() else presenter.stopPlay(false)
    }

    override fun resumeAsync() {
        if (getPlayState() == "PAUSE" && getPlayWindow() != null) {
            presenter.resumeAsync()
        } else if (getPlayState() != "LOADING" && getPlayState() != "PLAYING") {
            // From any other state that is neither loading nor playing, the stored source, if any,
            // is replayed through playRDVideoStream.
            playSource?.run { playRDVideoStream(this) }
        }
    }

    override fun setPlaySpeed(playSpeed: Float) {
        if (playSource != null && getPlayWindow() != null) {
            playSource?.run { this.speed = playSpeed }
            presenter.setPlaySpeed(playSpeed)
        }
    }

    override fun seekAsync(playTime: Long) {
        if ((getPlayState() == "PLAYING" || getPlayState() == "PAUSE") && getPlayWindow() != null) {
            presenter.seekAsync(playTime)
        } else if (getPlayState() != "LOADING") {
            // Otherwise the seek time is dropped and the stored source is replayed, unless
            // playback is still loading.
            playSource?.run { playRDVideoStream(this) }
        }
    }

}
