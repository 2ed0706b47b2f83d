package com.lc.media.components.base.event

// 码流信息
data class StreamInfoEvent(val winId: Int, val code: Int, val info: String?)
