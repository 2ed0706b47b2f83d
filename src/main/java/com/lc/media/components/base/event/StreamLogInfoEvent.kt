package com.lc.media.components.base.event

// 码流日志
data class StreamLogInfoEvent(val winId: Int, val logMessage: String?)
