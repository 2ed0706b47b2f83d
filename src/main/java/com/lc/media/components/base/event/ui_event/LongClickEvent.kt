package com.lc.media.components.base.event.ui_event

/*
* 窗口的长按事件
*/
data class LongClickEvent(val winId: Int)
