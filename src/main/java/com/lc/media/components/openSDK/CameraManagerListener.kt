package com.lc.media.components.openSDK

import com.lc.media.components.camera.Camera2Listener

/**
 * Hands each camera preview frame of the video talk plugin to its video encoder.
 */
internal class CameraManagerListener(private val plugin: LCOpenVideoTalkPlugin) : Camera2Listener {

    override fun onPreview(data: ByteArray) {
        plugin.videoEncoder.putYUVData(data)
    }
}
