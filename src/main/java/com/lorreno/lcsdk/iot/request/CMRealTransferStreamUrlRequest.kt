package com.lorreno.lcsdk.iot.request

/**
 * Input of cm_getRealTransferStreamUrl: selects the live transfer stream of a device channel.
 */
data class CMRealTransferStreamUrlRequest(
    val assistStream: String,//	是否请求辅助帧 "true"/"false"
    val audioType: String,//	音频类型
    val encrypt: Int,//	是否加密
    val imageSize: Int,//	图像尺寸，-1 不指定
    val skipAuth: String,//	是否跳过鉴权
    val streamId: Int,//	码流 0 主码流 1 辅码流
    val type: String,//	码流类型
    val design: String,//	"first" 或分享链接 "second"
    val quic: String,//	是否使用quic
    val bindDid: String,//	绑定设备Did
    val bindPid: String,//	绑定的前端子设备ID
    val bindCid: String,
    val mixNum: Int,//	混流路数
) {}
