package com.lc.media.components.base.event

// 原始智能信息
data class IVSRawInfoEvent(val winId: Int, val pBuf: String?, val lType: Long, val lLen: Long, val lReallen: Long)
