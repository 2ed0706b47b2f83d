package com.lorreno.lcsdk.iot.request

/**
 * Playback counterpart selected by record id; adds flow and quic settings, drops fileDuration.
 */
data class CMPlaybackTransferStreamUrlByFileRequest(
    val recordId: String,//	录像信息id（录像list中的id）
    val encrypt: Int,//	是否加密
    val type: String,//	码流类型
    val flowTimeLimit: String,//流量限制时间
    val flowMode: Int,//	起播方式
    val quic: String,//	是否使用quic
    val fileType: Int, //文件类型
    val bindDid: String,//	绑定设备Did
    val bindPid: String,//	绑定的前端子设备ID
    val bindCid: String,
    val rightsLimit: Boolean,
) {}
