/*
 * Holds the settings for playing back a recorded file from a device: stream entry and URL, TLS,
 * QUIC and encryption mode, salt, the file name and an offset time. Each field is a mutable
 * property with a default that callers set before use.
 */
package com.lc.media.components.dev.source

class LCFileDevSource : BaseDevSource() {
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

    // 回放文件名称，指定文件回放
    var fileName: String? = null

    // 偏移时间
    var offsetTime: Int = 0

    // 播放码流加密类型，默认 1
    var encryptMode: Int = 1

    var isQuic: Boolean = false

    override fun toString(): String {
        return "LCFileDevSource(isForceMts=$isForceMts, isOpt=$isOpt, isTls=$isTls, streamEntryAddr=$streamEntryAddr, streamUrlV4=$streamUrlV4, salt=$salt, isThrowP2pAuthErr=$isThrowP2pAuthErr, fileName=$fileName, offsetTime=$offsetTime, encryptMode=$encryptMode, isQuic=$isQuic)"
    }
}
