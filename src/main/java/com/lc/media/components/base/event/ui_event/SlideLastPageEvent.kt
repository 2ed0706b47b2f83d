package com.lc.media.components.base.event.ui_event

/*
* 窗口的滑动到上一页事件
*/
data class SlideLastPageEvent(val winId: Int)
