/*
 * Holds the settings for playing back a cloud recording, including an optional CloudPlayerEx and a
 * 10000 default timeout.
 */
package com.lc.media.components.compose.source

import com.lorreno.lcsdk.source.CloudPlayerEx

class LCOpenCloudSource : LCOpenRecordSource() {
    var cloudPlayerEx: CloudPlayerEx? = null
    var timeout: Int = 10000
    var playframeRate: Int = 0
    var hlsType: Int = 0
    var recordRegionId: String = ""
    var recordType: Int = 0 //0表示只查云存储中的录像；1表示云存储录像和设备录像都查
    var regionId: String = ""
    var offsetTime: Int = 0//0：默认时间 1：开始拖动时间，拖动后时间 2：drag&resume操作配合使用 3：快速录像定位，SDK时间特殊处理
}
