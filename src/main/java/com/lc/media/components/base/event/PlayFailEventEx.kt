package com.lc.media.components.base.event

// 播放失败，code 为库返回的原始错误码，type 为协议类型
data class PlayFailEventEx(val winId: Int, val code: String, val type: Int, val info: String?)
