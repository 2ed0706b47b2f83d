package com.lc.media.components.base.event

// 播放暂停
data class PlayPauseEvent(val winId: Int)
