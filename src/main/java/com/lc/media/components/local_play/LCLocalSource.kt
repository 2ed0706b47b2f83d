/*
 * Carries the inputs for one local playback: file path and type, hard-decoding and noise settings,
 * window and device binding, a cid and associated sources, each with a default value.
 */
package com.lc.media.components.local_play

import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.source.BaseSource
import com.lc.media.components.ui.config.LCWindowConfig

class LCLocalSource: BaseSource {

    /** 本地文件路径 */
    var filePath: String? = null

    /** 文件类型 */
    var fileType = 1

    /** 是否支持硬解 */
    override var isSupportHardDecoding = false

    /** 降噪等级 */
    override var noiseLevel: Int = -1

    /** 窗口配置  */
    override var windowConfig = LCWindowConfig()

    /** 设备绑定信息 */
    override var bindDeviceInfo = LCBindDeviceInfo()

    /** 关联文件cid */
    val associcatChannels = arrayListOf<LCLocalSource>()

    /** cid */
    var cid = 0
}
