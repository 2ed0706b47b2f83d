package com.lc.media.components.base.event

// 收到码流数据，len 为字节数
data class ReceiveDataEvent(val winId: Int, val len: Int)
