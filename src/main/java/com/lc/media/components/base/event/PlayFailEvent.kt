package com.lc.media.components.base.event

// 播放失败，code 为 LCMedia_StatusCode 中的错误码（100001 超时，2002 文件损坏）
data class PlayFailEvent(val winId: Int, val code: Int, val info: String?)
