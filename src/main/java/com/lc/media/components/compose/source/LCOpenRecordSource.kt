package com.lc.media.components.compose.source

import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.source.BaseSource
import com.lc.media.components.ui.config.LCWindowConfig

/**
 * 开放平台录像播放源基类
 *
 * A recording opened with the open platform's tokens: accessToken and playToken must not be empty;
 * psk is the stream decrypt key and authPassword the device login password. Subclasses pick cloud,
 * device-by-file or device-by-time playback. All fields have defaults.
 */
open class LCOpenRecordSource : BaseSource {

    /** 是否支持硬解 */
    override var isSupportHardDecoding = false

    /** 降噪等级 */
    override var noiseLevel: Int = -1

    /** 窗口配置 */
    override var windowConfig = LCWindowConfig()

    /** 设备绑定信息 */
    override var bindDeviceInfo = LCBindDeviceInfo()

    /** 设备序列号 */
    var did: String = ""

    /** 通道号 */
    var cid: Int = 0

    /** 产品 ID */
    var pid: String = ""

    /** 码流解密密钥 */
    var psk: String = ""

    /** 开放平台 accessToken */
    var accessToken: String = ""

    /** 播放 token */
    var playToken: String = ""

    /** 播放 token 的 key */
    var playTokenKey: String = ""

    /** 设备登录密码 */
    var authPassword: String = ""

    /** 回放的速度，默认1.0 */
    var speed: Float = 1.0f

    /** 该回放通道关联的通道列表（同步多通道回放），null 或为空时单窗口播放 */
    var associcatChannels: MutableList<LCOpenRecordSource>? = null
}
