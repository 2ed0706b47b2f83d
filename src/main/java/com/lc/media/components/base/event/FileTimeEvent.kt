package com.lc.media.components.base.event

// 本地文件的开始和结束时间
data class FileTimeEvent(val winId: Int, val begineTime: Long, val endTime: Long)
