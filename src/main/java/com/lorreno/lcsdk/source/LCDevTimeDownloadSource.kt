package com.lorreno.lcsdk.source

class LCDevTimeDownloadSource : LCDevBaseDownloadSource() {
    var startPlayTime: Long = 0//开始播放的绝对时间戳 时间精确到毫秒 单位毫秒
    var endPlayTime: Long = 0//结束播放的绝对时间戳 时间精确到毫秒 单位毫秒

    private var _fileType: Int = 1
    /**
     * The value read is never below 1. Setting 0 or -3 reads back 1, while the raw value is kept
     * unchanged.
     */
    var fileType: Int
        get() = Math.max(_fileType, 1)
        set(value) {
            _fileType = value
        }

    /**
     * Holds the digit itself. No name mapping is done here, unlike in the thumbnail sources.
     */
    var streamType:String? = "0" // 录像流类型 0主码流 1辅码流1，2辅码流2,3辅码流3
}
