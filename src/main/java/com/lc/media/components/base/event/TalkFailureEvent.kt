package com.lc.media.components.base.event

// 对讲失败，errorCode 为 LCMedia_StatusCode 中的错误码
data class TalkFailureEvent(val errorCode: Int)
