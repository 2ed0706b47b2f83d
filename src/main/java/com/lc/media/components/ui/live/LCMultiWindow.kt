/*
 * Builds a multi-window play area from an inflated layout and splits each call between two parts.
 * Layout work goes to the LCVideoView grid. Notifications go to an LCMultiGestureCallback bound to
 * the layout's delete bar, which passes them to observers added through addMultiWindowObserver;
 * selection, border and swap calls reach both parts. The grid is sized and refreshed only after a
 * posted task runs, so until it reports init, isMaximized and getSelectedWindowId answer from
 * isOneWindow and selectedWinId. onDestroy releases the grid and drops all observers.
 */
package com.lc.media.components.ui.live

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.LCPlayWindow

/*
 * Description: 多窗口布局
 * isSingleWindow： 是否只有一个窗口
 * windowCount: 窗口的数量
 * -----
 */
class LCMultiWindow constructor(
    inflater: LayoutInflater,
    private val container: ViewGroup,
    private val isSingleWindow: Boolean = false,
    private val windowCount: Int = 4
) : IMultiWindow {
    /**
     * Inflated without being attached to container, so the caller must add it to a parent.
     */
    val rootView: ViewGroup
    private val multiVideoView: LCVideoView

    var isOneWindow = false

    /**
     * Read by the posted refresh, and returned by getSelectedWindowId until the grid is
     * initialised.
     */
    var selectedWinId = 0

    private val multiGestureCallback: LCMultiGestureCallback

    init {
        rootView =
            inflater.inflate(R.layout.play_multi_window_layout, container, false) as ViewGroup
        multiVideoView = rootView.findViewById(R.id.multi_play_layout)

        val deleteLayout = rootView.findViewById<ViewGroup>(R.id.delete_view_layout)
        multiGestureCallback = LCMultiGestureCallback(deleteLayout)
        isOneWindow = isSingleWindow

        multiVideoView.setWindowCount(windowCount)
        // The task runs later on the UI thread, because reading measuredWidth and measuredHeight
        // directly in init gives 0 if the container has not been measured yet. The lambda reads
        // isOneWindow and selectedWinId when it runs, so values set right after construction are
        // used.
        container.post {
            multiVideoView.setWidth(container.measuredWidth)
            multiVideoView.setHeight(container.measuredHeight)
            multiVideoView.refreshCellWindow(isOneWindow, selectedWinId)
        }
        // Registered during construction, before the posted refresh runs.
        multiVideoView.setOnMultiGestureCallback(multiGestureCallback)
    }

    override fun onDelete(onDelete: (Int) -> Unit) {
        multiVideoView.setOnDelete(onDelete)
    }

    override fun onPlayWindowChanged(width: Int, height: Int) {
        multiVideoView.onConfigurationChanged(width, height)
    }

    override fun onSwapWindowChanged(onSwapChanged: (srcWinId: Int, desWinId: Int) -> Unit) {
        multiVideoView.setOnSwapWindowChanged(onSwapChanged)
    }

    override fun onWindowModeChanged(onWindowModeChanged: (winId: Int, oMode: Int, nMode: Int) -> Unit) {
        multiVideoView.setOnWindowModeChanged(onWindowModeChanged)
    }

    override fun addCellWindow(playWindow: LCPlayWindow) {
        multiVideoView.addCellWindow(playWindow)
    }

    override fun isMaximized(): Boolean {
        return if (multiVideoView.getInit()) multiVideoView.isMaximized() else isOneWindow
    }

    override fun getSelectedWindow(): LCPlayWindow? {
        return multiVideoView.getSelectedWindow()
    }

    override fun getSelectedWindowId(): Int {
        // After init, having no selected window yields 0; before init, the stored selectedWinId is
        // returned.
        return if (multiVideoView.getInit()) multiVideoView.getSelectedWindow()?.winId ?: 0 else selectedWinId
    }

    override fun maximize(winId: Int) {
        multiVideoView.maximize(winId)
    }

    override fun setDraggingWindow(winId: Int) {
        multiVideoView.setDraggingWindow(winId)
        multiGestureCallback.selectedWindow(winId)
    }

    override fun getWinIdByWinPos(winPos: Int): Int {
        return multiVideoView.getWinIdByWinPos(winPos)
    }

    /**
     * The grid starts one full width off to the right for the next page, or to the left for the
     * previous one, and slides back to 0 in 150 ms. With a width of 1080, a next-page slide starts
     * at +1080. The method only animates drawing and does not change the page.
     */
    override fun slidePageAnimation(isNextPage: Boolean) {
        val startAnim =
            TranslateAnimation(if (isNextPage) multiVideoView.width.toFloat() else -multiVideoView.width.toFloat(), 0f, 0f, 0f)
        startAnim.duration = 150
        multiVideoView.startAnimation(startAnim)
    }

    override fun resume(winId: Int) {
        multiVideoView.resume(winId)
    }

    override fun setWindowBorder(winId: Int) {
        multiVideoView.setWindowBorder(winId)
        multiGestureCallback.selectedWindow(winId)
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        multiGestureCallback.onPTZZoomEndEvent(winId, zoomFocusType)
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        multiGestureCallback.onEZoomChanged(winId, scale)
    }

    override fun onSlideDownPage(winId: Int) {
        multiGestureCallback.onSlideDownPage(winId)
    }

    override fun onSlideUpPage(winId: Int) {
        multiGestureCallback.onSlideUpPage(winId)
    }

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        multiGestureCallback.addObserver(observer)
    }

    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        multiGestureCallback.onPageChanged(curPageIndex, pageSizes)
    }

    override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
        multiGestureCallback.onDoubleClick(winId, rawX, rawY)
    }

    override fun showWindowEmpty(winId: Int) {
        multiGestureCallback.showWindowEmpty(winId)
    }

    override fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        // The grid is told to swap first, then observers get a SwapCellWindowEvent.
        multiVideoView.swapCellWindow(srcWinId, desWinId)
        multiGestureCallback.swapCellWindow(srcWinId, desWinId)
    }

    override fun isInit(): Boolean {
        return multiVideoView.getInit()
    }

    fun onDestroy() {
        multiVideoView.onDestroy()
        // After this, no event reaches anyone until an observer is added again.
        multiGestureCallback.deleteObservers()
    }

    companion object {
        private const val TAG = "LCMultiWindow"
    }
}
