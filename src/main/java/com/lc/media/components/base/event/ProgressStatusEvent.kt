package com.lc.media.components.base.event

// 拉流进度状态
data class ProgressStatusEvent(val winId: Int, val logMessage: String?)
