/*
 * Holds a recorder IP address and hands it back wrapped in a fixed RTSP live-stream URL.
 */
package com.lc.media.components.drive_recorder.live.source

/**
 * 便携式录像机实时视频/音频播放源
 */
class LCRDLiveSource {
    private var ipAddress: String = ""

    /**
     * 设置便携录像机的IP地址
     */
    fun setIpAddress(ipAddress: String) {
        this.ipAddress = ipAddress
    }

    fun getIpAddress(): String {
        return "rtsp://$ipAddress/liveRTSP/av4"
    }
}
