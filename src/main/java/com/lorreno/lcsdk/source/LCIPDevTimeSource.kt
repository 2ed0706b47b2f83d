package com.lorreno.lcsdk.source

import com.lc.media.components.dev.source.BaseDevSource

class LCIPDevTimeSource : BaseDevSource() {
    /**
     * These are in milliseconds.
     */
    var startPlayTime: Long = 0 //开始时间戳 单位毫秒
    var endPlayTime: Long = 0//结束时间戳 单位毫秒

    private var _fileType: Int = 1
    /**
     * The value read is never below 1. Setting 0 reads back 1, and setting 3 reads back 3.
     */
    var fileType:Int
        get() = Math.max(_fileType, 1)
        set(value) {
            _fileType = value
        }

    var encryptMode: Int = 1//加密模式 默认普通加密1

    // tls参数
    var isTls: Boolean = false //是否tls连接
    var isOpt: Int = 0//0默认编码 1体验编码 2优化编码选 2编码若模式为p2p，需要服务侧置好是否优化位

    // p2p
    var p2pIp = "" //设备p2p ip
    var p2pPort = 0 //设备p2p port


    override fun toString(): String {
        return "LCIPDevTimeSource(did='$did', startPlayTime='$startPlayTime', endPlayTime='$endPlayTime', encryptMode=$encryptMode, isOpt=$isOpt, p2pIp='$p2pIp', p2pPort=$p2pPort)"
    }


}
