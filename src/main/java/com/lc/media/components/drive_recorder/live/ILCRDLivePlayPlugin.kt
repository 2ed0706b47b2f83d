/*
 * Declares how a plugin starts playing a live stream described by an LCRDLiveSource.
 */
package com.lc.media.components.drive_recorder.live

import com.lc.media.components.drive_recorder.live.source.LCRDLiveSource

interface ILCRDLivePlayPlugin {
    /**
     * 播放实时流
     * @param liveSoure 实时流信息
     */
    fun playRDStream(liveSoure: LCRDLiveSource)
}
