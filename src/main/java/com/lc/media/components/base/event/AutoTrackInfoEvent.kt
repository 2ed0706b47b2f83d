package com.lc.media.components.base.event

// 自动跟踪回调
data class AutoTrackInfoEvent(val winId: Int, val context: String?, val enable: Boolean)
