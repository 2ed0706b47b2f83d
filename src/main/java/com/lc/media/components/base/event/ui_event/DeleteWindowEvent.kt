package com.lc.media.components.base.event.ui_event

/*
* 窗口被拖到删除栏的事件
*/
data class DeleteWindowEvent(val winId: Int)
