/*
 * Arranges LCPlayWindow root views in an absolute-position container according to screenMode: a
 * vertical stack for 0, a two-column grid with the main window alone on a row for 2, and otherwise
 * a full-size big window with the small windows in a draggable floating box (shapeView). The main
 * window is the first one with windowConfig.stdVideoOrder set, or else the last one added, and the
 * parity of swapCount decides whether it is big or small. onWindowLayout recomputes every
 * rectangle and reports the small and big ids to onWindowChangeds. Drag events move the box, and
 * on release moveAnimator slides it to the corner of quadrant mQua, carrying the small windows
 * along.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import androidx.core.text.TextUtilsCompat
import androidx.core.view.isVisible
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.animator.LCWindowMoveAnimator
import com.lorreno.common.log.LCLogger
import kotlin.math.abs

/**
 * Windows must come in through addView(LCPlayWindow) so that the playWindows order matches the
 * child order, which getChildDrawingOrder relies on.
 */
class LCThreeCastView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMultiCastLayout(context, attrs, defStyleAttr) {

    /**
     * Receives animation frames as a view plus its left, top, right and bottom edges. A frame that
     * would not change the rectangle returns early. Otherwise the edges are stored as x, y, width
     * and height, and moveSmallWindowLayout re-places the small windows inside the new box. Every
     * moveToEdge call in this class passes shapeView, so the animated view is always the floating
     * box.
     */
    private val moveAnimator: LCWindowMoveAnimator by lazy {
        LCWindowMoveAnimator { view, x, y, right, bottom ->
            val st = view.layoutParams
            if (st is AbsoluteLayout.LayoutParams) {
                val nx = x
                val ny = y
                val nr = right
                val nb = bottom

                val nWidth = nr - nx
                val nHeight = nb - ny
                if (st.x == nx && st.y == ny && st.width == nWidth && st.height == nHeight) {
                    return@LCWindowMoveAnimator
                }

                st.x = nx
                st.y = ny
                st.width = nWidth
                st.height = nHeight
                LCMediaLogger.log(Log.INFO,
                    TAG,
                    "LCWindowMoveAnimator setWindowRect-------" + " x:" + st.x + "  y:" + st.y + "  width:" + st.width + "  height:" + st.height + "  " + view.hashCode())
                moveSmallWindowLayout(nx, ny, nr, nb)
            }
        }
    }

    /**
     * This floating box holds the small windows. It is appended as a child after the third window,
     * and it is the only view that this class drags or animates.
     */
    private val shapeView: ImageView by lazy {
        ImageView(context).apply {
            setBackgroundDrawable(gradientDrawable)
        }
    }

    /**
     * Holds the windows in the order addView received them. getMainWindow falls back to the last
     * entry, and getChildDrawingOrder uses these indexes as child indexes.
     */
    private val playWindows = ArrayList<LCPlayWindow>()

    /**
     * Per-window shown flag: set to true when addView or onWindowLayout shows a window, and to
     * false when expandWindow hides it.
     */
    private val windowStatus = HashMap<LCPlayWindow, Boolean>()

