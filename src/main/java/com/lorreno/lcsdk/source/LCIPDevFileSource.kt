package com.lorreno.lcsdk.source

import com.lc.media.components.dev.source.BaseDevSource

class LCIPDevFileSource : BaseDevSource() {

    var fileId = ""//文件id

    var encryptMode: Int = 1//加密模式 默认普通加密1
    // tls参数
    var isTls: Boolean = false //是否tls连接
    var isOpt: Int = 0//0默认编码 1体验编码 2优化编码选 2编码若模式为p2p，需要服务侧置好是否优化位

    // p2p
    var p2pIp = "" //设备p2p ip
    /**
     * Defaults to port 0 with an empty ip until the caller sets them.
     */
    var p2pPort = 0 //设备p2p port

    override fun toString(): String {
        return "LCIPDevFileSource(did='$did', fileId='$fileId', encryptMode=$encryptMode, isOpt=$isOpt, p2pIp='$p2pIp', p2pPort=$p2pPort)"
    }


}
