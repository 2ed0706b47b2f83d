package com.lc.media.components.local_play.presenter

import com.lc.media.components.base.IBasePresenter

/**
 * Description: local media library basic service
 **/
interface ILocalPresenter : IBasePresenter {
    /** 播放本地视频 **/
    fun playLocalFile(filePath: String, fileType : Int = 1)

    /** 暂停播放本地视频 **/
    fun pause()

    /** 继续播放本地视频 **/
    fun resume()

    /**
     * 进度跳转
     * @param time  进度时间，相对于视频起始时间的偏移时间
     */
    fun seekAsync(time: Long)
}