    init {
        // Without this, the framework would not consult the getChildDrawingOrder override below
        // when drawing children.
        setChildrenDrawingOrderEnabled(true)
        //左右分屏模式
        screenMode = 2
        // Sets the starting quadrant of the floating box. In updateViewQuadrant's numbering 3 is
        // bottom-left and 4 is bottom-right, so right-to-left locales start the box on the right.
        mQua = if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL) 4 else 3
    }

    override fun openPointView(isOpen: Boolean) {
        super.openPointView(isOpen)
        // When the point view is closed, its point is reset with the routine that matches the
        // arrangement: initPointFull for the vertical stack and initPointLeftRight for every other
        // mode.
        if (!isOpen) {
            if (screenMode == 0) {
                this.pointView?.initPointFull()
            } else {
                this.pointView?.initPointLeftRight()
            }
        }
    }

    fun addView(playWindow: LCPlayWindow) {
        // The root view loses its background and padding, becomes visible, and has isExIntelShow
        // switched on, so onSmallWindowLayout shows it unless isExIntelShow is cleared later.
        playWindow.rootView.setBackgroundDrawable(null)
        playWindow.rootView.setPadding(0, 0, 0, 0)
        playWindow.rootView.visibility = View.VISIBLE
        playWindow.isExIntelShow = true
        this.playWindows.add(playWindow)
        windowStatus[playWindow] = true
        super.addView(playWindow.rootView)
        // shapeView is added only on the call that brings the child count to exactly 3, so it
        // follows the first three root views. With fewer windows it is never attached.
        if (childCount == 3) {
            super.addView(shapeView)
        }
    }

    /**
     * Forces the parity of swapCount to match the window with the lowest winId: even when that
     * window has stdVideoOrder, odd otherwise. For example, swapCount 3 with an stdVideoOrder
     * first window becomes 0, and swapCount 4 without one becomes 1.
     */
    fun rectifyWindow() {
        try {
            // On an empty playWindows, [0] throws, and the catch leaves swapCount unchanged.
            val firstWindow = playWindows.sortedBy { it.winId }[0]
            if (firstWindow.windowConfig.stdVideoOrder) {
                if (swapCount % 2 != 0) {
                    swapCount = 0
                }
            } else if (swapCount % 2 == 0) {
                swapCount = 1
            }
            LCLogger.d(TAG, "rectifyWindow-----" + " swapCount:" + swapCount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否是子窗口
     */
    override fun isSmallWindow(winId: Int): Boolean {
        // Only the floating-box mode (1) has small windows; every other mode returns false.
        if (screenMode == 1) {
            // With an even swapCount every window except the main one is small; with an odd
            // swapCount only the main one is small.
            if (swapCount % 2 == 0) {
                //非交换模式，主窗体以外的都是子窗口
                return winId != getMainWindow().winId
            } else {
                //交换模式，主窗体是子窗口
                if (winId == getMainWindow().winId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * last() has no fallback and throws on an empty list, so callers need at least one window.
     */
    private fun getMainWindow() =
        this.playWindows.firstOrNull { it.windowConfig.stdVideoOrder }
            ?: this.playWindows.last()

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Returns false only in mode 1 for a touch inside the floating box. A null event, any
        // other mode, or a touch outside the box returns true.
        if (event == null) {
            return true
        }
        if (screenMode != 1) {
            return true
        }
        return !isTouchPointInView(shapeView, event.rawX, event.rawY)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        try {
            // Single-pointer events go first to processMoveCellWinEvent. While it consumes a drag
            // of the box, move events are kept from the children, but UP and CANCEL still reach
            // super so the children see the gesture end. An exception on either path is swallowed
            // and the event counts as handled.
            if (event != null && event.pointerCount == 1 && processMoveCellWinEvent(event)) {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    return super.dispatchTouchEvent(event)
                }
                return true
            }
            return super.dispatchTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Moves the box to the horizontally opposite quadrant on the same row. Quadrants are numbered
     * 1 top-right, 2 top-left, 3 bottom-left, 4 bottom-right. toLeft maps 1 to 2 and 4 to 3;
     * otherwise 2 maps to 1 and 3 to 4. If the box is already on the requested side, or the mode
     * is not 1, nothing changes.
     */
    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        LCLogger.d(TAG, "reverseQuadrant  toLeft:$toLeft isAnimator:$isAnimator  screenMode:$screenMode")
        if (screenMode != 1) {
            return
        }
        if (toLeft) {
            when (mQua) {
                1 -> {
                    mQua = 2
                    onQuaChanged.invoke(mQua)
                    // With animation, only the box slides via moveToEdge, and its frames carry the
                    // small windows along. Without animation, the whole layout is rebuilt, so
                    // onSmallWindowLayout places the box at the new corner.
                    if (isAnimator) {
                        moveToEdge(shapeView)
                        return
                    }
                    onWindowLayout()
                }

                4 -> {
                    mQua = 3
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                        return
                    }
                    onWindowLayout()
                }
            }
        } else {
            when (mQua) {
                2 -> {
                    mQua = 1
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                        return
                    }
                    onWindowLayout()
                }

                3 -> {
                    mQua = 4
                    onQuaChanged.invoke(mQua)
                    if (isAnimator) {
                        moveToEdge(shapeView)
                        return
                    }
                    onWindowLayout()
                }
            }
        }
    }

    /**
     * Tracks a drag of the floating box. DOWN records the start point and returns false so the
     * event still reaches the children. MOVE drags the box, and UP snaps it to a corner if a drag
     * took place.
     */
    private fun processMoveCellWinEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // A move is taken only in mode 1, and only when it is inside the box or a drag is
                // already under way, so a finger that slides out of the box keeps dragging it.
                val currentView =
                    (if (isTouchPointInView(shapeView, event.rawX, event.rawY) || isMoving) {
                        shapeView
                    } else null)?.takeIf { screenMode == 1 }
                        ?: return false
                val deltaX: Float = event.rawX - mOriginalRawX
                val deltaY: Float = event.rawY - mOriginalRawY
                LCLogger.d(TAG,
                    "ACTION_MOVE----" + " deltaX:" + deltaX + "  deltaY:" + deltaY + " minDistance:" + minDistance)
                // Below the threshold the start point is not updated, so small movements add up
                // until one axis reaches minDistance.
                if (abs(deltaX) < minDistance && abs(deltaY) < minDistance) {
                    return false
                }
                val layoutParams = currentView.layoutParams as AbsoluteLayout.LayoutParams
                // Adding 0.5 before toInt rounds half-up for positive values; clamping follows.
                val newX = (layoutParams.x + deltaX + 0.5).toInt()
                val newY = (layoutParams.y + deltaY + 0.5).toInt()
                LCMediaLogger.log(Log.INFO,
                    TAG,
                    "onTouchEvent deltaX:" + newX + " deltaY:" + newY + " layoutParams.width:" + layoutParams.width + " ayoutParams.height:" + layoutParams.height)
                //限制悬浮框不超出父布局
                val left = when {
                    // Clamps the box inside the parent while keeping its size. With parentWidth
                    // 1000 and width 300, newX 750 gives left 700 and right 1000, and newX -20
                    // gives left 0 and right 300. The vertical edges are clamped the same way.
                    newX < 0 -> 0
                    layoutParams.width + newX > parentWidth -> parentWidth - layoutParams.width
                    else -> newX
                }
                val top = when {
                    newY < 0 -> 0
                    layoutParams.height + newY > parentHeight -> parentHeight - layoutParams.height
                    else -> newY
                }
                val right = when {
                    newX < 0 -> layoutParams.width
                    layoutParams.width + newX > parentWidth -> parentWidth
                    else -> newX + layoutParams.width
                }
                val bottom = when {
                    newY < 0 -> layoutParams.height
                    layoutParams.height + newY > parentHeight -> parentHeight
                    else -> layoutParams.height + newY
                }
                LCMediaLogger.log(Log.INFO,
                    TAG,
                    "onTouchEvent left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom)
                // isMoving turns on only when the box rectangle actually changed. That needs at
                // least one small window, because moveSmallWindowLayout returns false without any.
                if (moveSmallWindowLayout(left, top, right, bottom)) {
                    isMoving = true
                }
                // The start point advances after every accepted move, so the next delta is
                // measured from this event rather than from the DOWN position.
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (screenMode == 1) {
                    // The UP is consumed only after a real drag, so a tap without movement falls
                    // through to super.dispatchTouchEvent.
                    if (isMoving) {
                        //手指抬起时，如果是移动状态，自动移动到上下左右矩形边框
                        marginLayout()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Snaps the box to a corner after a drag. Nothing happens while the box is not visible, and
     * isMoving is cleared only in the visible case.
     */
    override fun marginLayout(forceMove: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "marginLayout upEvent------------------forceMove:$forceMove")
        shapeView.let {
            LCMediaLogger.log(Log.INFO, TAG, "marginLayout upEvent------------------it.isVisible():${it.isVisible} margin.marginBottom:${margin.marginBottom}")
            if (it.isVisible) {
                // forceMove animates to the corner of the current mQua without recomputing the
                // quadrant from the box position.
                if (forceMove) {
                    moveToEdge(it)
                } else {
                    val st = it.layoutParams as AbsoluteLayout.LayoutParams
                    LCMediaLogger.log(Log.INFO, TAG, "upEvent------------------st.x:${st.x}  st.y:${st.y}  st.width:${st.width}  st.height:${st.height}  parentWidth:${parentWidth}  parentHeight:${parentHeight}")
                    // True when the box already touches a vertical and a horizontal parent edge,
                    // inset by the margins if margin.hasMargin() is set. In that case no animation
                    // is started.
                    val isLeftRightMargin =
                        if (margin.hasMargin()) (st.x == margin.marginLeft || st.x == parentWidth - st.width - margin.marginRight) && (st.y == margin.marginTop || st.y == parentHeight - st.height - margin.marginBottom)
                        else (st.x == 0 || st.x == parentWidth - st.width) && (st.y == 0 || st.y == parentHeight - st.height)
                    // The quadrant is recomputed from where the box was dropped, before moveToEdge
                    // picks the target corner.
                    updateViewQuadrant(it)
                    if (!isLeftRightMargin) {
                        moveToEdge(it)
                    }
                }
                isMoving = false
            }
        }
    }


    /**
     * With isExpand, the window with the matching winId is shown centred at full parent height,
     * and every other window in bigWindows is hidden and marked false. For example, parentHeight
     * 600 and windowRadio 0.5625 give width 1066 and x -33 in a 1000-wide parent. Without
     * isExpand, every big window is shown in equal-width columns, each centred vertically.
     */
    fun expandWindow(winId: Int, isExpand: Boolean) {
        val list = bigWindows
        if (isExpand) {
            list.forEachIndexed { index, window ->
                window.takeIf { it.winId == winId }?.let {
                    it.rootView.visibility = View.VISIBLE
                    val windowW = parentHeight / it.windowConfig.windowRadio
                    setWindowRect(
                        ((parentWidth - windowW) / 2).toInt(), 0, windowW.toInt(), parentHeight, it
                    )
                    windowStatus.put(it, true) ?: kotlin.run {
                        list[index].rootView.visibility = View.GONE
                        windowStatus[list[index]] = false
                    }
                } ?: kotlin.run {
                    list[index].rootView.visibility = View.GONE
                    windowStatus[list[index]] = false
                }
            }
        } else {
            list.forEachIndexed { index, window ->
                window.rootView.visibility = View.VISIBLE
                windowStatus[window] = true
                // This is computed inside the loop, so an empty list never divides by zero. For
                // example, parentWidth 1200 with three windows gives 400-wide columns at x 0, 400
                // and 800, each 400 times windowRadio tall.
                val windowWidth = parentWidth / list.size
                val winHeight = windowWidth * window.windowConfig.windowRadio
                setWindowRect(
                    windowWidth * index,
                    ((parentHeight - winHeight) / 2).toInt(),
                    windowWidth,
                    winHeight.toInt(),
                    window
                )
            }
        }
    }

    /**
     * Picks the quadrant from the box centre: 1 top-right, 2 top-left, 3 bottom-left, 4
     * bottom-right. The margins on the sides of the current quadrant are added to the centre
     * before it is compared with the parent midpoint. onQuaChanged fires only when the quadrant
     * changes.
     */
    private fun updateViewQuadrant(shapView: View) {
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2
        val st = shapView.layoutParams as AbsoluteLayout.LayoutParams
        val tmpHorizontal = if (mQua == 1 || mQua == 2) margin.marginTop else margin.marginBottom
        val tmpVerical = if (mQua == 1 || mQua == 4) margin.marginRight else margin.marginLeft
        LCLogger.d(TAG, "updateViewQuadrant middleX:$middleX   middleY:$middleY  params.x:${st.x}  params.y:${st.y} params.width:${st.width}  params.height:${st.height} tmpHorizontal:$tmpHorizontal tmpVerical:${tmpVerical}")
        // Example: parentWidth 1000, box x 200, width 300 and a left margin of 20 give 200 + 150 +
        // 20 = 370. That is below 500, so the box counts as left.
        val quadrant: Int = if (st.x + st.width / 2 + tmpVerical < middleX) {
            if (st.y + st.height / 2 + tmpHorizontal < middleY) {
                2
            } else {
                3
            }
        } else {
            if (st.y + st.height / 2 + tmpHorizontal < middleY) {
                1
            } else {
                4
            }
        }
        LCLogger.d(TAG, "updateViewQuadrant  mQua:$quadrant")
        if (mQua != quadrant) {
            mQua = quadrant
            onQuaChanged.invoke(mQua)
        }
    }

    private fun moveToEdge(
        shapView: View
    ) {
        // Stops any running slide first, then animates the box to the corner of mQua, inset by the
        // margins. An mQua outside 1 to 4 targets the parent origin.
        moveAnimator.stop()
        val st = shapView.layoutParams as AbsoluteLayout.LayoutParams
        val moveDistanceX: Float
        val moveDistanceY: Float
        when (mQua) {
            1 -> {
                // With parentWidth 1000, box width 300 and marginRight 16, the target x on the
                // right is 684.
                moveDistanceX = parentWidth.toFloat() - st.width - margin.marginRight
                moveDistanceY = 0f + margin.marginTop
            }

            2 -> {
                moveDistanceX = 0f + margin.marginLeft
                moveDistanceY = 0f + margin.marginTop
            }

            3 -> {
                moveDistanceX = 0f + margin.marginLeft
                moveDistanceY = parentHeight - st.height - margin.marginBottom.toFloat()
            }

            4 -> {
                moveDistanceX = parentWidth.toFloat() - st.width - margin.marginRight
                moveDistanceY = parentHeight - st.height - margin.marginBottom.toFloat()
            }

            else -> {
                moveDistanceX = 0f
                moveDistanceY = 0f
            }
        }
        LCMediaLogger.log(Log.INFO, TAG, "moveToEdge moveDistanceX:" + moveDistanceX + " moveDistanceY:" + moveDistanceY)
        moveAnimator.start(shapView, moveDistanceX, moveDistanceY)
    }

    override fun swap(winId: Int, isCallback: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "swap---------------------moveAnimator.isAnimatoring：${moveAnimator.isAnimatoring}")
        // Ignored while the box is animating. Each accepted call increments swapCount, flipping
        // the parity that smallWindows, bigWindows, isSmallWindow and getChildDrawingOrder read.
        // It then reports the new split if isCallback is set, and relays out.
        if (moveAnimator.isAnimatoring) {
            return
        }
        swapCount++
        if (isCallback) {
            onSwapChangeds.forEach {
                // Evaluated after the increment, so the listeners receive the ids as they are
                // after the swap.
                it.invoke(smallWindows.map { it.winId }, bigWindows.map { it.winId })
            }
        }
        onWindowLayout()
    }

    //非画中画模式全部为大窗体，画中画模式根据交换状态取大窗体
    private val bigWindows: List<LCPlayWindow>
        get() = if (!isPipMode) {
            // Outside isPipMode every window is big. In isPipMode an even swapCount makes only the
            // main window big, and an odd one makes every other window big. smallWindows uses the
            // negated test, so in isPipMode the two lists split playWindows between them.
            playWindows
        } else {
            playWindows.filter {
                if (swapCount % 2 == 0) {
                    //非交换情况取主窗体
                    it.winId == getMainWindow().winId
                } else {
                    //交换情况取非主窗体
                    it.winId != getMainWindow().winId
                }
            }
        }

    //交换模式取主窗体，非交换模式取子窗体
    override val smallWindows: List<LCPlayWindow>
        get() = if (!isPipMode) {
            // Outside isPipMode there are no small windows, so onSmallWindowLayout returns at once
            // and moveSmallWindowLayout returns false.
            mutableListOf()
        } else {
            playWindows.filter {
                if (swapCount % 2 == 0) {
                    //非交换情况取子窗体
                    it.winId != getMainWindow().winId
                } else {
                    //交换情况取主窗体
                    it.winId == getMainWindow().winId
                }
            }
        }


    override fun onWindowLayout() {
        // Rebuilds every rectangle from scratch. A running slide is stopped first so that its
        // frames cannot overwrite the new layout. The empty check protects the sortPlayWindow[0]
        // reads further down.
        moveAnimator.stop()
        if (playWindows.isEmpty()) {
            return
        }
        LCLogger.d(TAG,
            "onWindowLayout-----" + "  isInPictureInPictureMode:${isInPictureInPictureMode}" + " parentWidth:${parentWidth}" + " parentHeight:${parentHeight} ${hashCode()}")
        // In picture-in-picture mode only windows with stdVideoOrder are shown, each at full
        // parent size, and the box is hidden. Nothing is reported to onWindowChangeds.
        if (isInPictureInPictureMode) {
            playWindows.forEach {
                if (it.windowConfig.stdVideoOrder) {
                    it.rootView.visibility = View.VISIBLE
                    setWindowRect(0, 0, parentWidth, parentHeight, it)
                } else {
                    it.rootView.visibility = View.GONE
                }
            }
            shapeView.visibility = View.INVISIBLE
            return
        }
        // Outside picture-in-picture mode every window is made visible and marked shown again,
        // undoing any hiding by expandWindow. Layout order follows winId, not insertion order.
        val sortPlayWindow =
            playWindows.map { windowStatus[it] = true; it.rootView.visibility = View.VISIBLE; it }
                .sortedBy { it.winId }
        LCLogger.d(TAG, "onWindowLayout-----  screenMode:$screenMode")
        sortPlayWindow.forEach {
            LCLogger.d(TAG,
                "onWindowLayout-----" + "  playWindow:" + it.windowConfig)
        }
        when (screenMode) {
            0 -> {
                //全屏模式窗体纵向平均排列
                shapeView.visibility = View.INVISIBLE
                // Rows get equal heights with windowSpace between them. parentHeight 1000,
                // windowSpace 10 and three windows give height 326 at y 0, 336 and 672. Integer
                // division leaves the remainder unused at the bottom.
                val windowHeight = (parentHeight - windowSpace * (sortPlayWindow.size - 1)) / sortPlayWindow.size
                sortPlayWindow.forEachIndexed { index, playWindow ->
                    playWindow.supportLongClick(true).supportZoom(true)
                    setWindowRect(0, index * windowHeight + windowSpace * index, parentWidth, windowHeight, playWindow)
                }
                // pointMarginTop is one row plus spacing when the first window has stdVideoOrder,
                // and 0 otherwise; the second argument takes the other value. The same offset is
                // subtracted when the stored point is restored below.
                val pointMarginTop = if (sortPlayWindow[0].windowConfig.stdVideoOrder) windowSpace + windowHeight else 0
                updatePointViewLayout(pointMarginTop, if (sortPlayWindow[0].windowConfig.stdVideoOrder) 0 else windowSpace + windowHeight)
                onWindowChangeds.forEach {
                    it.invoke(arrayListOf(), sortPlayWindow.map { it.winId }, false)
                }
                pointView?.let {
                    // Restores the point from pointCalculation by scaling the stored 0-to-1 ratios
                    // into the window's current rectangle, so the point stays on the same spot
                    // after a relayout. If no window matches windowPoint, including when it is
                    // null, the point is reset.
                    val window = sortPlayWindow.find { it.winId == windowPoint?.winId }
                    if (window != null) {
                        val st = window.rootView.layoutParams as AbsoluteLayout.LayoutParams
                        LCMediaLogger.log(Log.INFO, TAG, "windowPoint:" + windowPoint + "  winId:" + window.winId + "  st.width:" + st.width + "  st.height:" + st.height + "  st.x:" + st.x + "  st.y:" + st.y)
                        val tempX = st.x + windowPoint!!.pointX * st.width
                        val tempY = st.y + windowPoint!!.pointY * st.height
                        it.setPoint(tempX.toFloat(), (tempY - pointMarginTop).toFloat())
                    } else {
                        it.initPointFull()
                    }
                }
            }

            2 -> {
                //横排时每行2个窗口
                shapeView.visibility = View.INVISIBLE
                // Windows sit in two half-width columns. With an odd count, the main window (index
                // 0 if it has stdVideoOrder, else the last) takes a full-width row of its own.
                // Example: parentWidth 1000, windowRadio 0.5625, windowSpace 10 and three windows
                // give 500-by-281 cells and halfSpaceHeight 291. With the main window first, it
                // sits at y 0 with height parentHeight minus 291, and the other two share the row
                // at y parentHeight minus 281.
                val windowWidth = this.parentWidth / 2
                val isShowBlank = sortPlayWindow.size %  2 != 0
                val isFirstMainWindow = sortPlayWindow[0].windowConfig.stdVideoOrder
                val canLayoutIndex = if (isFirstMainWindow) 0 else sortPlayWindow.size - 1
                val windowHeight = (windowWidth * sortPlayWindow[0].windowConfig.windowRadio).toInt()
                val localIntelHeight = windowHeight + windowSpace
                // This is the height of all pair rows, each one cell plus windowSpace. The count
                // divided by 2 rounds down, so the lone main row is not counted.
                val halfSpaceHeight = localIntelHeight * (sortPlayWindow.size / 2)
                sortPlayWindow.forEachIndexed { index, playWindow ->
                    playWindow.supportLongClick(true).supportZoom(true)
                    LCLogger.d(TAG, "SCREEN_LEFT_RIGHT----- " + playWindow.windowConfig)
                    if (canLayoutIndex == index && isShowBlank) {
                        //主窗口单独占一行
                        val marginTop = if (canLayoutIndex == 0) 0 else halfSpaceHeight
                        setWindowRect(0, marginTop, this.parentWidth, (parentHeight - halfSpaceHeight), playWindow)
                    } else {
                        //子窗口
                        if (isFirstMainWindow) {
                            val pairIndex = if (isShowBlank) index - 1 else index
                            val marginTop = this.parentHeight - halfSpaceHeight + (windowHeight + windowSpace) * (pairIndex / 2)
                            setWindowRect(pairIndex % 2 * windowWidth, marginTop + windowSpace, windowWidth, windowHeight, playWindow)
                        } else {
                            // When the main window comes last, the pairs start at the top and the
                            // main row begins at halfSpaceHeight.
                            setWindowRect(index % 2 * windowWidth, (windowHeight + windowSpace) * (index / 2), windowWidth, windowHeight, playWindow)
                        }
                    }
                }
                val pointMarginTop = if (isFirstMainWindow) this.parentHeight - halfSpaceHeight + windowSpace else 0
                updatePointViewLayout(pointMarginTop, if (isFirstMainWindow) 0 else parentHeight - halfSpaceHeight + windowSpace)
                // The window at canLayoutIndex is reported as the second list, and every other id
                // goes in the first.
                val emptyWindowIndex = sortPlayWindow[canLayoutIndex].winId
                onWindowChangeds.forEach {
                    it.invoke(
                        sortPlayWindow.filter { it.winId != emptyWindowIndex }.map { it.winId },
                        sortPlayWindow.filter { it.winId == emptyWindowIndex }.map { it.winId },
                        false
                    )
                }
                pointView?.let {
                    val window = sortPlayWindow.find { it.winId == windowPoint?.winId }
                    if (window != null) {
                        val st = window.rootView.layoutParams as AbsoluteLayout.LayoutParams
                        LCMediaLogger.log(Log.INFO, TAG, "windowPoint:" + windowPoint + "  winId:" + window.winId + "  st.width:" + st.width + "  st.height:" + st.height + "  st.x:" + st.x + "  st.y:" + st.y)
                        val tempX = st.x + windowPoint!!.pointX * st.width
                        val tempY = st.y + windowPoint!!.pointY * st.height
                        it.setPoint(tempX.toFloat(), (tempY - pointMarginTop).toFloat())
                    } else {
                        it.initPointLeftRight()
                    }
                }
            }

            else -> {
                //半屏模式大窗体铺开，小窗体浮在悬浮框中
                shapeView.visibility = View.VISIBLE
                // This branch covers mode 1 and any unlisted mode. It shows the box and places
                // only big windows here, leaving the small ones to onSmallWindowLayout. With an
                // even swapCount only the main window is placed, centred at full height. With an
                // odd swapCount only the other windows are placed, splitting the width evenly and
                // centred vertically.
                val isFirstMainWindow = sortPlayWindow[0].windowConfig.stdVideoOrder
                LCMediaLogger.log(Log.INFO, TAG, "SCREEN_HALF  isFirstMainWindow:$isFirstMainWindow swapCount:$swapCount ")
                sortPlayWindow.forEachIndexed { index, playWindow ->
                    if (isFirstMainWindow && index == 0 || !isFirstMainWindow && index == sortPlayWindow.size - 1) {
                        //主窗体，非交换情况居中铺满高度
                        if (swapCount % 2 == 0) {
                            val windowWidth = parentHeight / playWindow.windowConfig.windowRadio
                            playWindow.supportLongClick(true).supportZoom(true)
                            setWindowRect(((parentWidth - windowWidth) / 2).toInt(), 0, windowWidth.toInt(), parentHeight, playWindow)
                        }
                    } else {
                        //其他窗体，交换情况横向平分宽度
                        if (swapCount % 2 != 0) {
                            // Reached only for a non-main window, so size minus 1 is at least 1.
                            // parentWidth 1200 with three windows gives two 600-wide cells, and
                            // position skips the main window's slot, placing them at x 0 and 600.
                            val windowWidth = parentWidth / (sortPlayWindow.size - 1)
                            val windowHeight = windowWidth * playWindow.windowConfig.windowRadio
                            val position = if (isFirstMainWindow) index - 1 else index
                            playWindow.supportLongClick(true).supportZoom(true)
                            setWindowRect(position * windowWidth, ((parentHeight - windowHeight) / 2).toInt(), windowWidth, windowHeight.toInt(), playWindow)
                        }
                    }
                }
                // The box and the small windows are placed after the big ones, then small and big
                // ids are reported with true as the last flag.
                onSmallWindowLayout()
                onWindowChangeds.forEach {
                    it.invoke(smallWindows.map { it.winId }, bigWindows.map { it.winId }, true)
                }
            }
        }
    }

    /**
     * Fits the small windows side by side into the box rectangle, inset by padding. Width 600,
     * height 200, padding 20 and two small windows give 290-by-160 cells at x left+10 and
     * left+300, y top+20. Returns whether the box itself moved; with no small windows it returns
     * false and moves nothing.
     */
    private fun moveSmallWindowLayout(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        val childCount = smallWindows.size
        if (childCount == 0) {
            return false
        }
        val width = right - left
        val height = bottom - top
        val layoutChange = setWindowRect(
            left, top,
            width, height, shapeView
        )
        val childWidth = (width - padding) / childCount
        val childHeight = height - padding * 2
        for (i in 0 until childCount) {
            val childLeft = left + padding / 2 + childWidth * i
            val childTop: Int = top + padding
            setWindowRect(
                childLeft, childTop,
                childWidth, childHeight, smallWindows[i]
            )
        }
        return layoutChange
    }

    private fun onSmallWindowLayout() {
        if (smallWindows.isEmpty()) {
            return
        }
        // Each small window is one third of the parent width: parentWidth times windowRadio over
        // 3, divided again by windowRadio, is parentWidth over 3. For example, 1080 and 0.5625
        // give 360 by 202.5. The box adds padding once across and twice down. Its origin is the
        // mQua corner inset by the margins, and values outside 1 to 3 use bottom-right.
        val windowHeight: Double = parentWidth * smallWindows[0].windowConfig.windowRadio / 3
        val smallIntelWidth: Double = windowHeight / smallWindows[0].windowConfig.windowRadio
        val tmpHorizontal: Int
        val tmpVerical: Int
        LCLogger.d(TAG, "onSmallWindowLayout mQua:$mQua ")
        when (mQua) {
            1 -> {
                tmpVerical = (parentWidth - smallWindows.size * smallIntelWidth - padding - margin.marginRight).toInt()
                tmpHorizontal = margin.marginTop
            }

            2 -> {
                tmpVerical = margin.marginLeft
                tmpHorizontal = margin.marginTop
            }

            3 -> {
                tmpVerical = margin.marginLeft
                tmpHorizontal = (parentHeight - windowHeight - padding * 2 - margin.marginBottom).toInt()
            }

            else -> {
                tmpVerical = (parentWidth - smallWindows.size * smallIntelWidth - padding - margin.marginRight).toInt()
                tmpHorizontal = (parentHeight - windowHeight - padding * 2 - margin.marginBottom).toInt()
            }
        }

        setWindowRect(
            tmpVerical,
            tmpHorizontal,
            (smallIntelWidth * smallWindows.size + padding).toInt(),
            (windowHeight + padding * 2).toInt(),
            shapeView
        )
        // Small windows lose long-click and zoom; onWindowLayout turns both back on when it lays a
        // window out in the stack, the grid or as a big window. Each small window is hidden in
        // picture-in-picture mode or when isExIntelShow is false.
        smallWindows.forEachIndexed { index, it ->
            it.supportLongClick(false).supportZoom(false)
            setWindowRect(
                (tmpVerical + padding / 2 + smallIntelWidth * index).toInt(),
                tmpHorizontal + padding,
                smallIntelWidth.toInt(),
                windowHeight.toInt(),
                it
            )
            LCLogger.d(TAG, "onSmallWindowLayout isExIntelShow:${it.isExIntelShow}")
            it.rootView.visibility = if (isInPictureInPictureMode || !it.isExIntelShow) View.GONE else View.VISIBLE
        }
        showShapeView()
    }

    private fun showShapeView() {
        // Uses INVISIBLE rather than GONE, so the box keeps its layout rectangle while hidden.
        val smallWindows = smallWindows.filter { it.rootView.visibility == View.VISIBLE }
        LCLogger.d(TAG, "showShapeView smallWindows:" + smallWindows.size)
        if (smallWindows.isEmpty()) {
            shapeView.visibility = View.INVISIBLE
        } else {
            shapeView.visibility = View.VISIBLE
        }
    }

    override fun dismissFillView() {
        super.dismissFillView()
        // Outside isPipMode only the base behaviour runs. In isPipMode the box is shown only while
        // some small window with isExIntelShow is visible.
        if (!isPipMode) {
            return
        }
        val smallWindows = smallWindows.filter { it.isExIntelShow }
        LCLogger.d(TAG, "dismissFillView smallWindows:" + smallWindows.size)
        if (smallWindows.isNotEmpty() && smallWindows.any { it.rootView.visibility == View.VISIBLE }) {
            shapeView.visibility = View.VISIBLE
        } else {
            shapeView.visibility = View.INVISIBLE
        }
    }

    private fun setWindowRect(x: Int, y: Int, width: Int, height: Int, playWindow: LCPlayWindow) {
        // The root view must carry AbsoluteLayout.LayoutParams, or the cast throws. Reassigning
        // layoutParams makes the view request a new layout, and the early return skips that
        // request when nothing would change.
        val st = playWindow.rootView.layoutParams as AbsoluteLayout.LayoutParams
        //如果窗口已经是目标位置，直接返回
        if (st.x == x && st.y == y && st.width == width && st.height == height) {
            return
        }
        st.x = x
        st.y = y
        st.width = width
        st.height = height
        LCMediaLogger.log(Log.INFO, TAG, "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height} ${playWindow.winId} ${playWindow.windowConfig}")
        playWindow.rootView.layoutParams = st
    }

    private fun setWindowRect(x: Int, y: Int, width: Int, height: Int, playWindow: View): Boolean {
        // Works like the overload above for any view, but returns true only when the rectangle
        // changed. moveSmallWindowLayout passes this result on, so the drag knows whether the box
        // moved.
        val st = playWindow.layoutParams as AbsoluteLayout.LayoutParams
        //如果窗口已经是目标位置，直接返回
        if (st.x == x && st.y == y && st.width == width && st.height == height) {
            return false
        }
        st.x = x
        st.y = y
        st.width = width
        st.height = height
        LCMediaLogger.log(Log.INFO, TAG, "setWindowRect x:${st.x}  y:${st.y}  width:${st.width}  height:${st.height}  ${playWindow.hashCode()}")
        playWindow.layoutParams = st
        return true
    }

    override fun pointCalculation(pointX: Float, pointY: Float) {
        super.pointCalculation(pointX, pointY)
        // For each window containing the point, edges included, pointChanged receives the offset
        // scaled to 0..8191, and windowPoint stores it as 0-to-1 ratios that onWindowLayout uses
        // to restore the point. A rect from 100 to 500 with pointX 300 gives 4095.5 and 0.5. Where
        // windows overlap, each one gets a callback, and the last in playWindows keeps
        // windowPoint.
        playWindows.forEach {
            this.getWindowRect(it).let { rect ->
                LCMediaLogger.log(Log.INFO, TAG, "onPointChanged pointX:" + pointX + " pointY:" + pointY + " rect:" + rect)
                if (pointX >= rect.left && pointX <= rect.right && pointY >= rect.top && pointY <= rect.bottom) {
                    val tempX = (pointX - rect.left) / (rect.right - rect.left) * 8191
                    val tempY = (pointY - rect.top) / (rect.bottom - rect.top) * 8191
                    LCMediaLogger.log(Log.INFO, TAG, "onPointChanged tempX:$tempX tempY:$tempY")
                    pointChanged?.invoke(it.winId, tempX, tempY)
                    val radioX = (pointX - rect.left).toDouble() / (rect.right - rect.left).toDouble()
                    val radioY = (pointY - rect.top).toDouble() / (rect.bottom - rect.top).toDouble()
                    LCMediaLogger.log(Log.INFO, TAG, "onPointChanged radioX:$radioX radioY:$radioY  windId:${it.winId}")
                    if (windowPoint == null) {
                        windowPoint = BaseMultiCastLayout.LCWindowPoint(it.winId, radioX, radioY)
                    } else {
                        windowPoint?.winId = it.winId
                        windowPoint?.pointX = radioX
                        windowPoint?.pointY = radioY
                    }
                }
            }
        }
    }

    /**
     * 返回view绘制的顺序，绘制顺序是先绘制0，然后1，2，3
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Swaps two drawing slots and leaves the rest to super, using the main window's index in
        // playWindows as its child index. With an even swapCount the main window takes slot 0 and
        // is drawn first, beneath the others. With an odd swapCount it takes slot childCount - 2,
        // the slot just before the last child is drawn.
        val firstMainWindow = playWindows.find { it.windowConfig.stdVideoOrder } ?: playWindows.last()
        val mainWindowIndex = playWindows.indexOf(firstMainWindow)
        return if (swapCount % 2 == 0) {
            //非交换情况主窗体最先绘制
            when (drawingPosition) {
                mainWindowIndex -> 0
                0 -> mainWindowIndex
                else -> super.getChildDrawingOrder(childCount, drawingPosition)
            }
        } else {
            //交换情况主窗体置于上层
            when (drawingPosition) {
                mainWindowIndex -> childCount - 2
                childCount - 2 -> mainWindowIndex
                else -> super.getChildDrawingOrder(childCount, drawingPosition)
            }
        }
    }

    override fun stopAnimator() {
        moveAnimator.stop()
    }

    override fun onDestroy() {
        // Stops the slide after removing the views, so no later animation frame rewrites their
        // layout parameters.
        removeView()
        moveAnimator.stop()
    }

    companion object {
        private const val TAG = "LCThreeCastView------"
    }
}
