package com.lc.media.components.base.event.ui_event

/*
* 窗口的滑动到下一页事件
*/
data class SlideNextPageEvent(val winId: Int)
