package com.lc.media.components.base.event

// 分辨率变化
data class ResolutionChangedEvent(val winId: Int, val width: Int, val height: Int)
