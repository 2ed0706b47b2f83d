package com.lc.media.components.dev.source

/**
 * Playback source for a recording on a device reached directly by its LAN address, from startTime
 * to endTime. authName and authPassword are required; localIP must not be empty.
 */
class LCIPDevSource : BaseDevSource() {
    // 是否主码流，false 为辅码流
    var isMainStream: Boolean = true

    // 设备局域网 IP
    var localIP: String = ""

    // 设备 RTSP 端口
    var localRtspPort: Int = 554

    // 设备 HTTP 端口
    var localHttpPort: Int = 80

    // 是否私有协议取流
    var isPrivate: Boolean = false

    // 是否为 TLS 连接
    var isTls: Boolean = false

    // 消息超时，作为回放的偏移时间传给播放器，默认 0
    var messageTimeout: Int = 0

    override fun toString(): String {
        return "LCIPDevSource(did='$did', cid=$cid, isMainStream=$isMainStream, localIP='$localIP', localRtspPort=$localRtspPort, localHttpPort=$localHttpPort, isPrivate=$isPrivate, isTls=$isTls, startTime=$startTime, endTime=$endTime, messageTimeout=$messageTimeout)"
    }
}
