package com.lc.media.components.base.data

/**
 * 视频设备相关信息
 * @param bindDid 关联设备id
 * @param bindCid 关联设备通道id
 * @param bindPid 关联设备pid
 * @param bindType 关联设备类型
 */
data class LCBindDeviceInfo(
    var bindDid: String = "",
    var bindCid: Int = 0,
    var bindPid: String = "",
    var bindType: Int = -1
)
