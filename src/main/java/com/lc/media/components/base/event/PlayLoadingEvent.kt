package com.lc.media.components.base.event

// 播放加载中
data class PlayLoadingEvent(val winId: Int)
