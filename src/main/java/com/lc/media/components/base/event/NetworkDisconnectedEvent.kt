package com.lc.media.components.base.event

// 网络断开
data class NetworkDisconnectedEvent(val winId: Int)
