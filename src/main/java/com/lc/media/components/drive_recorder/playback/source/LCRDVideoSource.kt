/*
 * Holds the recorder address and file id that LCRDVideoPresenter joins into a stream URL, plus a
 * speed defaulting to 1.
 */
package com.lc.media.components.drive_recorder.playback.source

class LCRDVideoSource {
    /**
     * 行车记录仪ip地址
     */
    var ipAddress: String = ""

    /**
     * 文件id
     */
    var fileId: String = ""

    /**
     * 倍速
     */
    var speed: Float = 1f
}
