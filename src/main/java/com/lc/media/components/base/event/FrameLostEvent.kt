package com.lc.media.components.base.event

// 丢帧
data class FrameLostEvent(val winId: Int)
