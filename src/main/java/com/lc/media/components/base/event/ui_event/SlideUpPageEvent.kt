package com.lc.media.components.base.event.ui_event

/*
* 窗口的向上滑动事件
*/
data class SlideUpPageEvent(val winId: Int)
