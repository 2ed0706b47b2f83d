package com.lc.media.components.local_play

import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.local_play.observer.LCLocalObserver

interface ILCLocalPlugin : IBasePlayPlugin<LCLocalObserver> {

    /**
     * 播放本地文件。A null source, or one without filePath, fails with 100004.
     */
    fun playLocalFile(localSource: LCLocalSource?)

    /**
     * 定位播放，playTime 为相对于文件起始时间的偏移
     */
    fun seekAsync(playTime: Long)

    fun pause()

    fun resume()
}
