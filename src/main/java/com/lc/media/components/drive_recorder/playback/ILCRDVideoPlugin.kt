/*
 * Declares the playback controls for recorder video: start a source, change speed, seek, pause and
 * resume.
 */
package com.lc.media.components.drive_recorder.playback

import com.lc.media.components.drive_recorder.playback.source.LCRDVideoSource

interface ILCRDVideoPlugin {

    fun playRDVideoStream(liveSoure: LCRDVideoSource)

    fun setPlaySpeed(cloudSpeed: Float)

    fun seekAsync(playTime: Long)

    fun pauseAsync()

    fun resumeAsync()

}
