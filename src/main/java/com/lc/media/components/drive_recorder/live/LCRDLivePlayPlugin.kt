/*
 * Plays a live stream on top of the base play plugin, joining an LCRDLiveListener built on the
 * shared handler, an LCRDLivePresenter and a gesture callback. A play request stops any stream
 * still playing, starts a loading state that reports failure if it runs out, then asks the
 * presenter to start the new stream.
 */
package com.lc.media.components.drive_recorder.live

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.drive_recorder.live.listener.LCRDLiveListener
import com.lc.media.components.drive_recorder.live.observer.LCRDLiveObserver
import com.lc.media.components.drive_recorder.live.presenter.LCRDLivePresenter
import com.lc.media.components.drive_recorder.live.source.LCRDLiveSource
import com.lc.media.components.ui.LCGestureCallback

/**
 * 实时流播放插件
 * @param context 上下文
 */
class LCRDLivePlayPlugin(context: Context) :
    BasePlayPlugin<LCRDLiveObserver, LCRDLiveListener, LCRDLivePresenter>(context),
    ILCRDLivePlayPlugin {

    companion object {
        private const val PLAY_TIMEOUT = 10_000L
    }

    override fun createPlayListener(): LCRDLiveListener {
        return LCRDLiveListener(handler)
    }

    override fun createPresenter(): LCRDLivePresenter {
        return LCRDLivePresenter()
    }

    override fun createGestureCallback(): LCGestureCallback {
        // Falls back to window id 0 when no play window is set.
        return LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    override fun playRDStream(liveSoure: LCRDLiveSource) {
        // Only a stream in the PLAYING state is stopped before the new one starts.
        if (playState == "PLAYING") {
            presenter.stopPlay()
        }
        playListener.onPlayLoading(PLAY_TIMEOUT) {
            presenter.stopPlay(false)
            playListener.onPlayFailure(100001, "timeout")
        }
        presenter.playRDLiveStream(liveSoure)
    }
}
