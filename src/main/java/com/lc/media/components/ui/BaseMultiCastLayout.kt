/*
 * Provides an abstract absolutely positioned container for several play windows and holds the
 * state its subclasses lay out: margins, screen mode, display quality, window spacing and the last
 * measured size. Size changes seen in onLayout and quality changes in setQua call the abstract
 * onWindowLayout. Margin refreshes from setMargin call marginLayout(true). A stroke drawable and
 * screen-coordinate hit tests are shared helpers. Callback lists and the point view listener let
 * outside code follow window changes, swaps and point moves.
 */
package com.lc.media.components.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.lc.kotlin.ext.visibleOrInvisible
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.config.LCMarginLayout
import com.lorreno.common.log.LCLogger

abstract class BaseMultiCastLayout : AbsoluteLayout {
    /**
     * Movement threshold in pixels, taken once in the constructor from the system's scaled touch
     * slop for this context.
     */
    internal val minDistance: Int
    /**
     * 2 dp converted to whole pixels and truncated by toInt, so at density 3 it is 6 px. It is the
     * stroke width both here and in setGradientDrawableColor.
     */
    internal val padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        2f, resources.displayMetrics
    ).toInt()
    /**
     * Built on first access. It has 4 dp rounded corners and an orange stroke padding pixels wide;
     * setGradientDrawableColor later replaces only the stroke color.
     */
    internal val gradientDrawable by lazy {
        GradientDrawable().apply {
            val dp4 =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
                    .toInt()
            cornerRadius = dp4.toFloat()
            setStroke(padding, Color.rgb(241, 141, 0))
        }
    }

    companion object {
        const val SAAS_8191 = 8191

        private const val TAG = "BaseMultiCastLayout--------------"

        /**
         * Hit test in screen coordinates using the root view's location and measured size, with
         * inclusive edges. A root view that is not VISIBLE never matches. Example: a root at
         * (100,200) measuring 300x150 accepts rawX 100..400 and rawY 200..350.
         */
        fun isTouchPointInView(playWindow: LCPlayWindow, rawX: Float, rawY: Float): Boolean {
            if (playWindow.rootView.visibility == View.VISIBLE) {
                val location = IntArray(2)
                playWindow.rootView.getLocationOnScreen(location)
                val left = location[0]
                val top = location[1]
                val right = left + playWindow.rootView.measuredWidth
                var bottom = top + playWindow.rootView.measuredHeight
                if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                    return true
                }
            }
            return false
        }

        /**
         * Same inclusive test for any view, but it logs the computed bounds on every visible-view
         * call.
         */
        fun isTouchPointInView(playWindow: View, rawX: Float, rawY: Float): Boolean {
            if (playWindow.visibility == View.VISIBLE) {
                val location = IntArray(2)
                playWindow.getLocationOnScreen(location)
                val left = location[0]
                val top = location[1]
                val right = left + playWindow.measuredWidth
                var bottom = top + playWindow.measuredHeight
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "left:$left top:$top right:$right bottom:$bottom ${playWindow.measuredWidth}  ${playWindow.measuredHeight}"
                )
                if (rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                    return true
                }
            }
            return false
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        minDistance = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Defaults to a no-op lambda so it can be invoked without a null check; setQua here does not
     * call it.
     */
    var onQuaChanged: (Int) -> Unit = {}

    /**
     * Raw touch-down coordinates and time, kept as shared state for subclasses; nothing in this
     * class writes them.
     */
    internal var mOriginalRawX = 0f
    internal var mOriginalRawY = 0f
    internal var mLastTouchDownTime = 0L

    /**
     * 显示质量
     */
    internal var mQua = 3

    // 是否正在移动
    internal var isMoving = false

    // 间距配置，刷新时强制重新布局
    internal val margin: LCMarginLayout = LCMarginLayout {
        // Runs whenever setMargin calls refresh. Passing true makes the subclass reapply the new
        // margins even if it would otherwise skip moving windows.
        marginLayout(true)
    }

    /**
     * Only stored by onPointChanged; nothing in this class invokes it.
     */
    internal var pointChanged: ((Int, Float, Float) -> Unit)? = null

    internal open fun pointCalculation(pointX: Float, pointY: Float) {}

    fun onPointChanged(pointChanged: (Int, Float, Float) -> Unit) {
        this.pointChanged = pointChanged
    }

    internal var windowPoint: LCWindowPoint? = null
    /**
     * The setter wires the new view's drag callback to pointCalculation, so a subclass override
     * receives the coordinates. Assigning null only clears the field.
     */
    internal var pointView: LCPointToPointView? = null
        set(value) {
            field = value
            value?.onPointChanged = { pointX, pointY ->
                pointCalculation(pointX, pointY)
            }
        }

    /**
     * 显示或隐藏坐标视图
     */
    internal open fun openPointView(isOpen: Boolean) {
        pointView?.visibleOrInvisible(isOpen)
        // Closing drops the selected point so a later open starts without a stale selection;
        // opening keeps it.
        if (!isOpen) {
            windowPoint = null
        }
    }

    /**
     * 所有窗口的填充层
     */
    open fun dismissFillView() {}

    /**
     * Appended by addWindowChanged and addSwapChanged. Duplicates are kept, and this class neither
     * removes nor invokes entries.
     */
    internal val onWindowChangeds = ArrayList<(List<Int>, List<Int>, Boolean) -> Unit>()
    internal val onSwapChangeds = ArrayList<(List<Int>, List<Int>) -> Unit>()
    var supportWindowSwap = true
    var swapCount = 0

    var parentWidth = 0
    var parentHeight = 0
    /**
     * Gap between windows, 4 dp in whole pixels.
     */
    var windowSpace =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()

    /**
     * 1 画中画模式
     */
    internal var screenMode = 3

    /**
     * Only screenMode 1 counts as picture-in-picture; the default 3 does not.
     */
    val isPipMode get() = screenMode == 1

    internal var isInPictureInPictureMode = false

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Repeated values return early. Otherwise it only stores the flag and triggers no
        // relayout.
        if (this.isInPictureInPictureMode == isInPictureInPictureMode)
            return

        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    open fun setPipMode(isPip: Boolean) {}
    open fun setPipMode(isPip: Boolean, priorityWinId: Int) {}

    /**
     * 自定义间距，负值表示保留当前值
     */
    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setMargin marginLeft:$marginLeft marginTop:$marginTop marginRight:$marginRight marginBottom:$marginBottom"
        )
        // In a right-to-left locale the left and right arguments are swapped onto the mirrored
        // sides. For example, setMargin(10, -1, 20, -1) sets marginRight 10 and marginLeft 20 and
        // keeps top and bottom. A negative value keeps the current value of the side being
        // written.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(context.resources.configuration.locale) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            margin.setMarginRight(if (marginLeft < 0) margin.marginRight else marginLeft)
                .setMarginTop(if (marginTop < 0) margin.marginTop else marginTop)
                .setMarginLeft(if (marginRight < 0) margin.marginLeft else marginRight)
                .setMarginBottom(if (marginBottom < 0) margin.marginBottom else marginBottom).refresh()
        } else {
            // Left-to-right sets each side directly. The single refresh at the end of the chain
            // triggers marginLayout(true) once.
            margin.setMarginLeft(if (marginLeft < 0) margin.marginLeft else marginLeft)
                .setMarginTop(if (marginTop < 0) margin.marginTop else marginTop)
                .setMarginRight(if (marginRight < 0) margin.marginRight else marginRight)
                .setMarginBottom(if (marginBottom < 0) margin.marginBottom else marginBottom).refresh()
        }
    }

    abstract fun marginLayout(forceMove: Boolean = false)

    abstract fun onWindowLayout()

    /**
     * 是否拦截Touch事件
     */
    abstract fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * 取消所有动画
     */
    abstract fun stopAnimator()

    /**
     * 回收
     */
    abstract fun onDestroy()

    /**
     * 翻转象限
     */
    open fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true) {}

    /**
     * 是否为小窗口
     */
    open fun isSmallWindow(winId: Int) = isPipMode

    /**
     * Default returns a new empty list on each read.
     */
    open val smallWindows: List<LCPlayWindow> get() = arrayListOf()
    open fun swap(winId: Int, isCallback: Boolean = true) {}

    /**
     * 设置窗口的填充层颜色
     */
    open fun setFillViewColor(color: Int) {}

    /**
     * 窗口交换回调
     */
    open fun addSwapChanged(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        onSwapChangeds.add(onSwapChanged)
    }

    /**
     * 窗口变化回调
     */
    open fun addWindowChanged(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        onWindowChangeds.add(onWindowChanged)
    }

    /**
     * An equal value returns before any relayout. Otherwise the new quality is stored first, so
     * onWindowLayout sees it.
     */
    open fun setQua(value: Int) {
        LCLogger.d(TAG, "setQua  mQua:$value")
        if (mQua == value) return
        mQua = value
        onWindowLayout()
    }

    open fun removeView() {}

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Relayout happens only when bounds changed and the size differs from the stored one.
        // Moving from 0..1080 to 100..1180 keeps width 1080, so nothing is recomputed.
        if (changed) {
            LCMediaLogger.log(Log.INFO, TAG, "l:$l t:$t r:$r b:$b")
            if (parentHeight != b - t || parentWidth != r - l) {
                parentHeight = b - t
                parentWidth = r - l
                onWindowLayout()
            }
        }
    }

    fun setGradientDrawableColor(color: Int) {
        // color is a color resource id resolved through resources; the stroke width stays padding.
        gradientDrawable.setStroke(padding, context.resources.getColor(color))
    }

    /**
     * 坐标系转换
     */
    internal fun getWindowRect(playWindow: LCPlayWindow): Rect {
        val location = IntArray(2)
        playWindow.rootView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + playWindow.rootView.measuredWidth
        var bottom = top + playWindow.rootView.measuredHeight
        return Rect(left, top, right, bottom)
    }

    internal fun updatePointViewLayout(marginTop: Int, marginBottom: Int) {
        try {
            LCMediaLogger.log(Log.INFO, TAG, "updatePointViewLayout marginTop:$marginTop marginBottom:$marginBottom")
            pointView?.let {
                // The cast expects FrameLayout params. Any other type throws ClassCastException,
                // which is caught and printed, leaving the layout unchanged.
                val layoutParams = it.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = marginTop
                // Adds one extra pixel to the requested bottom margin. Reassigning layoutParams
                // afterwards requests a new layout.
                layoutParams.bottomMargin = marginBottom + 1
                it.layoutParams = layoutParams

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Selected window id and point coordinates; openPointView(false) clears it.
     */
    data class LCWindowPoint(var winId: Int, var pointX: Double, var pointY: Double)
}
