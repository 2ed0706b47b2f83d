package com.lc.media.components.base.event

// 网络状态
data class NetStatusEvent(val winId: Int, val context: String?, val status: Int)
