package com.lc.media.components.base.event

// 录像结束，duration 为录像时长（秒）
data class RecordFinishEvent(val winId: Int, val filePath: String, val duration: Int)
