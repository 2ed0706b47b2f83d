package com.lc.media.components.base.event.ui_event

/*
* 窗口的平移结束事件
*/
data class TranslateEndEvent(val winId: Int)
