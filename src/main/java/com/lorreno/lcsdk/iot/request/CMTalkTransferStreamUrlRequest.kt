package com.lorreno.lcsdk.iot.request

/**
 * Input of cm_getTalkTransferStreamUrl: selects the talk transfer stream of a device channel.
 */
data class CMTalkTransferStreamUrlRequest(
    val assistStream: String,//	是否请求辅助信息 "true"/"false"
    val audioType: String,//	音频类型
    val design: String,//	"first" 或分享链接 "second"
    val encrypt: Int,//	是否加密
    val type: String,//	码流类型
    val talkType: String,//	对讲类型
    val deviceType: String,//	设备类型
    val streamId: Int,//	码流
    val quic: String,//	是否使用quic
    val bindDid: String,//	绑定设备Did
    val bindPid: String,//	绑定的前端子设备ID
    val bindCid: String,
) {}
