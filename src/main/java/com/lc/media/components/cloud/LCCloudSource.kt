package com.lc.media.components.cloud

import com.lc.media.components.source.RecordRemoteSource

/**
 * desc:云录播放参数
 *
 */
class LCCloudSource : RecordRemoteSource() {
    var cloudRecordType: String = ""

    /**
     * 业务类型
     */
    var businessType = 0

    var recordId: Long = 0

    /**
     * Play is rejected unless region, recordPath and psk are non-null and did is non-empty; a
     * nonzero handle makes the plugin replay by handle, and the plugin resets it to 0 after
     * success or failure.
     */
    var region: String? = null

    /**
     * 回放地址
     */
    var recordPath: String? = null

    /**
     * hsl或hds类型.
     * 0:Unkown.
     * 1:hls.
     * 2:hds.
     * 3:fragment.
     * 4:AndroidHls.
     */
    var hlsType = 0

    /**
     * 获取录像封面的速率。
     */
    var playframeRate = 0

    /**
     * 句柄.
     */
    var handle: Long = 0

    /**
     * 句柄相关端口.
     */
    var port: Long = 0

    /**
     * 播放偏移时间.
     */
    var offsetTime = 0

    /**
     * m3u8云存储播放参数
     * uid
     */
    var uid: String? = null

    /**
     * m3u8云存储播放参数
     * ak
     */
    var ak: String? = null

    /**
     * m3u8云存储播放参数
     * fileToken
     */
    var fileToken: String? = null

    /**
     * m3u8云存储播放参数
     * expireTime
     */
    var expireTime: String? = null

    /**
     * m3u8云存储播放参数
     * 文件地址
     */
    var streamAddr: String? = null
    /**
     * These m3u8 paths are passed only for non cloud disk records.
     */
    var m3uLocalPath: String? = null
    var m3uPath: String? = null

    /**
     * 精准回放.
     */
    var preciseSeek = false

    /**
     * 加密方式.
     */
    var encryptMode = 1

    /**
     * 播放超时时间.
     */
    var timeout = 60

    /**
     * 加密秘钥
     */
    var pswArray: List<String> = ArrayList()

    /**
     * 是否为云盘录像
     */
    var isCloudDiskRecord = false
}
