package com.lc.media.components.base.event

// AI 协助帧信息，assistFrameInfo 为库返回的原始 JSON
data class AssistFrameInfoEvent(val winId: Int, val assistFrameInfo: String)
