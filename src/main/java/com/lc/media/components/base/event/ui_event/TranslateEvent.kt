package com.lc.media.components.base.event.ui_event

/*
* 窗口的单指滑动(平移)事件
*/
data class TranslateEvent(val winId: Int, val dx: Float, val dy: Float)
