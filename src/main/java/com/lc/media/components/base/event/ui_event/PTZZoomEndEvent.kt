package com.lc.media.components.base.event.ui_event

/*
* 电子放大结束事件，zoomFocusType 为 "small" 或 "large"
*/
data class PTZZoomEndEvent(val winId: Int, val zoomFocusType: String)
