/*
 * A remote play source that holds the device identity and connection fields. decodeDid uses the
 * bind info to choose which device id the decoder gets.
 */
package com.lc.media.components.source

import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.ui.config.LCWindowConfig

/**
 *Description:远程的播放源
 */
open class RemoteSource : BaseSource {
    override var isSupportHardDecoding: Boolean = false
    override var noiseLevel: Int = -1  //降噪等级，默认是-1
    override var windowConfig: LCWindowConfig = LCWindowConfig()
    override var bindDeviceInfo: LCBindDeviceInfo = LCBindDeviceInfo()

    var signKey: String=""//关键key
    var did: String="" //实际连接的设备Id
    var cid: Int = 0//did对应的已经查询过的的设备通道号
    var psk: String = "" //did对应的密码
    var isMixStream = false //did的通道是否为混合通道（NVR+IPC)
    @Deprecated("Exampleco业务已废弃")
    var isAnHeng = false
    var enablePwd: String? = null
    internal var mixStreamNum=1//混合通道信号源的数量
    var pid: String = ""
    internal var isMixStreamCid = true//cid对应的混合通道是否为混合流

    /**
     * 根据绑定类型来选取did
     */
    internal val decodeDid: String
        get() = if (bindDeviceInfo.bindType == 1) {
            bindDeviceInfo.bindDid
        } else {
            did
        }
}
