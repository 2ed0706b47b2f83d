package com.lc.media.components.base.event

// 拉流来源切换
data class StreamSourceSwitch(val winId: Int)
