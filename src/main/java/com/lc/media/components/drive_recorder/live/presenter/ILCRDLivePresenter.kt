/*
 * Extends the base presenter contract with a call that starts a device live stream from an
 * LCRDLiveSource.
 */
package com.lc.media.components.drive_recorder.live.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.drive_recorder.live.source.LCRDLiveSource

interface ILCRDLivePresenter : IBasePresenter {
    /**
     * 播放 设备实时流
     * @param liveSource LCRDLiveSource
     */
    fun playRDLiveStream(liveSource: LCRDLiveSource)
}
