package com.lc.media.components.base.event

// 开始找回设备密码
data class DevPasRetrievalStartEvent(val winId: Int)
