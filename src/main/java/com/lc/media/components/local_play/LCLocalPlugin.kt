/*
 * Plays a local file in one play window by plugging LCLocalPresenter, LocalPlayListener and
 * LCGestureCallback into BasePlayPlugin through its factory overrides. playLocalFile stores the
 * source, which also applies its window config. It then checks the surface and the file path, arms
 * a loading timeout and configures the presenter before starting playback. Seek, pause and resume
 * reach the presenter only when the playState string allows it and a play window exists.
 */
package com.lc.media.components.local_play

import android.content.Context
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.local_play.Listener.LocalPlayListener
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.local_play.presenter.LCLocalPresenter
import com.lc.media.components.ui.LCGestureCallback
import com.lorreno.lcsdk.Data.AnalysisData

class LCLocalPlugin(context: Context) : BasePlayPlugin<LCLocalObserver, LocalPlayListener, LCLocalPresenter>(context), ILCLocalPlugin {

    companion object {
        /**
         * Passed to onPlayLoading as the loading timeout in milliseconds, so 10000 means 10
         * seconds.
         */
        private const val PLAY_TIMEOUT = 10000L
    }

    var playSource: LCLocalSource? = null
        set(value) {
            field = value
            // Setting null only clears the field; the previously applied window config stays in
            // place.
            value?.windowConfig?.let { windowConfig ->
                setWindowConfig(windowConfig)
            }
        }

    override fun createPresenter() = LCLocalPresenter()

    override fun createPlayListener() = LocalPlayListener(handler)

    override fun createGestureCallback() = LCGestureCallback(playWindow?.winId ?: 0, presenter, playListener)

    /**
     * 播放设备本地文件
     */
    override fun playLocalFile(localSource: LCLocalSource?) {
        playSource = localSource
        isSurfaceValid {
            // The check requires a non-null filePath, which also implies a non-null source, so the
            // !! operators below depend on it.
            isParamValid({ localSource?.filePath != null }) {
                playListener.onPlayLoading(PLAY_TIMEOUT) {
                    //播放超时缓冲
                    presenter.setResult(AnalysisData.PullStreamResult.timeout)
                    presenter.stopPlay()
                    playListener.onPlayerTimeOut()
                }
                presenter.setSEnhanceMode(localSource!!.noiseLevel)
                presenter.setEnableHWDecode(localSource.isSupportHardDecoding)
                presenter.playLocalFile(localSource.filePath!!, localSource.fileType)
            }
        }
    }

    /**
     * 定位播放
     */
    override fun seekAsync(playTime: Long) {
        // Seek is allowed in PLAYING or PAUSE, whereas pause needs PLAYING and resume needs PAUSE.
        val p = takeIf { playState == "PLAYING" || //是否播放状态
                playState == "PAUSE"
        }?.takeIf {
            playWindow != null //是否处于显示当中
        }
        p?.presenter?.seekAsync(playTime)
    }

    /**
     * 暂停播放
     */
    override fun pause() {
        takeIf { playState == "PLAYING" //是否播放状态
        }?.takeIf {
            playWindow != null //是否处于显示当中
        }?.presenter?.pause()
    }

    /**
     * 恢复播放
     */
    override fun resume() {
        takeIf { playState == "PAUSE" && //是否暂停状态
        playWindow != null //是否处于显示当中
        }?.presenter?.resume()
    }
}
