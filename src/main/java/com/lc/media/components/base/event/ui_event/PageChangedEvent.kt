package com.lc.media.components.base.event.ui_event

/*
* 翻页事件，curPageIndex 为当前页，pageSizes 为总页数
*/
data class PageChangedEvent(val curPageIndex: Int, val pageSizes: Int)
