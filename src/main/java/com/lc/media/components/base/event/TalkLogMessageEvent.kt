package com.lc.media.components.base.event

// 对讲日志
data class TalkLogMessageEvent(val logMessage: String)
