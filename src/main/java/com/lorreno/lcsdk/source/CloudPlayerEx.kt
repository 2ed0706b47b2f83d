/*
 * Carries cloud playback settings as plain mutable properties; nothing here checks them, and only
 * toString reads them back.
 */
package com.lorreno.lcsdk.source

class CloudPlayerEx {
    //多个密码
    val pswArray: MutableList<String> = mutableListOf()

    /**
     * 业务类型，
    KBizJMZLayer = 0; JMZ层业务
    KBizNetLayer = 1; 网络层业务
    KBizFileLayer = 2;
    KBizMediaServer = 3; 业务层mediaServer
    KUseLocalM3UGate = 4; 使用本地m3u进行转换
     */
    var businessType: Int = 0

    //m3u路径
    var m3uPath: String? = null

    /**
     * 网络层转发需要的固定参数
     */
    var ak: String? = null
    /**
     * Like ak, these default to null; expireTime is kept as a String and is not parsed into a
     * number.
     */
    var uid: String? = null
    var fileToken: String? = null
    var expireTime: String? = null

    /**
     * 本地m3u文件路径
     */
    var m3uLocalPath: String? = null

    /**
     * 直接播放的mjpeg流
     */
    var streamAddr: String? = null
    override fun toString(): String {
        // Prints all nine properties in declaration order, with pswArray rendered by the list's
        // own toString.
        return "CloudPlayerEx(pswArray=$pswArray, businessType=$businessType, m3uPath=$m3uPath, ak=$ak, uid=$uid, fileToken=$fileToken, expireTime=$expireTime, m3uLocalPath=$m3uLocalPath, streamAddr=$streamAddr)"
    }


}
