/*
 * Shared settings every play source carries: hardware decoding flag, noise level, window config
 * and bound-device info, all serializable.
 */
package com.lc.media.components.source

import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.ui.config.LCWindowConfig
import java.io.Serializable

/**
 *Description:播放源基类
 */
interface BaseSource:Serializable{
    var isSupportHardDecoding:Boolean
    var noiseLevel:Int//降噪等级
    var windowConfig: LCWindowConfig
    var bindDeviceInfo: LCBindDeviceInfo
}
