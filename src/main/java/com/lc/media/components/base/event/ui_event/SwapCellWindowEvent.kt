package com.lc.media.components.base.event.ui_event

/*
* 两个窗口交换位置的事件
*/
data class SwapCellWindowEvent(val srcWinId: Int, val desWinId: Int)
