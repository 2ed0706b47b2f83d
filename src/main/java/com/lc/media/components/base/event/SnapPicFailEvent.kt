package com.lc.media.components.base.event

// 截图失败
data class SnapPicFailEvent(val winId: Int)
