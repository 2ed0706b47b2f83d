package com.lc.media.components.base.event

// 录像失败
data class RecordFailEvent(val winId: Int)
