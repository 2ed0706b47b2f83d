package com.lc.media.components.base.event.ui_event

/*
* 空窗口事件
*/
data class WindowEmptyEvent(val winId: Int)
