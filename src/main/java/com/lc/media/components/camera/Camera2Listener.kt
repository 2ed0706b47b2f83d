package com.lc.media.components.camera

/**
 * Receives the camera preview of LCCameraManager.
 */
interface Camera2Listener {
    /**
     * One preview frame in NV21, already rotated upright (90 degrees for the back lens, 270 for the
     * front one), so its width and height are those of the portrait picture.
     */
    fun onPreview(data: ByteArray)
}
