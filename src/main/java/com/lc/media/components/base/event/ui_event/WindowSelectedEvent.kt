package com.lc.media.components.base.event.ui_event

/*
* 窗口的选中事件
*/
data class WindowSelectedEvent(val winId: Int)
