package com.lc.media.components.base.event.ui_event

/*
* 窗口的平移开始事件
*/
data class TranslateBeginEvent(val winId: Int)
