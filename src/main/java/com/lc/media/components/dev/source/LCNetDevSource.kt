package com.lc.media.components.dev.source

/**
 * Playback source for a time range fetched over the NetSDK login. authName and authPassword are
 * required; devP2PAk and devP2PSk are the device's P2P access key and secret key.
 */
class LCNetDevSource : BaseDevSource() {
    // 码流类型，"0" 主码流，其他为辅码流1
    var streamType: String? = "0"

    // 开始时间
    var startPlayTime = 0L

    // 结束时间
    var endPlayTime = 0L

    // 设备 P2P ak
    var devP2PAk: String = ""

    // 设备 P2P sk
    var devP2PSk: String = ""

    /**
     * The keys are left out of the string.
     */
    override fun toString(): String {
        return "LCNetDevSource(did='$did', cid=$cid, streamType=$streamType, startPlayTime=$startPlayTime, endPlayTime=$endPlayTime)"
    }
}
