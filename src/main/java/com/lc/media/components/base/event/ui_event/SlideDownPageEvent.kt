package com.lc.media.components.base.event.ui_event

/*
* 窗口的向下滑动事件
*/
data class SlideDownPageEvent(val winId: Int)
