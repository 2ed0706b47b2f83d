package com.lc.media.components.base.event

// 播放停止
data class PlayStopEvent(val winId: Int)
