/*
 * Holds the settings for playing back a recording file on a device, selected by fileId.
 */
package com.lc.media.components.compose.source

class LCOpenDevFileSource : LCOpenRecordSource() {
    var isMainStream:Boolean = true
    var fileId:String = ""
    //0表示只查云存储中的录像；1表示云存储录像和设备录像都查
    var recordType:Int = 0 // 0 不区分
    var timeout:Int = 10000
    var offsetTime:Int = 0 // 0：默认时间 1：拖动后时间 2：drag&resume操作配合使用
    var forceMts: Boolean = false
}
