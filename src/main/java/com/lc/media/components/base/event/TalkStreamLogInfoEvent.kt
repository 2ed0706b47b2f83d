package com.lc.media.components.base.event

// 对讲流日志
data class TalkStreamLogInfoEvent(val streamLog: String)
