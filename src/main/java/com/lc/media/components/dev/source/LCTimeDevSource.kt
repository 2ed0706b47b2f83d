package com.lc.media.components.dev.source

import kotlin.math.max

/**
 * Playback source for a time range from startPlayTime to endPlayTime. A fileType of 0 or below
 * reads back as 1.
 */
class LCTimeDevSource : BaseDevSource() {
    // 是否强制使用 MTS
    var isForceMts = false

    var isOpt: Int = 0

    // 是否为 TLS 分发
    var isTls = false

    // 码流分发物理入口和端口
    var streamEntryAddr: String? = null

    // 播放源码流地址 V4
    var streamUrlV4: String? = null

    // 出参需要的salt
    var salt: String? = null

    // 是否抛P2P鉴权失败
    var isThrowP2pAuthErr = false

    // 码流类型
    var streamType: String? = "0"

    // 文件类型，读取时最小为 1
    var fileType = 1
        get() = max(field, 1)


    // 开始时间
    var startPlayTime = 0L

    // 结束时间
    var endPlayTime = 0L

    // 播放码流加密类型，默认 1
    var encryptMode: Int = 1

    var isQuic: Boolean = false
}
