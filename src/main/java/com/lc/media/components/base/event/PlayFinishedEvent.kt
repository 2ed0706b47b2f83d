package com.lc.media.components.base.event

// 回放播放结束
data class PlayFinishedEvent(val winId: Int)
