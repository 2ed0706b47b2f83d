package com.lc.media.components.base.event.ui_event

/*
* 窗口的长按抬起事件
*/
data class LongClickUpEvent(val winId: Int)
