package com.lc.media.components.local_play.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.local_play.Listener.LocalPlayListener

/**
 * Description: 本地文件播放
 */
class LCLocalPresenter : BasePlayPresenter<LocalPlayListener>(), ILocalPresenter {

    override fun playLocalFile(filePath: String, fileType: Int) {
        playManager.playLocalFile(filePath, fileType)
    }

    override fun pause() {
        // Observers are told of the pause before the request reaches the player. resume sends no
        // matching event.
        listener?.onPlayPause()
        playManager.pause()
    }

    override fun resume() {
        playManager.resume()
    }

    override fun seekAsync(time: Long) {
        playManager.seekAsync(time)
    }
}
