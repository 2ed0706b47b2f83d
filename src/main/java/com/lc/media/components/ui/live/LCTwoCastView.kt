/*
 * Lays out two video play windows inside an absolute-position container. In screenMode 1 it shows
 * a full-size big window plus a draggable small window snapped to one of four corners; any other
 * mode stacks the two windows top and bottom. The parity of swapCount decides roles: even makes
 * firstChildWindow the big or top window, odd gives that place to secondChildWindow, and
 * onWindowLayout turns this state into layout params, backgrounds and change callbacks. Touches
 * pass through dispatchTouchEvent into processMoveCellWinEvent, which drags the small window; on
 * release marginLayout recomputes its quadrant and slides it to the matching corner through
 * moveAnimator. Hotspot coordinates are mapped onto whichever window contains them and reported
 * both scaled to 0..8191 and as fractions.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.text.TextUtilsCompat
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.animator.LCWindowMoveAnimator
import com.lorreno.common.log.LCLogger
import kotlin.math.abs

/**
 * 双画面控件
 */
internal class LCTwoCastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMultiCastLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LCTwoCastView------"

        //单次触摸事件的时间阈值
        private const val TOUCH_TIME_THRESHOLD = 200

        //双击事件间隔
        private const val SINGLE_TAP_TIME = 300L

        //最小裁剪的分母
        private const val MIN_CROPPING_DIVIDE = 5

        /**
         * 裁剪分母系数
         */
        private const val CROPPING_DIVIDE = 300

    }

    //实时预览窗口
    private var firstChildWindow: LCPlayWindow? = null
    /**
     * Holds the window added with a non-zero index. While it is null, onWindowLayout falls back to
     * a single full-size first window and both setPipMode overloads do nothing.
     */
    private var secondChildWindow: LCPlayWindow? = null

    //所有视频窗口集合
    private val playWindows: MutableList<LCPlayWindow> = ArrayList()

    // 默认填充颜色为黑
    private var fillColor: Int = R.color.media_component_color_black

    //填充区域
    private val fillView: ImageView by lazy {
        // Created lazily the first time a second window is added. In split mode it paints the gap
        // between the two windows with the fillColor resource, and it is hidden in screenMode 1.
        ImageView(context)
    }

    //双击回调
    var onDoubleClick: (Int, Float, Float) -> Unit = { _, _, _ -> }

    init {
        // Needed so that getChildDrawingOrder is consulted; without it the small first window
        // would draw beneath the big second window after an odd number of swaps.
        setChildrenDrawingOrderEnabled(true)
        // Starts in the big-plus-small layout, so getSmallWindow returns secondChildWindow until a
        // swap. Quadrants are numbered 1 top-right, 2 top-left, 3 bottom-left and 4 bottom-right,
        // as moveToEdge shows.
        screenMode = 1
        //小窗默认位于左下角，RTL 布局时位于右下角
        mQua = if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale)
            == View.LAYOUT_DIRECTION_RTL
        ) 4 else 3
    }

    override fun setFillViewColor(@ColorRes fillColor: Int) {
        // Stores a color resource id, not a color value. It is applied through
        // setBackgroundResource only on the next onWindowLayout or updateChildWindows, so a
        // relayout is needed before the new color shows.
        this.fillColor = fillColor
    }


    /**
     * 是否需要拦截当前的点击事件
     * 处于小屏拖动动画中，则认为需要一直拦截点击事件
     */
    override fun isIntercepted(event: MotionEvent?): Boolean {
        // A null event is treated as one to intercept.
        if (event == null) return true
        //事件在小屏内，则不拦截
        val smallWin = getSmallWindow()
        // Passes raw screen coordinates to isTouchPointInView. Only a touch inside the visible
        // small window is left to the children; everything else is intercepted, including every
        // touch in split mode, where there is no small window.
        if (smallWin != null && smallWin.rootView.visibility == View.VISIBLE
            && isTouchPointInView(smallWin, event.rawX, event.rawY)
        ) {
            return false
        }
        return true
    }

    fun getSmallWinId(): Int {
        val smallWindow = getSmallWindow()
        // Returns -1 whenever there is no small window, which is the case whenever screenMode is
        // not 1.
        return smallWindow?.winId ?: -1
    }

    override fun isSmallWindow(winId: Int): Boolean {
        // When there is no small window this compares against -1, so only a winId of -1 would
        // match.
        return winId == getSmallWinId()
    }

    //UI的移动动画

    private val moveAnimator by lazy {
        // Invoked by the animator with a view and its target bounds, and converts right and bottom
        // into width and height. Example: bounds 700, 1240, 1060, 1880 give x 700, y 1240, width
        // 360 and height 640.
        LCWindowMoveAnimator { view, left, top, right, bottom ->
            val x = left
            val y = top
            val r = right
            val b = bottom
            val params = view.layoutParams as? AbsoluteLayout.LayoutParams
            // Reassigning layoutParams requests a new layout pass, so identical bounds are skipped
            // to avoid a relayout on animation steps that do not move the view.
            if (params != null && !(params.x == x && params.y == y &&
                        params.width == r - x && params.height == b - y)
            ) {
                params.x = x
                params.y = y
                params.width = r - x
                params.height = b - y
                LCMediaLogger.log(
                    Log.INFO, TAG, "setWindowRect x:${params.x}  y:${params.y}  " +
                            "width:${params.width}  height:${params.height}  ${view.hashCode()}"
                )
                view.layoutParams = params
            }
        }
    }

    /**
     * 处理小屏幕的touch事件
     */
    private fun processMoveCellWinEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts as a non-drag; the raw position and time become the
                // reference for the first move delta.
                isMoving = false
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                mLastTouchDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                //移动过程中，动态更新位置
                val smallWin = getSmallWindow()
                // Only the visible small window can be dragged. In split mode getSmallWindow
                // returns null, so every move falls through to return false.
                if (smallWin != null && smallWin.rootView.visibility == View.VISIBLE) {
                    // Once dragging has begun, isMoving keeps the drag going even when the finger
                    // is outside the small window's bounds.
                    if (isTouchPointInView(smallWin, event!!.rawX, event.rawY) || isMoving) {
                        val deltaX = event.rawX - mOriginalRawX
                        val deltaY = event.rawY - mOriginalRawY
                        LCLogger.d(TAG, "ACTION_MOVE---- deltaX:$deltaX  deltaY:$deltaY minDistance:$minDistance")
                        // Moves shorter than minDistance on both axes are ignored and the
                        // reference point is not reset, so small deltas accumulate until one axis
                        // crosses the threshold.
                        if (abs(deltaX) >= minDistance || abs(deltaY) >= minDistance) {
                            val st = smallWin.rootView.layoutParams as AbsoluteLayout.LayoutParams
                            // Adding 0.5 before toInt rounds to the nearest pixel for positive
                            // positions, e.g. 700 + 49.6 + 0.5 gives 750.
                            val tempX = (st.x + deltaX + 0.5).toInt()
                            val tempY = (st.y + deltaY + 0.5).toInt()
                            // Clamps the window inside the parent. Example: with parentWidth 1080,
                            // width 360, x 700 and deltaX 50, tempX is 750; 750 + 360 exceeds
                            // 1080, so left becomes 720 and right 1080.
                            val left = if (tempX < 0) {
                                0
                            } else if ((tempX + st.width) > parentWidth) {
                                parentWidth - st.width
                            } else tempX

                            val top = if (tempY < 0) {
                                0
                            } else if ((tempY + st.height) > parentHeight) {
                                parentHeight - st.height
                            } else tempY
                            // Right and bottom are derived in the same branches as left and top,
                            // so the rectangle keeps its width and height after clamping.
                            val right = if (tempX < 0) {
                                st.width
                            } else if ((tempX + st.width) > parentWidth) {
                                parentWidth
                            } else left + st.width
                            val bottom = if (tempY < 0) {
                                st.height
                            } else if ((tempY + st.height) > parentHeight) {
                                parentHeight
                            } else top + st.height
                            LCMediaLogger.log(Log.INFO, TAG, "onTouchEvent left:${left} top:${top} right:${right} bottom:${bottom}")
                            // isMoving becomes true only when the bounds actually changed, so a
                            // window pinned against an edge does not count as dragged.
                            if (setWindowRect(Rect(left, top, right, bottom), smallWin)) {
                                isMoving = true
                            }
                            // The reference is reset only after a move is applied, so the next
                            // delta is measured from the finger position that produced the current
                            // bounds.
                            mOriginalRawX = event.rawX
                            mOriginalRawY = event.rawY
                            // Consuming the move keeps it from reaching the child windows while
                            // the small window is being dragged.
                            return true
                        }
                    }
                }
                return false
            }
            MotionEvent.ACTION_UP -> {
                LCMediaLogger.log(Log.INFO, TAG, "MotionEvent.ACTION_UP isMoving:$isMoving")
                // Copied before marginLayout runs, because marginLayout resets isMoving to false.
                // The return value tells dispatchTouchEvent whether this gesture was a drag.
                val isMoving = this.isMoving
                marginLayout()
                return isMoving
            }
        }
        // ACTION_CANCEL and other actions are not handled here and are never consumed.
        return false
    }

    override fun marginLayout(forceMove: Boolean) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "upEvent------------------forceMove:$forceMove margin.marginBottom:${margin.marginBottom}"
        )
        val smallWin = getSmallWindow()
        if (smallWin != null) {
            // Without forceMove a hidden small window is left in place. With forceMove it snaps to
            // the corner of the current quadrant even when hidden, and the quadrant is not
            // recomputed.
            if (smallWin.rootView.visibility != View.VISIBLE && !forceMove) return//只有在可见情况下才支持移动

            if (forceMove) {
                moveToEdge(smallWin)
            } else {
                // A window already sitting exactly on a corner (inset by the margins when any are
                // set) needs no animation. Example without margins: in a 1080x1920 parent, a
                // 360x640 window at x 720, y 1280 is on the bottom-right corner, so
                // needsMoveToEdge is false.
                val st = smallWin.rootView.layoutParams as AbsoluteLayout.LayoutParams
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "upEvent------------------st.x:${st.x}  st.y:${st.y}  " +
                            "st.width:${st.width}  st.height:${st.height}  parentWidth:$parentWidth  parentHeight:$parentHeight"
                )
                //不在边缘位置时需要移动到边缘
                val needsMoveToEdge = !(if (margin.hasMargin()) {
                    (st.x == margin.marginLeft || st.x == parentWidth - st.width - margin.marginRight) &&
                            (st.y == margin.marginTop || st.y == parentHeight - st.height - margin.marginBottom)
                } else {
                    (st.x == 0 || st.x == parentWidth - st.width) &&
                            (st.y == 0 || st.y == parentHeight - st.height)
                })

                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "upEvent------------------needsMoveToEdge:$needsMoveToEdge margin.marginBottom:${margin.marginBottom}"
                )
                //先更新位置再移动，记得别颠倒
                updateViewQuadrant(smallWin)
                // moveToEdge picks its target from mQua, so the quadrant must already reflect
                // where the finger released the window; otherwise the window would slide back to
                // its previous corner.
                if (needsMoveToEdge) moveToEdge(smallWin)
            }
        }
        // Cleared on every path, including when there is no small window, so the next gesture
        // starts fresh.
        isMoving = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Multi-finger events skip drag handling entirely and go straight to normal dispatch.
        try {
            //只有一根手指，且用户手动移动小屏的时候走这里
            return if (ev?.pointerCount == 1 && processMoveCellWinEvent(ev)) {
                if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                    // A consumed UP still reaches the children through normal dispatch, so they
                    // see the end of the gesture; consumed moves stop here.
                    super.dispatchTouchEvent(ev)
                } else true
            } else {
                super.dispatchTouchEvent(ev)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception during dispatch is printed and the event is reported as consumed.
            return true
        }
    }


    /**
     * 移动到边界
     */
    private fun moveToEdge(win: LCPlayWindow) {
        // Stops the running slide before a new one starts from the window's current position.
        moveAnimator.stop()
        //终止动画

        //移动到最终位置
        val st = win.rootView.layoutParams as AbsoluteLayout.LayoutParams
        LCMediaLogger.log(
            Log.INFO, TAG,
            "parentWidth:$parentWidth params.width:${st.width} params.height:${st.height} margin.marginBottom:${margin.marginBottom}  isVisible:${win.rootView.visibility == View.VISIBLE}"
        )
        // The targets are the window's top-left corner for the current quadrant, inset by the
        // margins; an mQua outside 1..4 leaves the target at 0,0. Example: quadrant 4, parent
        // 1080x1920, window 360x640, marginRight 20 and marginBottom 40 give 700 and 1240.
        var moveDistanceX = 0f//x轴滑动的距离
        var moveDistanceY = 0f//y轴滑动的距离
        when (mQua) {
            1 -> {
                moveDistanceX = parentWidth - st.width - margin.marginRight.toFloat()
                moveDistanceY = margin.marginTop.toFloat()
            }

            2 -> {
                moveDistanceX = margin.marginLeft.toFloat()
                moveDistanceY = margin.marginTop.toFloat()
            }

            3 -> {
                moveDistanceX = margin.marginLeft.toFloat()
                moveDistanceY = parentHeight - st.height - margin.marginBottom.toFloat()
            }

            4 -> {
                moveDistanceX = parentWidth - st.width - margin.marginRight.toFloat()
                moveDistanceY = parentHeight - st.height - margin.marginBottom.toFloat()
            }
        }
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "moveToEdge moveDistanceX:$moveDistanceX moveDistanceY:$moveDistanceY ${margin.marginBottom}"
        )
        //动画到目标位置
        moveAnimator.start(win.rootView, moveDistanceX, moveDistanceY)
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Only the big-plus-small layout has a movable corner window; in split mode this call does
        // nothing.
        if (screenMode == 1) {
            LCLogger.d(TAG, "reverseQuadrant  toLeft:${toLeft}")
            // Mirrors the corner horizontally while keeping it at the top or bottom. toLeft maps 1
            // to 2 and 4 to 3; otherwise 2 goes to 1 and 3 to 4. A window already on the requested
            // side is left alone, and no callback fires.
            if (toLeft) {
                when (mQua) {
                    1 -> {
                        mQua = 2
                        onQuaChanged.invoke(mQua)
                        val win = getSmallWindow()
                        if (win != null) {
                            // An animated move slides only the small window. Otherwise
                            // onWindowLayout places it at once through refreshPIPWindow, which
                            // also reads mQua.
                            if (isAnimator) {
                                moveToEdge(win)
                            } else {
                                onWindowLayout()
                            }
                        }
                    }

                    4 -> {
                        mQua = 3
                        onQuaChanged.invoke(mQua)
                        val win = getSmallWindow()
                        if (win != null) {
                            if (isAnimator) {
                                moveToEdge(win)
                            } else {
                                onWindowLayout()
                            }
                        }
                    }
                }
            } else {
                when (mQua) {
                    2 -> {
                        mQua = 1
                        onQuaChanged.invoke(mQua)
                        val win = getSmallWindow()
                        if (win != null) {
                            if (isAnimator) {
                                moveToEdge(win)
                            } else {
                                onWindowLayout()
                            }
                        }
                    }

                    3 -> {
                        mQua = 4
                        onQuaChanged.invoke(mQua)
                        val win = getSmallWindow()
                        if (win != null) {
                            if (isAnimator) {
                                moveToEdge(win)
                            } else {
                                onWindowLayout()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 更新小窗口在四个象限的哪一个
     */
    private fun updateViewQuadrant(win: LCPlayWindow) {
        // Integer halves of the parent size; the window centre is compared with them to pick a
        // quadrant.
        val middleX = parentWidth / 2
        val middleY = parentHeight / 2

        val st = win.rootView.layoutParams as AbsoluteLayout.LayoutParams
        val tmpHorizontal =
            if (mQua == 1 || mQua == 2) margin.marginTop else margin.marginBottom//如果处于1或者2象限，则需要取 上面位置的间距
        val tmpVerical =
            if (mQua == 1 || mQua == 4) margin.marginRight else margin.marginLeft//如果处于1或者4象限，则需要取 右面位置的间距
        LCLogger.d(
            TAG,
            "updateViewQuadrant middleX:${middleX}   middleY:${middleY}  params.x:${st.x}  params.y:${st.y} " +
                    " params.width:${st.width}  params.height:${st.height} tmpHorizontal:${tmpHorizontal} tmpVerical:${tmpVerical}"
        )
        // The margin on the side of the previous quadrant is added to the centre before comparing.
        // Example: a 1080x1920 parent gives middles 540 and 960. A 360x640 window at 100,1200 with
        // tmpVerical 20 and tmpHorizontal 40 gives 100+180+20 = 300 < 540 (left) and 1200+320+40 =
        // 1560 >= 960 (bottom), so quadrant 3.
        val coordinatedQua = if (st.x + st.width / 2 + tmpVerical < middleX) {//左侧
            if (st.y + st.height / 2 + tmpHorizontal < middleY)//上面
                2
            else//下面
                3
        } else {//右侧
            if (st.y + st.height / 2 + tmpHorizontal < middleY)//上面
                1
            else//下面
                4
        }

        LCLogger.d(TAG, "updateViewQuadrant  mQua:$coordinatedQua")
        // Listeners hear only real changes; an unchanged quadrant does not fire onQuaChanged.
        if (mQua != coordinatedQua) {
            mQua = coordinatedQua
            onQuaChanged.invoke(mQua)
        }

    }


    /**
     * 设置窗口位置和尺寸
     */
    private fun setWindowRect(rt: Rect, win: LCPlayWindow): Boolean {
        val st = win.rootView.layoutParams as AbsoluteLayout.LayoutParams
        // Returns true only when some field differs, which lets processMoveCellWinEvent tell
        // whether a move changed anything. Equal bounds leave the layoutParams untouched and cause
        // no relayout.
        if (!(st.x == rt.left && st.y == rt.top &&
                    st.width == rt.width() &&
                    st.height == rt.height())
        ) {
            st.x = rt.left
            st.y = rt.top
            st.width = rt.width()
            st.height = rt.height()
            LCMediaLogger.log(
                Log.INFO, TAG, "setWindowRect x:${st.x}  y:${st.y}  " +
                        "width:${st.width}  height:${st.height}  ${win.hashCode()}"
            )

            win.rootView.layoutParams = st
            return true
        }
        return false
    }

    fun addView(child: LCPlayWindow, index: Int) {
        // Every added window is tracked, in insertion order, for the hotspot lookup and
        // pointCalculation.
        playWindows.add(child)
        child.rootView.visibility = View.VISIBLE
        child.isExIntelShow = true

        // Index 0 makes the window firstChildWindow and any other index makes it
        // secondChildWindow, so with two windows the child order is first, second, then fillView.
        if (index == 0) {
            firstChildWindow = child
            super.addView(child.rootView, index)
        } else {
            secondChildWindow = child
            super.addView(child.rootView, index)

            // The gap filler goes right after the second window with placeholder params (width -1
            // is MATCH_PARENT); updateChildWindows overwrites them in split mode.
            super.addView(fillView, index + 1, AbsoluteLayout.LayoutParams(-1, 200, 0, 100))
        }

    }

    /**
     * 交换大屏小屏的位置
     */
    override fun swap(winId: Int, isCallback: Boolean) {
        LCLogger.d(TAG, "swap------winId:$winId isCallback:$isCallback")
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "swap---------------------moveAnimator.isAnimatoring：${moveAnimator.isAnimatoring}"
        )
        // A swap is refused while the small window is sliding; otherwise onWindowLayout would stop
        // the slide midway.
        if (moveAnimator.isAnimatoring) return//正在动画过程中，则不允许点击

        //只有小屏才支持交换
        val smallWin = getSmallWindow()
        // Only a tap on the current small window swaps. Taps on the big window, and every call in
        // split mode, fall through without change.
        if (smallWin != null && smallWin.winId == winId) {
            // Flipping the parity of swapCount exchanges the big and small roles. The callback
            // below runs after the increment, so it reports the new small and big ids, with 0 when
            // there is no big window.
            swapCount++
            if (isCallback) {
                onSwapChangeds.forEach {
                    it.invoke(arrayListOf(getSmallWinId()), arrayListOf(getBigWindow()?.winId ?: 0))
                }
            }
            onWindowLayout()
        }
    }

    /**
     * 设置优先展示哪个窗口，就是展示大窗的 - 全屏状态
     */
    fun setPriorityWinId(winId: Int) {
        val first = firstChildWindow
        // Even parity means firstChildWindow is big. Any winId other than the first window's,
        // including an unknown one, is treated as a request to make the second window big.
        if (first != null && first.winId == winId) {
            //如果是第一个窗口，且当前大窗为第二个窗口，则大小窗切换
            if (swapCount % 2 != 0) {
                // Relayouts only when the roles actually change.
                swapCount++
                onWindowLayout()
            }
        } else {
            //设置为第二个窗口，且当前处于大窗，则切到小窗
            if (swapCount % 2 == 0) {
                swapCount++
                onWindowLayout()
            }
        }
    }

    @Deprecated("#setPipMode(isPip: Boolean, priorityWinId: Int) #代替")
    override fun setPipMode(isPip: Boolean) {
        // Acts only when two windows exist and the mode actually changes. isPip true selects the
        // big-plus-small layout (1) and false selects the split layout (0).
        if (secondChildWindow != null && screenMode != if (isPip) 1 else 0) {
            screenMode =
                if (isPip) 1 else 0
            onWindowLayout()
        }
    }

    /**
     * 在布局的页面调用，根据优先级窗口和大小屏 来加载窗口
     * @param isPip 是否是画中画或者悬浮模式
     * @param priorityWinId 优先支持的窗口ID
     */
    override fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        // Unlike the deprecated overload, this always relayouts, even when neither mode nor roles
        // change. With one window it returns early and screenMode keeps its old value.
        if (secondChildWindow == null) return
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "isPip:$isPip priorityWinId:$priorityWinId  swapCount:$swapCount"
        )

        screenMode =
            if (isPip) 1 else 0

        val first = firstChildWindow
        // Same role rule as setPriorityWinId, but the layout is deferred to the single
        // onWindowLayout call below.
        if (first != null && first.winId == priorityWinId) {
            //如果是第一个窗口，且当前大窗为第二个窗口，则大小窗切换
            if (swapCount % 2 != 0) {
                swapCount++
            }
        } else {
            //设置为第二个窗口，且当前处于大窗，则切到小窗
            if (swapCount % 2 == 0) {
                swapCount++
            }
        }
        onWindowLayout()
    }

    /**
     * 布局全屏的window
     */
    private fun refreshSingleFullWindow(win: LCPlayWindow) {
        win.rootView.visibility = View.VISIBLE
        val params = win.rootView.layoutParams as AbsoluteLayout.LayoutParams
        // Already full size: only padding and background are reset, which avoids a relayout.
        if (params.x == 0
            && params.y == 0
            && params.width == parentWidth
            && params.height == parentHeight
        ) {
            win.rootView.setPadding(0, 0, 0, 0)
            win.rootView.setBackgroundDrawable(null)
            return
        }
        // apply mutates the existing params object; reassigning it to layoutParams is what
        // requests the new layout.
        val newParams = params.apply {
            x = 0
            y = 0
            width = parentWidth
            height = parentHeight
        }
        win.rootView.layoutParams = newParams
        win.rootView.setPadding(0, 0, 0, 0)
        win.rootView.setBackgroundDrawable(null)
    }

    /**
     * 调整 全屏窗口的布局
     */
    private fun refreshFullWindow(win: LCPlayWindow, isSameWH: Boolean) {
        // The big window accepts long press and zoom; refreshPIPWindow disables both for the small
        // one.
        win.supportLongClick(true).supportZoom(true)

        val st = win.rootView.layoutParams as AbsoluteLayout.LayoutParams

        // windowRadio is used as height over width. With equal ratios the window fills the parent;
        // otherwise it is fitted inside the parent and centred.
        val measuredWidth = if (isSameWH) {
            parentWidth.toDouble()
        } else {
            parentHeight / win.windowConfig.windowRadio
        }
        val measuredHeight =
            if (isSameWH) parentHeight.toDouble() else parentWidth * win.windowConfig.windowRadio
        // scaleWidthHeight is applied as the height and scaleHeightWidth as the width. Example:
        // parent 1080x1920, ratio 0.5625: measuredWidth 3413 exceeds 1080, so height = 0.5625 *
        // 1080 = 607. measuredHeight 607.5 fits, so width stays 1080, giving x 0 and y (1920 -
        // 607) / 2 = 656.
        if (!(st.x == 0 && st.y == 0 && st.width == measuredWidth.toInt() && st.height == measuredHeight.toInt())) {
            //特殊处理：先获取一下 scaleWidthHeight
            val scaleWidthHeight: Number = if (measuredWidth > parentWidth) {
                win.windowConfig.windowRadio * parentWidth
            } else {
                parentHeight
            }
            val scaleHeightWidth: Number = if (measuredHeight > parentHeight) {
                parentHeight / win.windowConfig.windowRadio
            } else {
                parentWidth
            }


            val newParams = st.apply {
                x = (parentWidth - scaleHeightWidth.toInt()) / 2//缩放后，调整窗口位置到屏幕中间
                y = (parentHeight - scaleWidthHeight.toInt()) / 2//缩放后，调整窗口位置到屏幕中间
                width = scaleHeightWidth.toInt()
                height = scaleWidthHeight.toInt()
            }

            LCLogger.d(
                TAG,
                "refreshFullWindow params.x:${newParams.x} params.y:${newParams.y} params.width:${newParams.width} params.height:${newParams.height}"
            )
            win.rootView.layoutParams = newParams
            win.rootView.setPadding(0, 0, 0, 0)
            win.rootView.setBackgroundDrawable(null)
            return
        }
        win.rootView.setPadding(0, 0, 0, 0)
        win.rootView.setBackgroundDrawable(null)
    }

    /**
     * 调整 画中画窗口的布局
     */
    private fun refreshPIPWindow(win: LCPlayWindow) {
        // The small window gets no long press or zoom. Its height is a third of the parent width
        // times the ratio, capped at two thirds of the parent height, and its width follows from
        // the ratio.
        win.supportLongClick(false).supportZoom(false)

        val params = win.rootView.layoutParams as AbsoluteLayout.LayoutParams

        val realServerRadio = win.windowConfig.windowRadio

        // Example: parent 1080x1920, ratio 0.5625: 1080 * 0.5625 / 3 = 202.5, under the 1280 cap,
        // giving height 202 and width 202 / 0.5625 = 359. In a 1920x1080 parent the same ratio
        // gives 360 high by 640 wide.
        val measuredHeight = parentWidth * realServerRadio / 3
        val simpHeight = if (measuredHeight > parentHeight * 2 / 3) {
            //如果高度占得太大，则控件高度不超过三分之二
            parentHeight * 2 / 3
        } else {
            measuredHeight.toInt()
        }

        //确定宽度
        val simpWidth = (simpHeight / realServerRadio).toInt()

        var moveDistanceX = 0//x轴滑动的距离
        var moveDistanceY = 0//y轴滑动的距离
        LCLogger.d(
            TAG,
            "refreshPIPWindow  mQua:${mQua} parentHeight:${parentHeight}  simpWidth:${simpWidth} simpHieght:${simpHeight} $margin"
        )
        // Places the window in the corner of mQua, inset by the margins; the else branch covers
        // quadrant 4 and any other value.
        when (mQua) {
            1 -> {
                moveDistanceX = parentWidth - simpWidth - margin.marginRight
                moveDistanceY = margin.marginTop
            }

            2 -> {
                moveDistanceX = margin.marginLeft
                moveDistanceY = margin.marginTop
            }

            3 -> {
                moveDistanceX = margin.marginLeft
                moveDistanceY = parentHeight - simpHeight - margin.marginBottom
            }

            else -> {
                moveDistanceX = parentWidth - simpWidth - margin.marginRight
                moveDistanceY = parentHeight - simpHeight - margin.marginBottom
            }
        }

        // Padding and the gradientDrawable background frame the small window on both paths; only
        // the params assignment is skipped when nothing changed.
        if (!(params.x == moveDistanceX && params.y == moveDistanceY &&
                    params.width == simpWidth && params.height == simpHeight)
        ) {
            params.x = moveDistanceX
            params.y = moveDistanceY
            params.width = simpWidth
            params.height = simpHeight
            win.rootView.layoutParams = params
            win.rootView.setPadding(padding, padding, padding, padding)
            // An IllegalArgumentException from setting the background is printed, and the new
            // bounds still stand.
            try {
                win.rootView.setBackgroundDrawable(gradientDrawable)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return
        }

        win.rootView.setPadding(padding, padding, padding, padding)
        try {
            win.rootView.setBackgroundDrawable(gradientDrawable)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * 布局窗口
     */
    override fun onWindowLayout() {
        // Stops any corner slide before positions are recomputed from the current state.
        moveAnimator.stop()//终止动画

        val first = firstChildWindow
        // A single window fills the parent, and the change callbacks further down are not fired.
        if (first != null && secondChildWindow == null) {
            refreshSingleFullWindow(first)
            setBackgroundResource(fillColor)
            return
        }

        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "swapCount:$swapCount  screenMode:$screenMode parentWidth:$parentWidth  parentHeight:$parentHeight"
        )

        //大小屏布局的时候，大屏幕完全占满父类，
        if (screenMode == 1) {
            fillView.visibility = View.GONE
            // Compares the two ratios exactly. Equal ratios let the big window fill the parent;
            // unequal ones may shift the big window vertically further down.
            val sameRadio =
                firstChildWindow?.windowConfig?.windowRadio == secondChildWindow?.windowConfig?.windowRadio
            firstChildWindow?.let {
                //播放窗口显示
                if (swapCount % 2 == 0) {
                    //全屏
                    it.rootView.visibility = View.VISIBLE
                    refreshFullWindow(it, sameRadio)

                } else {
                    // The small window is hidden while isInPictureInPictureMode is set or
                    // isExIntelShow is false, but it is still laid out.
                    it.rootView.visibility =
                        if (isInPictureInPictureMode || !it.isExIntelShow) View.INVISIBLE else View.VISIBLE
                    refreshPIPWindow(it)
                }

            }
            secondChildWindow?.let {
                //播放窗口显示
                if (swapCount % 2 != 0) {
                    //全屏
                    it.rootView.visibility = View.VISIBLE
                    refreshFullWindow(it, sameRadio)
                } else {
                    it.rootView.visibility =
                        if (isInPictureInPictureMode || !it.isExIntelShow) View.INVISIBLE else View.VISIBLE
                    refreshPIPWindow(it)
                }

            }
            if (!sameRadio)//如果不同比例，则要在小窗调整大窗
                // This overload takes nullable windows and receives the big window first and the
                // small one second, both chosen by swapCount parity.
                refreshFullWindow(
                    if (swapCount % 2 == 0) {
                        firstChildWindow
                    } else {
                        secondChildWindow
                    }, if (swapCount % 2 == 0) {
                        secondChildWindow
                    } else {
                        firstChildWindow
                    }
                )

        } else {
            updateChildWindows()//不要优化，宽比例不同的时候，窗口在切换后移动.
        }

        //更新热点的窗口id
        val pointWin = playWindows.firstOrNull { !it.windowConfig.stdVideoOrder }
        // The hotspot window is the first added window whose stdVideoOrder is false. When it is
        // the small window both offsets are 0; otherwise they are the gaps above and below it,
        // measured with this view's own y and height.
        pointWin?.let {
            val params = it.rootView.layoutParams as AbsoluteLayout.LayoutParams
            updatePointViewLayout(
                if (it.winId == getSmallWinId()) 0 else (params.y - y).toInt(),
                if (it.winId == getSmallWinId()) 0 else height - params.height - params.y
            )
            // Centres the hotspot marker in the window's own coordinates, e.g. a 1080x607 window
            // puts it at 540, 303.
            pointView?.setPoint((params.width / 2).toFloat(), (params.height / 2).toFloat())
        }
        val smallWindows: MutableList<Int> = arrayListOf()
        getSmallWindow()?.let { smallWindows.add(it.winId) }
        val bigWindows: MutableList<Int> = arrayListOf()
        // In split mode there is no small window and both windows are reported as big; the boolean
        // tells listeners which layout is active.
        if (screenMode == 1) {
            getBigWindow()?.let { bigWindows.add(it.winId) }
        } else {
            firstChildWindow?.let { bigWindows.add(it.winId) }
            secondChildWindow?.let { bigWindows.add(it.winId) }
        }
        onWindowChangeds.forEach {
            it.invoke(smallWindows, bigWindows, screenMode == 1)
        }
        setBackgroundResource(fillColor)

    }

    /**
     * 重新布局大窗
     */
    private fun refreshFullWindow(bigWin: LCPlayWindow?, smallWin: LCPlayWindow?) {
        // Moves the big window down by a quarter of the height the two windows leave free, keeping
        // its x and size. Example: parent height 1920 with big 607 and small 202 leaves 1111, so y
        // = 277.
        if (bigWin == null || smallWin == null) return
        val bigSt = bigWin.rootView.layoutParams as AbsoluteLayout.LayoutParams
        val left = bigSt.x
        val bigWidth = bigSt.width
        val bigHeight = bigSt.height

        val smallSt = smallWin.rootView.layoutParams as AbsoluteLayout.LayoutParams

        // Nothing changes when the two heights together reach the parent height.
        if (bigSt.height + smallSt.height < parentHeight) {
            val newParams = bigSt.apply {
                y = (parentHeight - bigSt.height - smallSt.height) / 4
                x = left
                height = bigHeight
                width = bigWidth
            }
            bigWin.rootView.layoutParams = newParams
            bigWin.rootView.setPadding(0, 0, 0, 0)
            try {
                bigWin.rootView.setBackgroundDrawable(null)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 坐标发生变化
     */
    override fun pointCalculation(x: Float, y: Float) {
        // Every window containing the point reports it. Where windows overlap, each containing
        // window fires, and windowPoint ends with the later one in playWindows.
        super.pointCalculation(x, y)
        playWindows.forEach { win ->
            val windowRectF = getWindowRect(win)
            if (x >= windowRectF.left && x <= windowRectF.right
                && y >= windowRectF.top && y <= windowRectF.bottom
            ) {
                // Scales the offset inside the window to 0..8191. Example: for a window from 0 to
                // 1080, x 540 gives 4095.5, and radioX below gives 0.5.
                val tempX = ((x - windowRectF.left) / (windowRectF.right - windowRectF.left)) * 8191
                val tempY = ((y - windowRectF.top) / (windowRectF.bottom - windowRectF.top)) * 8191
                LCMediaLogger.log(Log.INFO, TAG, "onPointChanged tempX:$tempX tempY:$tempY")
                pointChanged?.invoke(
                    win.winId,
                    tempX,//这里除以的是窗口宽度
                    tempY
                )
                val radioX = (x - windowRectF.left).toDouble() / (windowRectF.right - windowRectF.left)
                val radioY = (y - windowRectF.top).toDouble() / (windowRectF.bottom - windowRectF.top)
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "onPointChanged radioX:$radioX radioY:$radioY  windId:${win.winId}"
                )

                // Reuses the existing windowPoint object when present and creates one only when it
                // is null.
                windowPoint?.apply {
                    winId = win.winId
                    pointX = radioX
                    pointY = radioY
                } ?: let {
                    windowPoint = BaseMultiCastLayout.LCWindowPoint(win.winId, radioX, radioY)
                }
            }
        }
    }

    override fun openPointView(isOpen: Boolean) {
        super.openPointView(isOpen)
        // When the marker is closed, pointView is put back at the centre of the hotspot window.
        if (!isOpen) {
            val pointWin = playWindows.firstOrNull { !it.windowConfig.stdVideoOrder }
            pointWin?.let {
                val params = it.rootView.layoutParams as AbsoluteLayout.LayoutParams
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "windowPoint:$windowPoint  winId:${it.winId}  st.width:${params.width}  st.height:${params.height}  st.x:${params.x}  st.y:${params.y}"
                )
                pointView?.setPoint((params.width / 2).toFloat(), (params.height / 2).toFloat())
            }
        }

    }

    /**
     * 更新分屏窗口
     */
    private fun updateChildWindows() {


        firstChildWindow?.let {
            // In split mode both windows accept long press and zoom.
            it.supportLongClick(true)?.supportZoom(true)
        }
        secondChildWindow?.let {
            it.supportLongClick(true)?.supportZoom(true)
        }

        //首先找到宽高比例一致的
        val sameRadio =
            firstChildWindow?.windowConfig?.windowRadio == secondChildWindow?.windowConfig?.windowRadio
        // Equal ratios split the parent into two equal halves with windowSpace between them, and
        // even parity puts the first window on top. Example: parent height 1920 and windowSpace 20
        // give heights of 950, with the lower window at y 970.
        if (sameRadio) {
            //如果是上下分屏布局
            firstChildWindow?.let {
                it.rootView.visibility = View.VISIBLE
                val params = it.rootView.layoutParams as AbsoluteLayout.LayoutParams
                if (swapCount % 2 == 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                } else {
                    params.x = 0
                    params.y = (parentHeight - windowSpace) / 2 + windowSpace
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                }
                it.rootView.layoutParams = params
                //强制填充全屏
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.setBackgroundDrawable(null)
                if (it.windowConfig.stdVideoOrder) {
                }
            }
            secondChildWindow?.let {
                it.rootView.visibility = View.VISIBLE
                val params = it.rootView.layoutParams as AbsoluteLayout.LayoutParams
                if (swapCount % 2 != 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                } else {
                    params.x = 0
                    params.y = (parentHeight - windowSpace) / 2 + windowSpace
                    params.width = parentWidth
                    params.height = (parentHeight - windowSpace) / 2
                }
                it.rootView.layoutParams = params
                //强制填充全屏
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.setBackgroundDrawable(null)
            }
            //填充view
            val params = (fillView.layoutParams as AbsoluteLayout.LayoutParams).apply {
                // The filler covers exactly the windowSpace gap, e.g. y 950 and height 20 in the
                // example above.
                x = 0
                y = (parentHeight - windowSpace) / 2
                height = windowSpace
                width = parentWidth
            }
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "params ${params.x}  ${params.y}  ${params.width}  ${params.height}"
            )
            fillView.layoutParams = params
            fillView.setBackgroundResource(fillColor)


        } else {
            // With unequal ratios each window takes the full width and a height of width times
            // ratio; a missing window's ratio falls back to 0.5625.
            fillView.visibility = View.VISIBLE
            val firstRadio = firstChildWindow?.windowConfig?.windowRadio ?: 0.5625
            val secondRadio = secondChildWindow?.windowConfig?.windowRadio ?: 0.5625
            // The heights are width * ratio. Example: width 1080, ratios 0.5625 and 0.75 give
            // 607.5 and 810.
            var firstWindowHeight = parentWidth * firstRadio
            var secondWindowHeight = parentWidth * secondRadio
            // If both heights plus windowSpace exceed the parent, the remaining height is shared
            // in proportion to the ratios. Example: parent 1080x1200, windowSpace 20, ratios
            // 0.5625 and 0.75 give 1180 * 0.5625 / 1.3125 = 505.7 and 1180 * 0.75 / 1.3125 =
            // 674.3. finalWidth is only logged; widths stay at parentWidth.
            val finalWidth: Number = if ((firstWindowHeight + secondWindowHeight + windowSpace) > parentHeight) { //提前计算窗口实际上所占用的宽度
                val radios = firstRadio + secondRadio
                val firstActualHeight = (parentHeight - windowSpace) * firstRadio / radios //由于高度限制 按比例重新计算窗口高度
                val secondActualHeight = (parentHeight - windowSpace) * secondRadio / radios
                firstWindowHeight = firstActualHeight
                secondWindowHeight = secondActualHeight
                firstActualHeight / firstRadio
            } else {
                parentWidth
            }
            LCLogger.d(
                TAG,
                "updateChildWindows firstMeasuredHeight:$firstWindowHeight secondMeasuredHeight:$secondWindowHeight actualWidth:$finalWidth "
            )

            firstChildWindow?.let {
                it.rootView.visibility = View.VISIBLE
                val params = it.rootView.layoutParams as AbsoluteLayout.LayoutParams
                // The top window starts at y 0 and the bottom one is aligned to the parent's
                // bottom edge, so any leftover height sits between them.
                if (swapCount % 2 == 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = firstWindowHeight.toInt()
                } else {
                    params.y = (parentHeight - firstWindowHeight).toInt()
                    params.x = 0
                    params.width = parentWidth
                    params.height = firstWindowHeight.toInt()
                }

                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "firstChildWindow ${parentWidth}  ${parentHeight} ${params.x} ${params.y} ${params.width} ${params.height}"
                )
                it.rootView.layoutParams = params
                //强制填充全屏
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.setBackgroundDrawable(null)
            }
            secondChildWindow?.let {
                it.rootView.visibility = View.VISIBLE
                val params = it.rootView.layoutParams as AbsoluteLayout.LayoutParams
                if (swapCount % 2 != 0) {
                    params.x = 0
                    params.y = 0
                    params.width = parentWidth
                    params.height = secondWindowHeight.toInt()
                } else {
                    params.y = (parentHeight - secondWindowHeight).toInt()
                    params.x = 0
                    params.width = parentWidth
                    params.height = secondWindowHeight.toInt()
                }
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "secondChildWindow ${parentWidth}  ${parentHeight}  " +
                            "${params.x} ${params.y} ${params.width} ${params.height}"
                )
                it.rootView.layoutParams = params
                //强制填充全屏
                it.rootView.setPadding(0, 0, 0, 0)
                it.rootView.setBackgroundDrawable(null)
            }

            //填充两个窗口之间的空隙
            val params =
                (fillView.layoutParams as AbsoluteLayout.LayoutParams).apply {
                    x = 0
                    // The filler starts where the top window ends and spans to where the bottom
                    // one starts. Example: parent 1080x1920, ratios 0.5625 and 0.75, even parity:
                    // y = 607 and height = (1920 - 607.5 - 810) truncated to 502.
                    y = if (swapCount % 2 == 0) {
                        if ((firstWindowHeight + secondWindowHeight) > parentHeight) {
                            (parentHeight - secondWindowHeight - windowSpace).toInt()
                        } else {
                            firstWindowHeight.toInt()
                        }
                    } else {
                        if ((firstWindowHeight + secondWindowHeight) > parentHeight) {
                            (parentHeight - firstWindowHeight - windowSpace).toInt()
                        } else {
                            secondWindowHeight.toInt()
                        }
                    }
                    height = if ((firstWindowHeight + secondWindowHeight) > parentHeight) {
                        windowSpace
                    } else {
                        (parentHeight - firstWindowHeight - secondWindowHeight).toInt()
                    }
                    width = parentWidth
                }
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "params ${params.x}  ${params.y}  ${params.width}  ${params.height}"
            )
            fillView.layoutParams = params
            fillView.setBackgroundResource(fillColor)
        }


    }

    /**
     * 获取小屏窗口列表，如果不支持或者没有小屏，则返回空列表
     */
    override val smallWindows: List<LCPlayWindow> get() {
        // Holds at most one window, and is empty whenever screenMode is not 1.
        return arrayListOf<LCPlayWindow>().apply {
            getSmallWindow()?.let {
                add(it)
            }
        }
    }

    /**
     * 获取小屏窗口，如果不支持或者没有小屏，则返回null
     */
    private fun getSmallWindow(): LCPlayWindow? {
        // Even parity makes the second window small; getBigWindow uses the opposite test, so the
        // two never return the same window.
        return if (screenMode == 1) {
            if (swapCount % 2 == 0) return secondChildWindow
            else firstChildWindow
        } else null
    }

    /**
     * 获取大屏窗口，如果不支持或者没有大屏，则返回null
     */
    private fun getBigWindow(): LCPlayWindow? {
        return if (screenMode == 1) {
            if (swapCount % 2 != 0) return secondChildWindow
            else firstChildWindow
        } else null
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        return if (secondChildWindow != null && firstChildWindow != null) {
            // With both windows present and odd parity, drawing positions 0 and 1 are exchanged so
            // the small first window draws above the big second one; fillView and any later
            // children keep their order.
            if (swapCount % 2 != 0) {
                when (drawingPosition) {
                    0 -> {
                        1
                    }

                    1 -> {
                        0
                    }

                    else -> {
                        super.getChildDrawingOrder(childCount, drawingPosition)
                    }
                }
            } else super.getChildDrawingOrder(childCount, drawingPosition)
        } else {
            super.getChildDrawingOrder(childCount, drawingPosition)
        }

    }

    override fun removeView() {
        // The first window returns to full-parent bounds, while the second window and the filler
        // are detached and dropped from playWindows.
        firstChildWindow?.let {
            refreshSingleFullWindow(it)
        }
        secondChildWindow?.let {
            removeView(it.rootView)
            removeView(fillView)
            playWindows.remove(it)
        }
        // swapCount 0 and mQua 3 are set regardless of layout direction. screenMode 3 is neither 1
        // nor 0, so getSmallWindow and getBigWindow return null until a mode is set again.
        swapCount = 0
        mQua = 3
        screenMode = 3
        secondChildWindow = null
    }

    override fun stopAnimator() {
        moveAnimator.stop()
    }

    override fun onDestroy() {
        // Tears down the second window first, then stops the animator.
        removeView()
        moveAnimator.stop()
    }
}
