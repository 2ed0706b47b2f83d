package com.lc.media.components.base.event

// 对讲缓存字节长度
data class DataLengthEvent(val length: Int)
