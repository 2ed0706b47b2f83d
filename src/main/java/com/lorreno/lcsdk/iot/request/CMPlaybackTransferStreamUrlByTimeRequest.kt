package com.lorreno.lcsdk.iot.request

/**
 * Playback counterpart selected by time range rather than record id.
 */
data class CMPlaybackTransferStreamUrlByTimeRequest(
    val streamId: String,//	码流
    val startTime: String,//	开始时间
    val endTime: String,//	结束时间
    val encrypt: Int,//	是否加密
    val type: String,//	码流类型
    val quic: String,//	是否使用quic
    val fileType: Int, //文件类型
    val bindDid: String,//	绑定设备Did
    val bindPid: String,//	绑定的前端子设备ID
    val bindCid: String,
    val rightsLimit: Boolean,
) {}
