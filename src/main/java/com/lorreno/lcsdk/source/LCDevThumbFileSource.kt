/*
 * Describes a thumbnail request for one recorded file built on BaseDevSource; the streamType
 * setter turns stream names into numeric string codes.
 */
package com.lorreno.lcsdk.source

import com.lc.media.components.dev.source.BaseDevSource

class LCDevThumbFileSource : BaseDevSource() {
    var fileId: String? = null //文件id

    var index = 0 //图片所在索引

    var fileType = 1//文件类型 目前默认传1（普通录像文件)

    var streamType: String? = null
        set(value) {
            // For example, "extra2" stores "2"; any other value, including null or an already
            // numeric "1", stores "0", so the field is null only before its first assignment.
            field = when (value) {
                "main" -> {
                    "0"
                }
                "extra1" -> {
                    "1"
                }
                "extra2" -> {
                    "2"
                }
                "extra3" -> {
                    "3"
                }
                else -> {
                    "0"
                }
            }
        }
    //  streamType(0主码流 1辅码流1，2辅码流2, 3辅码流3)

    var streamEntryAddr: String? = null //entry地址 若entry 则表示p2p不可用，可尝试走entry播放
    var streamUrlV4: String? = null //v4流地址
    var isTls: Boolean = false //是否tls连接
    var encryptMode: Int = 1 //加密模式 默认普通加密1
    var isOpt: Int = 0//0默认编码 1体验编码 2优化编码选 2编码若模式为p2p，需要服务侧置好是否优化位
    var isQuic: Boolean = false //是否quic连接
}
