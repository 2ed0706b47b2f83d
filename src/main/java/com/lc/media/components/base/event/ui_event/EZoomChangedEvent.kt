package com.lc.media.components.base.event.ui_event

/*
* 窗口的双指缩放事件
*/
data class EZoomChangedEvent(val winId: Int, val scale: Float)
