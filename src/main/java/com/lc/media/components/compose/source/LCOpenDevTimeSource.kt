package com.lc.media.components.compose.source

/**
 * Device-side recording played by time range, from startTime to endTime. All fields have
 * defaults, so only non-default values need setting.
 */
class LCOpenDevTimeSource : LCOpenRecordSource() {
    var isMainStream: Boolean = true
    //0表示只查云存储中的录像；1表示云存储录像和设备录像都查
    var recordType: Int = 0 // 0 不区分
    var timeout: Int = 10000
    var forceMts: Boolean = false
    // 开始时间
    var startTime: Long = 0
    // 结束时间
    var endTime: Long = 0
}
