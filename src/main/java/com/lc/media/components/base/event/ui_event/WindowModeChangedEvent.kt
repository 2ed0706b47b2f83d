package com.lc.media.components.base.event.ui_event

/*
* 窗口模式变化事件，oMode 为原模式，nMode 为新模式
*/
data class WindowModeChangedEvent(val winId: Int, val oMode: Int, val nMode: Int)
