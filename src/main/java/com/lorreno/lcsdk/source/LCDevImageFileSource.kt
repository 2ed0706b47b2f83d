/*
 * Describes an image thumbnail request built on BaseDevSource, adding encryption, TLS and stream
 * address settings.
 */
package com.lorreno.lcsdk.source

import com.lc.media.components.dev.source.BaseDevSource
import com.lorreno.lcsdk.source.bean.LCImageBean

/**
 * 图片缩略图数据源
 */
class LCDevImageFileSource : BaseDevSource() {
    /**
     * A null list and an empty list stay distinct, so toString shows null for one and 0 for the
     * other.
     */
    var imageIds:List<LCImageBean>? = null//图片id 集合
    var encryptMode: Int = 1//加密模式 默认普通加密1
    var isTls: Boolean = false //是否tls连接
    var isOpt = 0 //是否优选
    var streamUrlV4: String? = null //v4流地址
    var streamEntryAddr: String? = null //entry地址 若entry 则表示p2p不可用，可尝试走entry播放

    /**
     * Prints did from the base class and only the size of imageIds; isTls is left out.
     */
    override fun toString(): String {
        return "LCDevImageFileSource(did='$did', imageIds=${imageIds?.size}, encryptMode=$encryptMode, isOpt=$isOpt, streamUrlV4=$streamUrlV4, streamEntryAddr=$streamEntryAddr)"
    }

}
