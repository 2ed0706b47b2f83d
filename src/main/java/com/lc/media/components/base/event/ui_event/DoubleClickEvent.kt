package com.lc.media.components.base.event.ui_event

/*
* 窗口的双击事件
*/
data class DoubleClickEvent(val winId: Int, val rawX: Float, val rawY: Float)
