package com.lc.media.components.base.event

// 当前播放时间
data class PlayerTimeEvent(val winId: Int, val time: Long)
