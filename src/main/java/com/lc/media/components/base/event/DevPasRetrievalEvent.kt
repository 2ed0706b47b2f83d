package com.lc.media.components.base.event

// 找回设备密码成功
data class DevPasRetrievalEvent(val winId: Int, val password: String, val username: String)
