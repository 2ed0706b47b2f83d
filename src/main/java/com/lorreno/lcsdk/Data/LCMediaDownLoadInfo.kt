/*
 * Mutable holder for one media download request: device, channel, file, encryption, credentials
 * and transport options, all filled in field by field after construction.
 */
package com.lorreno.lcsdk.Data

class LCMediaDownLoadInfo {
    var index: Int = -1
    var deviceSn: String = ""
    var productId: String = ""
    var channelId: Int = -1
    var fileId: String = ""
    var filePath: String = ""
    /** 加密模式 */
    var encryptMode: Int = 1
    /** 秘钥，加密 */
    var encryptKey: String = ""

    var isTls: Boolean = false
    var userName: String = ""
    var passWord: String = ""
    var endPos:Long = 0

    // 使用 quic 下载
    var isQuic:Boolean = false

    override fun toString(): String {
        // The string covers every field except isQuic.
        return "LCMediaDownLoadInfo(index=$index, deviceSn='$deviceSn', productId='$productId', channelId=$channelId, fileId='$fileId', filePath='$filePath', encryptMode=$encryptMode, encryptKey='$encryptKey', isTls=$isTls, userName='$userName', passWord='$passWord', endPos='$endPos')"
    }


}
