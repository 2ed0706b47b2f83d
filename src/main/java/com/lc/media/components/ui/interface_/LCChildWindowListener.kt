package com.lc.media.components.ui.interface_

/*
 * Description: 自动跟踪子窗口的手势回调（由 LCChildGestureLayout 发出）
 */
interface LCChildWindowListener {
    /**
     * 单击（已确认不是双击）
     */
    fun onSingleTapUp()

    /**
     * 双击
     */
    fun onDoubleTap()

    /**
     * 向上滑动
     */
    fun onSlideUpPage()

    /**
     * 向下滑动
     */
    fun onSlideDownPage()

    /**
     * 滑动到上一页
     */
    fun onSlideLastPage()

    /**
     * 滑动到下一页
     */
    fun onSlideNextPage()
}
