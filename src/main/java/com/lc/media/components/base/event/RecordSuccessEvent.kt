package com.lc.media.components.base.event

// 开始录像成功
data class RecordSuccessEvent(val winId: Int)
