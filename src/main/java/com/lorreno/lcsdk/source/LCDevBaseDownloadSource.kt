package com.lorreno.lcsdk.source

import com.lc.media.components.base.data.LCBindDeviceInfo
import java.io.Serializable

/**
 * Serializable, so every field must be serializable too. If bindDeviceInfo is set and its type
 * cannot be serialized, serializing this object throws.
 */
open class LCDevBaseDownloadSource : Serializable {
    var did: String = ""//设备did
    var fileDuration: Int = 0//文件时长 单位：秒
    var pid: String = ""//文件pid

    var authName: String? = null //授权用户
    var authPassword: String? = null //授权密码
    var cid: Int = 0//vender
    var encryptMode: Int = 1//加密模式 默认普通加密1
    var isTls: Boolean = false //是否倾向tls连接
    var bindDeviceInfo: LCBindDeviceInfo? = null//绑定设备数据 若设置需要在绑定是成功后进行回调 修改或增加绑定设备数据或标识为空的情况下请务必回调，若为空 会默认创建绑定数据用于验证创建播放数据 否则会导致播放失败

    //首选编码 //0默认编码 1体验编码 2优化编码选 2编码若模式为p2p，需要服务侧置好是否优化位
    var isOpt:Int = 0

    var streamUrlV4: String? = null //v4流地址
    var psk:String = ""
}
