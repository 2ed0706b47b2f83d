/*
 * Defines the multi-window play layout contract. It has layout actions such as adding, maximizing,
 * selecting, swapping and paging windows. It has notification entry points that LCMultiWindow
 * relays to registered LCMulPlayWindowObserver instances. It also has setters for delete, swap and
 * mode-change listener lambdas.
 */
package com.lc.media.components.ui.live

import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCPlayWindow

/*
 * Description: 多窗口布局
 * -----
 */
interface IMultiWindow {

    /**
     * 添加一个窗口
     */
    fun addCellWindow(playWindow:LCPlayWindow)

    /**
     * 放大某个窗口
     */
    fun maximize(winId:Int)

    /**
     * 是否最大化
     */
    fun isMaximized(): Boolean

    /**
     * In LCMultiWindow, isMaximized and getSelectedWindowId fall back to values set at
     * construction until this returns true.
     */
    fun isInit(): Boolean

    /**
     * 设置被拖动的元素
     */
    fun setDraggingWindow(winId:Int)

    /**
     * 获取播放中窗口
     */
    fun getSelectedWindow(): LCPlayWindow?

    fun getSelectedWindowId(): Int

    /**
     * 获取窗口ID
     */
    fun getWinIdByWinPos(winPos:Int): Int

    /**
     * 翻页
     */
    fun slidePageAnimation(isNextPage:Boolean)

    /**
     * 恢复用户操作
     */
    fun resume(winId:Int)

    /**
     * 设置窗口的边框，用于识别哪个窗口被选中
     */
    fun setWindowBorder(winId:Int)

    /**
     * Ezoom变化回调
     */
    fun onEZoomChanged(winId: Int, scale: Float)

    fun onSlideUpPage(winId: Int)

    fun onSlideDownPage(winId: Int)

    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    fun onPageChanged(curPageIndex: Int, pageSizes: Int)

    fun onDoubleClick(winId: Int, rawX: Float, rawY: Float)

    fun showWindowEmpty(winId: Int)

    /**
     * 窗口切换回调，包括翻页切换和拖动切换
     */
    fun swapCellWindow(srcWinId: Int, desWinId: Int)

    /**
     * LCMultiWindow hands the new size to the video view's onConfigurationChanged.
     */
    fun onPlayWindowChanged(width: Int, height: Int)

    fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String)

    fun onDelete(onDelete: (Int) -> Unit)

    fun onSwapWindowChanged(onSwapChanged: (srcWinId: Int, desWinId: Int) -> Unit)
    /**
     * The listener receives the window id with its old and new mode.
     */
    fun onWindowModeChanged(onWindowModeChanged: (winId: Int, oMode: Int, nMode: Int) -> Unit)
}
