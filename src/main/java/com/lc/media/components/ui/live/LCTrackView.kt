/*
 * Lays out one or two child windows inside an absolute layout and lets the user drag the smaller
 * one around. With a single window it fills the parent. With two windows it either stacks them as
 * top and bottom halves or, in small-window mode, shows the first full size and the second as a
 * bordered inset pinned to one of four corner quadrants. Touches inside the inset are taken over
 * by onInterceptTouchEvent once they pass the touch slop. onTouchEvent then moves the inset within
 * the parent bounds, and on release the inset glides to the nearest corner through MoveAnimator.
 * Layout changes, mode switches, quadrant changes and margin changes all go through refresh or
 * moveToEdge, which read the parent size that onLayout records.
 */
package com.lc.media.components.ui.live

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout

import androidx.core.text.TextUtilsCompat

import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.config.LCMarginLayout
import com.lorreno.common.log.LCLogger

import kotlin.math.abs
import kotlin.math.min

class LCTrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsoluteLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LCTwoCastViewEx"

        /**
         * Multiplied by the parent width in onLayout; the remainder of the parent height divided
         * by that product becomes the gap between the two stacked windows.
         */
        private const val WINDOW_RADIO = 0.5625

        private const val TOUCH_TIME_THRESHOLD = 150
    }

    /**
     * 窗口间距
     */
    private var windowSpace = 0

    /**
     * 屏幕模式:默认全屏
     */
    private var screenMode: Int = 3

    /**
     * 第一个窗口
     */
    private var firstChildWindow: ViewGroup? = null

    /**
     * 第二个窗口
     */
    private var secondChildWindow: ViewGroup? = null

    /**
     * 记录上次触屏位置
     */
    private var touchDownX: Float = 0.0f
    /**
     * Down position in view-local coordinates, used only to measure the touch slop in
     * onInterceptTouchEvent; dragging itself works from the raw screen coordinates below.
     */
    private var touchDownY: Float = 0.0f

    /**
     * 父容器话面宽
     */
    private var parentWidth = 0

    /**
     * 父容器画面高
     */
    private var parentHeight = 0

    /**
     * 平滑移动动画
     */
    private val moveAnimator: MoveAnimator by lazy { MoveAnimator() }

    /**
     * 象限位置
     */
    private var mQua: Int = 3

    /**
     * 象限改变回调
     *
     */
    var onQuaChanged: (Int) -> Unit = {}

    /**
     * 按住playView的点坐标
     */
    private var mOriginalRawX = 0.toFloat()
    /**
     * Screen coordinates of the last handled point. onTouchEvent moves the window by the
     * difference and then resets these, so each move event adds only the step since the previous
     * one.
     */
    private var mOriginalRawY = 0.toFloat()

    /**
     * 按住时间
     */
    private var mLastTouchDownTime: Long = 0
    /**
     * Set once a move starts inside the small window, so the drag continues even when the finger
     * slips outside it; cleared on down and up.
     */
    private var isMoveing: Boolean = false
    private var isPlaying: Boolean? = null

    private var coverView: View? = null
    /**
     * Read by updatePlayStatus, which hides the small window while this is true.
     */
    private var isInPictureInPictureMode = false

    /**
     * Insets kept between the small window and the parent edges; the block given here snaps the
     * small window to its corner through marginLayout(true).
     */
    internal val margin = LCMarginLayout {
        marginLayout(true)
    }

    /**
     * Border of the small window. It is lazy, so padding has already been set by init when the
     * stroke width is read.
     */
    private val gradientDrawable: GradientDrawable by lazy {

        GradientDrawable().apply {
            // Rounded down to whole pixels, e.g. 4dp at a density of 2.625 gives 10.5, which
            // becomes 10.
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
            ).toInt().toFloat() // 实质上固定的4dp
            setStroke(padding, Color.rgb(0xf1, 0x8d, 0x00))
        }
    }

    /**
     * Listeners told at the end of every refresh whether the small-window layout is active.
     */
    private val onWindowChangeds = ArrayList<(isTwoCast: Boolean) -> Unit>()
    private val onSwapChangeds = ArrayList<(Int, Int) -> Unit>()
    /**
     * Two dp in pixels, used both as the small window's inner padding and as the border stroke
     * width, so the stroke shows in the padded ring around the content.
     */
    private val padding: Int

    init {
        padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics
        ).toInt()
        setChildrenDrawingOrderEnabled(true)
        val locale = context.resources.configuration.locale
        // Layout direction 1 is right-to-left, so the small window starts in quadrant 4 in that
        // case and in quadrant 3 otherwise.
        mQua = if (1 == TextUtilsCompat.getLayoutDirectionFromLocale(locale)) 4 else 3 // 从右向左布局时默认第四象限
    }

    fun addWindowChanged(onWindowChanged: (isTwoCast: Boolean) -> Unit) {
        onWindowChangeds.add(onWindowChanged)
    }

    fun addSwapChanged(onSwapChanged: (Int, Int) -> Unit) {
        onSwapChangeds.add(onSwapChanged)
    }

    /**
     * Returns true, meaning "leave the event to the default handling", when there is no event, no
     * small window, or the touch lies outside the small window on screen.
     */
    private fun isIntercepted(ev: MotionEvent?): Boolean {
        return ev?.let {
            !isTouchPointInView(
                getSmallWindow() ?: return true, it.rawX, it.rawY
            )
        } ?: true
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (this.isInPictureInPictureMode == isInPictureInPictureMode) {
            return
        }
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    /**
     * Only touches that begin inside the small window reach the branch below. Every other touch
     * takes the default path, so the big window's children keep their events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null || isIntercepted(ev)) {
            return super.onInterceptTouchEvent(ev)
        }
        return when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                // Stops any corner-snap animation so it does not fight the finger.
                changeOriginalTouchParams(ev)
                moveAnimator.stop()
                // Returns false so the child still receives the down event; the gesture is taken
                // only after real movement.
                false
            }

            MotionEvent.ACTION_MOVE -> {
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                if (abs(touchDownX - ev.x) >= touchSlop || abs(touchDownY - ev.y) >= touchSlop) {
                    // Takes the gesture only for a single pointer and while a small window exists;
                    // from then on onTouchEvent receives the moves.
                    ev.pointerCount == 1 && getSmallWindow() != null
                } else false
            }

            else -> false
        }
    }

    private fun changeOriginalTouchParams(event: MotionEvent) {
        mOriginalRawX = event.rawX
        mOriginalRawY = event.rawY
        mLastTouchDownTime = System.currentTimeMillis()
    }

    /**
     * 移动播放画面
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every branch returns true so the rest of the gesture keeps arriving here. With no small
        // window the move step does nothing.
        if (null == event) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> isMoveing = false
            MotionEvent.ACTION_MOVE -> {
                val playWindow = getSmallWindow() ?: return true
                if (isTouchPointInView(playWindow, event.rawX, event.rawY) || isMoveing) {
                    isMoveing = true
                    val st = playWindow.layoutParams as LayoutParams
                    val tmpLeft = (st.x + event.rawX - mOriginalRawX).toInt()
                    val tmpTop = (st.y + event.rawY - mOriginalRawY).toInt()
                    // Clamps the window inside the parent while keeping its size. E.g. st.x 100,
                    // width 360, parent width 1080, finger moved 700px right: tmpLeft 800
                    // overflows, so left becomes 720 and right 1080.
                    val rect = Rect(
                        if (tmpLeft < 0) 0 else if (tmpLeft + st.width > parentWidth) parentWidth - st.width else tmpLeft,
                        if (tmpTop < 0) 0 else if (tmpTop + st.height > parentHeight) parentHeight - st.height else tmpTop,
                        if (tmpLeft < 0) st.width else if (tmpLeft + st.width > parentWidth) parentWidth else tmpLeft + st.width,
                        if (tmpTop < 0) st.height else if (tmpTop + st.height > parentHeight) parentHeight else st.height + tmpTop
                    )
                    setWindowRect(rect, playWindow)
                    // Reset after each step so the next move event adds only its own delta.
                    mOriginalRawX = event.rawX
                    mOriginalRawY = event.rawY
                }
            }

            MotionEvent.ACTION_UP -> {
                isMoveing = false
                getSmallWindow()?.let {
                    // The quadrant is updated from the drop position first, so moveToEdge then
                    // aims at the corner nearest to where the window was released.
                    updateViewQuadrant(it)
                    moveToEdge(it)
                }
            }
        }
        return true
    }

    /**
     * 当松手时吸附到屏幕四角
     */
    private fun moveToEdge(playWindow: ViewGroup) {
        moveAnimator.stop()
        val st = playWindow.layoutParams as LayoutParams
        val destinationX: Float
        var destinationY = 0.0f
        // Quadrants are 1 top-right, 2 top-left, 3 bottom-left and 4 bottom-right, each offset
        // inward by the matching margins. Any other value targets the top-left origin with no
        // margin.
        when (mQua) {
            1 -> {
                destinationX = (parentWidth - st.width - margin.marginRight).toFloat()
                destinationY = (0 + margin.marginTop).toFloat()
            }

            2 -> {
                destinationX = (0 + margin.marginLeft).toFloat()
                destinationY = (0 + margin.marginTop).toFloat()
            }

            3 -> {
                destinationX = (0 + margin.marginLeft).toFloat()
                destinationY = (parentHeight - st.height - margin.marginBottom).toFloat()
            }

            4 -> {
                destinationX = (parentWidth - st.width - margin.marginRight).toFloat()
                destinationY = (parentHeight - st.height - margin.marginBottom).toFloat()
            }

            else -> destinationX = 0.0f
        }
        moveAnimator.start(playWindow, destinationX, destinationY)
    }

    /**
     * 设置象限,变化时刷新布局
     */
    fun setQua(mQua: Int) {
        // Unlike dragging and reverseQuadrant, this does not call onQuaChanged.
        if (this.mQua != mQua) {
            this.mQua = mQua
            refresh()
        }
    }

    /**
     * 反转布局象限.
     *
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Acts only in small-window mode and mirrors the quadrant horizontally: to the left maps 1
        // to 2 and 4 to 3, to the right maps 2 to 1 and 3 to 4. A window already on the requested
        // side stays where it is. isAnimator chooses between a glide and an instant refresh.
        if (screenMode == 1) {
            if (toLeft) {
                when (mQua) {
                    1 -> {
                        mQua = 2
                        onQuaChanged.invoke(mQua)
                        getSmallWindow()?.let {
                            if (isAnimator) moveToEdge(it) else refresh()
                        }
                    }

                    4 -> {
                        mQua = 3
                        onQuaChanged.invoke(mQua)
                        getSmallWindow()?.let {
                            if (isAnimator) moveToEdge(it) else refresh()
                        }
                    }
                }
            } else {
                when (mQua) {
                    2 -> {
                        mQua = 1
                        onQuaChanged.invoke(mQua)
                        getSmallWindow()?.let {
                            if (isAnimator) moveToEdge(it) else refresh()
                        }
                    }

                    3 -> {
                        mQua = 4
                        onQuaChanged.invoke(mQua)
                        getSmallWindow()?.let {
                            if (isAnimator) moveToEdge(it) else refresh()
                        }
                    }
                }
            }
        }
    }

    private fun updateViewQuadrant(playWindow: ViewGroup) {
        // Compares the window centre, pushed outward by the current quadrant's margins, with the
        // parent midpoint. E.g. parent 1080x1920, window 360x202 at (500,1200), quadrant 3 with
        // left 20 and bottom 30: 500+180+20=700 ≥ 540 and 1200+101+30=1331 ≥ 960, so the result is
        // quadrant 4.
        val middleX = this.parentWidth / 2
        val middleY = this.parentHeight / 2
        val st = playWindow.layoutParams as LayoutParams
        var x = st.x
        var y = st.y
        // Which margins are added depends on the quadrant held before this call, not the one being
        // computed.
        val tmpHorizontal = when (mQua) {
            1, 2 -> margin.marginTop
            else -> margin.marginBottom
        }
        val tmpVerical = when (mQua) {
            1, 4 -> margin.marginRight
            else -> margin.marginLeft
        }
        LCLogger.d(
            TAG,
            "updateViewQuadrant middleX:" + middleX + "   middleY:" + middleY + "  params.x:" + x + "  params.y:" + y + " params.width:" + st.width + "  params.height:" + st.height + " tmpHorizontal:" + tmpHorizontal + " tmpVerical:" + tmpVerical
        )
        val qua: Int
        if (x + st.width / 2 + tmpVerical < middleX) {
            if (y + st.height / 2 + tmpHorizontal < middleY) {
                qua = 2
            } else {
                qua = 3
            }
        } else if (y + st.height / 2 + tmpHorizontal < middleY) {
            qua = 1
        } else {
            qua = 4
        }
        if (mQua != qua) {
            mQua = qua
            onQuaChanged.invoke(qua)
        }
    }

    private fun setWindowRect(rect: Rect, playWindow: ViewGroup) {
        val st = playWindow.layoutParams as LayoutParams
        // Assigns layoutParams only when something differs, so unchanged frames do not request a
        // new layout.
        if (st.x != rect.left || st.y != rect.top || st.width != rect.right - rect.left || st.height != rect.bottom - rect.top) {
            st.x = rect.left
            st.y = rect.top
            st.width = rect.right - rect.left
            st.height = rect.bottom - rect.top
            playWindow.layoutParams = st
        }
    }

    /**
     * Uses the on-screen position against raw event coordinates and the measured size, with
     * inclusive edges.
     */
    private fun isTouchPointInView(playWindow: ViewGroup, x: Float, y: Float): Boolean {
        val location = IntArray(2)
        playWindow.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + playWindow.measuredWidth
        val bottom = top + playWindow.measuredHeight
        return x >= left && x <= right && y >= top && y <= bottom
    }

    private fun getSmallWindow(): ViewGroup? {
        // Screen mode 1 is small-window mode; any other value means the stacked layout, in which
        // neither window counts as small or big.
        return if (screenMode == 1) {
            secondChildWindow
        } else null
    }

    private fun getBigWindow(): ViewGroup? {
        return if (screenMode == 1) {
            firstChildWindow
        } else null
    }

    fun addView(child: ViewGroup, index: Int) {
        // Index 0 becomes the first, full-size window and any other index the second window. This
        // overloads ViewGroup.addView(View, Int) for ViewGroup children only.
        if (index == 0) {
            firstChildWindow = child
        } else {
            secondChildWindow = child
        }
        super.addView(child, index)
    }

    /**
     * Returns the first window to full size, detaches the second and resets both the quadrant and
     * the mode to 3, whatever the locale.
     */
    fun removeView() {
        firstChildWindow?.let {
            refreshFullWindow(it)
        }
        secondChildWindow?.let {
            removeView(it)
        }
        mQua = 3
        screenMode = 3
        secondChildWindow = null
    }

    fun setPipMode(isPip: Boolean, forceRefrsh: Boolean = false) {
        if (null == secondChildWindow) {
            return
        }
        // Does nothing without a second window. Otherwise true selects mode 1 and false selects
        // mode 0, and refresh lays both windows out again.
        screenMode = if (isPip) 1 else 0
        refresh()
    }

    fun isPipMode(): Boolean {
        return screenMode == 1
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Sizes are recorded and windows re-placed only when the bounds actually changed.
        if (changed) {
            parentHeight = b - t
            parentWidth = r - l
            // E.g. 1080x1920: 1080*0.5625 = 607.5, and 1920 % 607.5 = 97.5, which truncates to a
            // gap of 97.
            windowSpace = (parentHeight % (parentWidth * WINDOW_RADIO)).toInt()
            refresh()
        }
    }

    fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setMargin marginLeft:$marginLeft marginTop:$marginTop marginRight:$marginRight marginBottom:$marginBottom"
        )
        val locale = context.resources.configuration.locale
        // In right-to-left layouts the given left and right values are swapped. A negative
        // argument keeps the current margin on that side.
        if (1 == TextUtilsCompat.getLayoutDirectionFromLocale(locale)) {
            margin.setMarginRight(if (marginLeft < 0) margin.marginRight else marginLeft)
                .setMarginTop(if (marginTop < 0) margin.marginTop else marginTop)
                .setMarginLeft(if (marginRight < 0) margin.marginLeft else marginRight)
                .setMarginBottom(if (marginBottom < 0) margin.marginBottom else marginBottom)
                .refresh()
        } else {
            margin.setMarginLeft(if (marginLeft < 0) margin.marginLeft else marginLeft)
                .setMarginTop(if (marginTop < 0) margin.marginTop else marginTop)
                .setMarginRight(if (marginRight < 0) margin.marginRight else marginRight)
                .setMarginBottom(if (marginBottom < 0) margin.marginBottom else marginBottom)
                .refresh()
        }
    }

    /**
     * 更新画面播放状态
     */
    fun updatePlayStatus(isPlaying: Boolean) {
        // In small-window mode the inset shows only while playing and outside the activity's
        // picture-in-picture state, and the big window is always shown. In the stacked layout both
        // windows are shown.
        if (screenMode == 1) {
            getSmallWindow()?.let {
                it.visibility = if (isPlaying && !isInPictureInPictureMode) View.VISIBLE else View.GONE
            }
            getBigWindow()?.visibility = View.VISIBLE
        } else {
            firstChildWindow?.visibility = View.VISIBLE
            secondChildWindow?.visibility = View.VISIBLE
        }
        this.isPlaying = isPlaying
    }

    /**
     * 还原成全屏显示
     */
    private fun refreshFullWindow(playWindow: ViewGroup) {
        // Fills the parent and removes the inset padding and border, so the window shows no frame.
        val p = playWindow.layoutParams as LayoutParams
        p.x = 0
        p.y = 0
        p.width = parentWidth
        p.height = parentHeight
        playWindow.layoutParams = p
        playWindow.setPadding(0, 0, 0, 0)
        playWindow.setBackgroundDrawable(null)
    }

    /**
     * 画中画显示
     */
    private fun refreshPIPWindow(playWindow: ViewGroup) {
        playWindow.run {
            val st = playWindow.layoutParams as LayoutParams

            val width = this@LCTrackView.parentWidth / 3
            // A third of the parent width, with the height scaled from the width. E.g. parent
            // width 1080 gives 360 by 607.5/3, which truncates to 202.
            val height = (this@LCTrackView.parentWidth * 0.5625 / 3).toInt()
            st.width = width
            st.height = height

            // Places the window directly at the corner for the current quadrant using the same
            // offsets as moveToEdge; any quadrant other than 1 to 3 lands bottom-right.
            when (mQua) {
                1 -> {
                    st.x = parentWidth - width - margin.marginRight
                    st.y = 0 + margin.marginTop
                }

                2 -> {
                    st.x = 0 + margin.marginLeft
                    st.y = 0 + margin.marginTop
                }

                3 -> {
                    st.x = 0 + margin.marginLeft
                    st.y = parentHeight - height - margin.marginBottom
                }

                else -> {
                    st.x = parentWidth - width - margin.marginRight
                    st.y = parentHeight - height - margin.marginBottom
                }
            }

            playWindow.layoutParams = st
            // The padding leaves room for the stroke drawn by gradientDrawable, so the content
            // sits inside the border.
            playWindow.setPadding(padding, padding, padding, padding)
            // An IllegalArgumentException from setting the background is printed and the layout
            // above is still kept.
            try {
                playWindow.setBackgroundDrawable(gradientDrawable)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    fun setGradientDrawableColor(color: Int) {
        // The argument is a color resource id, resolved through the resources before being applied
        // to the border.
        gradientDrawable.setStroke(padding, context.resources.getColor(color))
    }

    private fun marginLayout(forceMove: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "upEvent------------------forceMove:$forceMove")
        // Does nothing unless small-window mode is active. The return below leaves the whole
        // function, so isMoveing is then left unchanged.
        getSmallWindow()?.let { playWindow ->
            val rootView = playWindow.rootView
            if (rootView.visibility != View.VISIBLE) return

            // A forced call always glides to the current quadrant's corner. Otherwise the quadrant
            // is recomputed and the glide runs only if the position is not already on a corner.
            if (forceMove) {
                moveToEdge(playWindow)
            } else {
                val st = playWindow.rootView.layoutParams as LayoutParams
                LCMediaLogger.log(
                    Log.INFO,
                    TAG,
                    "upEvent------------------st.x:" + st.x + "  st.y:" + st.y + "  st.width:" + st.width + "  st.height:" + st.height + "  parentWidth:" + parentWidth + "  parentHeight:" + parentHeight
                )
                // 是否已贴靠在四角
                val isAtCorner = if (margin.hasMargin()) {
                    (st.x == margin.marginLeft || st.x == (parentWidth - st.width - margin.marginRight)) && (st.y == margin.marginTop || st.y == (parentHeight - st.height - margin.marginBottom))
                } else {
                    (st.x == 0 || st.x == parentWidth - st.width) && (st.y == 0 || st.y == parentHeight - st.height)
                }
                // Runs even when already at a corner, so onQuaChanged reflects the current
                // position.
                updateViewQuadrant(playWindow)
                if (!isAtCorner) {
                    moveToEdge(playWindow)
                }
            }
        }
        isMoveing = false
    }

    // 窗口位置
    internal fun refresh() {
        // Stops the glide first so a pending frame cannot move a window after the new positions
        // are set.
        moveAnimator.stop()
        // A lone first window fills the parent; mode 1 gives a full window plus an inset; anything
        // else stacks the windows as top and bottom halves separated by windowSpace.
        if (firstChildWindow != null && secondChildWindow == null) {
            refreshFullWindow(firstChildWindow!!)
        } else if (screenMode == 1) {
            if (firstChildWindow != null) {
                refreshFullWindow(firstChildWindow!!)
            }
            if (secondChildWindow != null) {
                refreshPIPWindow(secondChildWindow!!)
            }
        } else {
            firstChildWindow?.run {
                //上宫格显口
                val st = this.layoutParams as LayoutParams
                st.x = 0
                st.y = 0
                st.width = parentWidth
                // E.g. height 1920 with a gap of 97: each half is 911 tall and the bottom one
                // starts at 911 + 97 = 1008.
                st.height = (parentHeight - windowSpace).div(2)
                this.layoutParams = st
                this.setPadding(0, 0, 0, 0)
                this.setBackgroundDrawable(null)
            }
            secondChildWindow?.run {
                //下宫格显口
                val st = this.layoutParams as LayoutParams
                st.x = 0
                st.y = (parentHeight - windowSpace) / 2 + windowSpace
                st.width = parentWidth
                st.height = (parentHeight - windowSpace).div(2)
                this.layoutParams = st
                this.setPadding(0, 0, 0, 0)
                this.setBackgroundDrawable(null)
            }
        }

        // Called on every refresh, not only when the mode changes.
        for (function in onWindowChangeds) {
            function.invoke(screenMode == 1)
        }
    }

    fun setAdapter(winId: Int, adapter: CoverViewAdapter) {
        // Calls the single-view removeView from ViewGroup, not this class's no-argument
        // removeView.
        coverView?.let { removeView(it) }
        coverView = adapter.getView(winId, null, this)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        coverView?.layoutParams = layoutParams
        // The single-argument addView from ViewGroup is used, so the cover view is never stored as
        // the first or second window.
        addView(coverView)
    }

    /**
     * Resets the windows, then cancels any frame the reset may have left queued.
     */
    fun onDestroy() {
        removeView()
        moveAnimator.stop()
    }

    private inner class MoveAnimator : Runnable {

        /**
         * Posts to the main looper, the thread that touches layout params.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var playWindow: ViewGroup? = null
        private var destinationX: Float = 0.0f
        private var destinationY: Float = 0.0f
        private var startingTime: Long = 0L

        fun start(playWindow: ViewGroup, x: Float, y: Float) {
            this.playWindow = playWindow
            destinationX = x
            destinationY = y
            startingTime = System.currentTimeMillis()
            handler.post(this)
        }

        override fun run() {
            // 当手指松开时，根据当前view的x轴和终点x的距离利用一个公式算出要移动的x轴距离。当距离终点越近，x轴需要移动的距离越小。y轴也是如此。实现了简单的属性动画
            playWindow?.let { playWindow ->
                val progress = min(1f, (System.currentTimeMillis() - startingTime) / 400f)
                // Each frame moves the window by a growing share of the distance still left. E.g.
                // 100ms in, progress is 0.25, so a window 400px away moves 100px; from 400ms on,
                // progress is 1 and the window lands on the target.
                move(
                    (destinationX - playWindow.x) * progress,
                    (destinationY - playWindow.y) * progress
                )
                // Reposts itself until 400ms have passed; stop removes any frame still queued.
                if (progress < 1) {
                    handler.post(this)
                }
            }
        }

        fun stop() {
            handler.removeCallbacks(this)
        }

        private fun move(deltaX: Float, deltaY: Float) {
            playWindow?.let { playWindow ->
                val st = playWindow.layoutParams as LayoutParams
                // Deltas are truncated to whole pixels, so steps smaller than one pixel are
                // dropped.
                val x = (st.x + deltaX).toInt()
                val y = (st.y + deltaY).toInt()
                // Keeps the current size and changes only the position.
                setWindowRect(Rect(x, y, x + playWindow.width, y + playWindow.height), playWindow)
            }
        }
    }
}
