/*
 * Declares the notifications a multi-window video layout sends upward: delete-bar state, empty or
 * deleted windows, page and swap changes, selection, zoom, slide and drag events.
 * LCMultiGestureCallback turns most of these into observer events and uses the drag pair to show
 * or hide its delete bar.
 */
package com.lc.media.components.ui.gesture

/*
 * Description: 手势监听类，从底层到最终的窗口类
 * -----
 */
interface OnMultiGestureCallback {
    /**
     * 表示某个窗口是否能够被删除
     */
    fun showDeleteTopBar(winId: Int, canDeleted: Boolean)

    /**
     * 某个窗口为空
     */
    fun showWindowEmpty(winId: Int)

    /**
     * 删除某个窗口
     */
    fun onDeleteWindow(winId: Int)

    /**
     * 页码回调
     */
    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    /**
     * 窗口切换回调，包括翻页切换和拖动切换
     */
    fun swapCellWindow(srcWinId: Int, desWinId: Int)

    fun onDoubleClick(winId: Int, rawX: Float, rawY: Float)

    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)

    fun selectedWindow(winId: Int)

    fun onEZoomChanged(winId: Int, scale: Float)

    fun onSlideUpPage(winId: Int)
    fun onSlideDownPage(winId: Int)
    fun onDragStart()
    fun onDragEnd()

    fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int)
}
