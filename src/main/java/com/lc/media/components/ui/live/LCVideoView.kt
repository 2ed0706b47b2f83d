package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.gesture.OnMultiGestureCallback
import kotlin.math.ceil
import kotlin.math.sqrt

/*
 * Description: 多窗口视图，按宫格排列各个播放窗口（4 个窗口时为 2x2）
 * 支持单个窗口最大化与恢复、长按后拖动交换窗口、拖到删除栏删除窗口，以及选中窗口的边框
 * -----
 * Each cell is the root view of an LCPlayWindow and sits at the grid position given by the
 * window's winPos; winId never changes. Taps, slides and zooms are handled by the cells' own
 * gesture layouts. This view takes the touch stream over only while a window is being dragged.
 * The window mode passed to onWindowModeChanged is the number of windows shown: 1 when maximized,
 * windowCount in the grid.
 */
class LCVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LCVideoView"

        // 选中边框宽度（dp）
        private const val BORDER_WIDTH_DP = 1.5f

        // 找不到删除栏时，视图顶部这个高度（dp）以内算作删除区域
        private const val DELETE_AREA_DP = 48f
    }

    // 所有窗口，按添加顺序
    private val cellWindows: MutableList<LCPlayWindow> = ArrayList()

    private var windowCount = 4
    private var viewWidth = 0
    private var viewHeight = 0
    private var isInit = false
    private var isMaximized = false
    private var selectedWinId = 0

    private var multiGestureCallback: OnMultiGestureCallback? = null
    private var onDelete: ((Int) -> Unit)? = null
    private var onSwapWindowChanged: ((Int, Int) -> Unit)? = null
    private var onWindowModeChanged: ((Int, Int, Int) -> Unit)? = null

    // 拖动中的窗口，-1 表示没有
    private var draggingWinId = -1
    private var downX = 0f
    private var downY = 0f

    private val cellRect = Rect()

    private val borderPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = BORDER_WIDTH_DP * resources.displayMetrics.density
            color = context.resources.getColor(R.color.c43)
        }
    }

    /**
     * 设置宫格的窗口数量
     */
    fun setWindowCount(windowCount: Int) {
        this.windowCount = if (windowCount > 0) windowCount else 1
        requestLayout()
        invalidate()
    }

    /**
     * Preferred width, used when the parent does not fix it.
     */
    fun setWidth(width: Int) {
        viewWidth = width
        requestLayout()
    }

    /**
     * Preferred height, used when the parent does not fix it.
     */
    fun setHeight(height: Int) {
        viewHeight = height
        requestLayout()
    }

    /**
     * Sets the initial mode and selection and lays the windows out. From then on getInit() is true.
     * No mode change is reported for this first state.
     */
    fun refreshCellWindow(isOneWindow: Boolean, selectedWinId: Int) {
        this.isMaximized = isOneWindow
        this.selectedWinId = selectedWinId
        isInit = true
        requestLayout()
        invalidate()
    }

    fun setOnMultiGestureCallback(callback: OnMultiGestureCallback) {
        multiGestureCallback = callback
    }

    /**
     * onDelete gets the winId of a window dropped on the delete bar.
     */
    fun setOnDelete(onDelete: (Int) -> Unit) {
        this.onDelete = onDelete
    }

    /**
     * Gets the two grid positions whose windows were exchanged (the positions within the page,
     * which equal the window ids until windows have been swapped).
     */
    fun setOnSwapWindowChanged(onSwapWindowChanged: (Int, Int) -> Unit) {
        this.onSwapWindowChanged = onSwapWindowChanged
    }

    /**
     * Gets (winId, oMode, nMode) when maximize or resume changes the mode: 1 means one maximized
     * window, windowCount the grid.
     */
    fun setOnWindowModeChanged(onWindowModeChanged: (Int, Int, Int) -> Unit) {
        this.onWindowModeChanged = onWindowModeChanged
    }

    /**
     * 视图尺寸变化
     */
    fun onConfigurationChanged(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        requestLayout()
        invalidate()
    }

    /**
     * Adds the window's root view as a cell at its winPos.
     */
    fun addCellWindow(playWindow: LCPlayWindow) {
        if (cellWindows.contains(playWindow)) {
            return
        }
        (playWindow.rootView.parent as? ViewGroup)?.removeView(playWindow.rootView)
        cellWindows.add(playWindow)
        addView(playWindow.rootView)
    }

    fun getInit(): Boolean {
        return isInit
    }

    fun isMaximized(): Boolean {
        return isMaximized
    }

    fun getSelectedWindow(): LCPlayWindow? {
        return findWindow(selectedWinId)
    }

    /**
     * 最大化窗口 winId（同时选中它）
     */
    fun maximize(winId: Int) {
        findWindow(winId) ?: return
        val oMode = currentMode()
        isMaximized = true
        selectedWinId = winId
        requestLayout()
        invalidate()
        notifyModeChanged(winId, oMode)
    }

    /**
     * 恢复宫格显示并选中窗口 winId
     */
    fun resume(winId: Int) {
        findWindow(winId) ?: return
        val oMode = currentMode()
        isMaximized = false
        selectedWinId = winId
        requestLayout()
        invalidate()
        notifyModeChanged(winId, oMode)
    }

    /**
     * Starts dragging window winId: the delete bar is shown at once, and the rest of the current
     * touch follows the finger until it is lifted. The next touch-down ends a drag that no touch
     * followed.
     */
    fun setDraggingWindow(winId: Int) {
        val window = findWindow(winId) ?: return
        if (draggingWinId != -1) {
            endDrag()
        }
        draggingWinId = winId
        selectedWinId = winId
        // The dragged window is drawn above the others.
        window.rootView.bringToFront()
        invalidate()
        multiGestureCallback?.onDragStart()
    }

    /**
     * Returns the winId of the window at grid position winPos, or -1.
     */
    fun getWinIdByWinPos(winPos: Int): Int {
        return cellWindows.firstOrNull { it.winPos == winPos }?.winId ?: -1
    }

    /**
     * 设置选中窗口的边框
     */
    fun setWindowBorder(winId: Int) {
        findWindow(winId) ?: return
        selectedWinId = winId
        invalidate()
    }

    /**
     * Exchanges the grid positions of windows srcWinId and desWinId and reports the two positions
     * to onSwapWindowChanged. Observers are not told here: LCMultiWindow and the drag each notify
     * the gesture callback themselves.
     */
    fun swapCellWindow(srcWinId: Int, desWinId: Int) {
        if (srcWinId == desWinId) {
            return
        }
        val srcWindow = findWindow(srcWinId) ?: return
        val desWindow = findWindow(desWinId) ?: return
        val srcPos = srcWindow.winPos
        val desPos = desWindow.winPos
        srcWindow.winPos = desPos
        desWindow.winPos = srcPos
        LCMediaLogger.log(Log.INFO, TAG, "swapCellWindow src:$srcWinId($srcPos) des:$desWinId($desPos)")
        requestLayout()
        invalidate()
        onSwapWindowChanged?.invoke(srcPos, desPos)
    }

    /**
     * Drops the callbacks and the cells. Nothing is reported afterwards.
     */
    fun onDestroy() {
        draggingWinId = -1
        multiGestureCallback = null
        onDelete = null
        onSwapWindowChanged = null
        onWindowModeChanged = null
        removeAllViews()
        cellWindows.clear()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(if (viewWidth > 0) viewWidth else suggestedMinimumWidth, widthMeasureSpec)
        val height = resolveSize(if (viewHeight > 0) viewHeight else suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
        for (window in cellWindows) {
            layoutRect(window, width, height, cellRect)
            window.rootView.measure(
                MeasureSpec.makeMeasureSpec(cellRect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellRect.height(), MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        for (window in cellWindows) {
            layoutRect(window, width, height, cellRect)
            window.rootView.layout(cellRect.left, cellRect.top, cellRect.right, cellRect.bottom)
        }
    }

    /**
     * The selected window gets a border in the grid (not when maximized, alone, or while a window
     * is dragged).
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (isMaximized || windowCount <= 1 || draggingWinId != -1) {
            return
        }
        val window = getSelectedWindow() ?: return
        if (window.winPos < 0 || window.winPos >= windowCount) {
            return
        }
        gridRect(window.winPos, width, height, cellRect)
        val half = borderPaint.strokeWidth / 2
        canvas.drawRect(
            cellRect.left + half, cellRect.top + half,
            cellRect.right - half, cellRect.bottom - half, borderPaint
        )
    }

    /**
     * Takes the touch stream over from the cells while a window is dragged. A new touch-down first
     * ends a drag left from an earlier touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (draggingWinId != -1) {
                    endDrag()
                }
                downX = ev.x
                downY = ev.y
                return false
            }
        }
        return draggingWinId != -1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (draggingWinId == -1) {
            return super.onTouchEvent(event)
        }
        val window = findWindow(draggingWinId)
        if (window == null) {
            endDrag()
            return true
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                window.rootView.translationX = event.x - downX
                window.rootView.translationY = event.y - downY
                multiGestureCallback?.showDeleteTopBar(draggingWinId, isOverDeleteBar(event))
            }
            MotionEvent.ACTION_UP -> {
                val winId = draggingWinId
                if (isOverDeleteBar(event)) {
                    endDrag()
                    LCMediaLogger.log(Log.INFO, TAG, "delete window:$winId")
                    onDelete?.invoke(winId)
                    multiGestureCallback?.onDeleteWindow(winId)
                } else {
                    val target = findWindowAt(event.x, event.y, winId)
                    endDrag()
                    if (target != null) {
                        swapCellWindow(winId, target.winId)
                        multiGestureCallback?.swapCellWindow(winId, target.winId)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> endDrag()
        }
        return true
    }

    private fun endDrag() {
        findWindow(draggingWinId)?.rootView?.let {
            it.translationX = 0f
            it.translationY = 0f
        }
        draggingWinId = -1
        multiGestureCallback?.showDeleteTopBar(-1, false)
        multiGestureCallback?.onDragEnd()
        requestLayout()
        invalidate()
    }

    /**
     * True when the finger is over the delete bar (delete_view_layout beside this view) while it is
     * shown, otherwise when it is above this view or within its top DELETE_AREA_DP.
     */
    private fun isOverDeleteBar(event: MotionEvent): Boolean {
        val bar = (parent as? ViewGroup)?.findViewById<View>(R.id.delete_view_layout)
        if (bar != null && bar.visibility == View.VISIBLE && bar.width > 0 && bar.height > 0) {
            val location = IntArray(2)
            bar.getLocationOnScreen(location)
            return event.rawX >= location[0] && event.rawX < location[0] + bar.width &&
                    event.rawY >= location[1] && event.rawY < location[1] + bar.height
        }
        return event.y < DELETE_AREA_DP * resources.displayMetrics.density
    }

    /**
     * The shown window whose cell holds (x, y), other than excludeWinId.
     */
    private fun findWindowAt(x: Float, y: Float, excludeWinId: Int): LCPlayWindow? {
        if (isMaximized) {
            return null
        }
        for (window in cellWindows) {
            if (window.winId == excludeWinId || window.winPos < 0 || window.winPos >= windowCount) {
                continue
            }
            gridRect(window.winPos, width, height, cellRect)
            if (cellRect.contains(x.toInt(), y.toInt())) {
                return window
            }
        }
        return null
    }

    private fun findWindow(winId: Int): LCPlayWindow? {
        return cellWindows.firstOrNull { it.winId == winId }
    }

    private fun currentMode(): Int {
        return if (isMaximized) 1 else windowCount
    }

    private fun notifyModeChanged(winId: Int, oMode: Int) {
        val nMode = currentMode()
        if (oMode == nMode) {
            return
        }
        LCMediaLogger.log(Log.INFO, TAG, "onWindowModeChanged winId:$winId oMode:$oMode nMode:$nMode")
        onWindowModeChanged?.invoke(winId, oMode, nMode)
        multiGestureCallback?.onWindowModeChanged(winId, oMode, nMode)
    }

    /**
     * Where window goes: the whole view for the maximized window, its grid cell otherwise. Windows
     * that are not shown keep a cell's size just right of the view, where they are clipped.
     */
    private fun layoutRect(window: LCPlayWindow, width: Int, height: Int, rect: Rect) {
        if (isMaximized) {
            if (window.winId == selectedWinId) {
                rect.set(0, 0, width, height)
            } else {
                gridRect(0, width, height, rect)
                rect.offset(width, 0)
            }
        } else if (window.winPos in 0 until windowCount) {
            gridRect(window.winPos, width, height, rect)
        } else {
            gridRect(0, width, height, rect)
            rect.offset(width, 0)
        }
    }

    /**
     * Cell winPos of a grid of ceil(sqrt(windowCount)) columns, filled row by row.
     */
    private fun gridRect(winPos: Int, width: Int, height: Int, rect: Rect) {
        val columns = ceil(sqrt(windowCount.toDouble())).toInt().coerceAtLeast(1)
        val rows = ((windowCount + columns - 1) / columns).coerceAtLeast(1)
        val column = winPos % columns
        val row = winPos / columns
        rect.set(
            column * width / columns,
            row * height / rows,
            (column + 1) * width / columns,
            (row + 1) * height / rows
        )
    }
}
