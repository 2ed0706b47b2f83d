/*
 * Turns Android GestureDetector callbacks into cell-window actions sent to the inherited
 * gestureCallback. A touch starts in onDown, which clears the per-gesture flags. onScroll then
 * fixes a swipe direction from the first classified move and either routes the drag to
 * doTranslating (EPTZ, VR sensor or horizontal translate) or reports it as onCellMoving. The owner
 * must call doEndTask when the finger lifts so that whichever mode started is closed and the
 * direction is reset. Long press runs separately: hitLongClick posts a delayed main-thread message
 * that LongClickHandler turns into onLongClick unless a move, a lift or a second pointer cancels
 * it.
 */
package com.lc.media.components.ui.gesture

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.sensor.FishEyeSensor
import com.lorreno.common.log.LCLogger
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * 手势监听基类
 */
abstract class CellWindowGestureListener : CustomZoomListener(), GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {
    /**
     * Cell size in pixels; doTranslating and fishEyeSensor divide by these values, so they must be
     * non-zero while translating.
     */
    abstract fun getWidth(): Int

    abstract fun getHeight(): Int

    abstract fun getContext(): Context

    /**
     * Set to true by LongClickHandler when the delayed long-press message fires; while it is true,
     * single and double taps are ignored and doEndTask ends the gesture through cancelLongClick.
     */
    var isLongClick: Boolean = false
    /**
     * Per-gesture state: Begin marks that a mode has started and DealFlag that the callback (or VR
     * mode) accepted it; onDown clears all four on each new touch.
     */
    private var bFlingBegin: kotlin.Boolean = false
    private var bTranslateBegin: kotlin.Boolean = false
    private var bFlingDealFlag: kotlin.Boolean = false
    private var bTranslateDealFlag: kotlin.Boolean = false
    /**
     * Time of the previous onDown, used to spot a second down within 300 ms; 0 means no pending
     * tap, and onScroll resets it so a drag does not count as a tap.
     */
    private var lastTime: kotlin.Long = 0

    /**
     * 为 true 时左右滑动执行平移
     */
    var supportTranslate: kotlin.Boolean = false

    var supportLongClick: kotlin.Boolean = true
    var supportZoom: kotlin.Boolean = true
    var openVRSensor: kotlin.Boolean = false // 为 true 时滑动转换为鱼眼传感器数据

    /**
     * Direction code latched at the first classified onScroll of a gesture (see getDirection); -1
     * means not yet known.
     */
    private var dirction = -1

    override fun onDown(e: MotionEvent): kotlin.Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onDown")
        bFlingBegin = false
        bTranslateBegin = false
        bFlingDealFlag = false
        bTranslateDealFlag = false
        if (gestureCallback != null) gestureCallback!!.onCellMoveDown(e)
        // The first down, or the first one after a reset, only records the time.
        if (lastTime == 0L) {
            lastTime = System.currentTimeMillis()
        } else {
            val curTime: kotlin.Long = System.currentTimeMillis()
            // A second single-pointer down within 300 ms cancels the pending long-click message (6
            // is longClickMSG_ID), clears the timer so a third tap starts fresh, and returns true.
            // E.g. downs at t=1000 and t=1250 give 250 < 300 and take this branch; downs at t=1000
            // and t=1400 only move lastTime to 1400.
            if (curTime - lastTime < 300 && e.pointerCount == 1) {
                if (mLongMsg.hasMessages(6)) mLongMsg.removeMessages(6)
                lastTime = 0
                dirction = -1
                return true
            } else {
                lastTime = curTime
            }
        }

        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: kotlin.Float, velocityY: kotlin.Float): kotlin.Boolean {
        LCMediaLogger.log(
            Log.INFO, TAG, "onFling"
        )
        return false
    }

    override fun onLongPress(e: MotionEvent) {
        LCMediaLogger.log(Log.INFO, TAG, "onLongPress")
        // 长按由 hitLongClick 处理
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: kotlin.Float,
        distanceY: kotlin.Float
    ): kotlin.Boolean {
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onScroll distanceX:$distanceX distanceY:$distanceY"
        )

        // e1 is nullable in this callback; scrolls without it, and any scroll with more than one
        // pointer, are ignored here.
        if (e1 != null) {
            if (e1.pointerCount <= 1 && e2.pointerCount <= 1) {
                // Any drag cancels the double-tap timer started in onDown.
                lastTime = 0
                val dir = getDirection(e1, e2, distanceX, distanceY)

                // Latched once per gesture, so later scrolls keep the first direction even if dir
                // changes; while moves are too small to classify it stays -1 and the next
                // classified move sets it.
                if (dirction == -1) {
                    dirction = dir
                }

                LCMediaLogger.log(
                    Log.INFO, TAG,
                    "onScroll dirction:" + dirction + " dir:" + dir + "  supportTranslate：" + supportTranslate
                )
                // With EPTZ on or in VR sensor mode every direction is translated; otherwise only
                // left (2) or right (3) swipes are, and only when supportTranslate is set.
                if ((gestureCallback != null && gestureCallback!!.isEPTZOpened()) || openVRSensor) {
                    doTranslating(dirction, e1, e2, distanceX, distanceY)
                    return false
                } else {
                    if (supportTranslate) {
                        if (dirction == 2 || dirction == 3) {
                            doTranslating(dirction, e1, e2, distanceX, distanceY)
                            return false
                        }
                    }
                }
                // The remaining cases report a plain cell drag with the latched direction.
                if (!openVRSensor) if (gestureCallback != null) gestureCallback!!.onCellMoving(
                    e1,
                    e2,
                    distanceX,
                    distanceY,
                    dirction
                )
            }
        }

        return false
    }

    /**
     * Raw screen position of the previous translate step; 0,0 means the next move only records a
     * starting point.
     */
    private var preX = 0f
    private var preY = 0f

    /**
     * Works in two phases. The first call in a gesture asks onTranslateBegin (VR mode accepts
     * without asking) and falls back to onCellMoving if refused. Later calls turn the finger's raw
     * movement since the last call into a delta scaled so the full cell width or height equals 2.
     * The velocity parameters carry onScroll's distances. Returns whether translate is being
     * handled.
     */
    private fun doTranslating(
        dir: kotlin.Int,
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: kotlin.Float,
        velocityY: kotlin.Float
    ): kotlin.Boolean {
        LCLogger.d(
            TAG, "doTranslating bTranslateBegin:" + bTranslateBegin
                    + " bTranslateDealFlag:" + bTranslateDealFlag
        )
        if (!bTranslateBegin) {
            preX = 0f
            preY = 0f
            if (openVRSensor) {
                bTranslateDealFlag = true
            } else {
                bTranslateDealFlag =
                    if (gestureCallback != null) gestureCallback!!.onTranslateBegin() else false
            }
            if (bTranslateDealFlag) {
                LCMediaLogger.log(Log.INFO, "apptest", "translate:onTranslateBegin")
                bTranslateBegin = true
            } else {
                if (gestureCallback != null) gestureCallback!!.onCellMoving(
                    e1,
                    e2,
                    velocityX,
                    velocityY,
                    dir
                )
            }
        } else {
            if (bTranslateDealFlag) {
                var width = 0
                var height = 0
                var dx = 0f
                var dy = 0f
                // The first accepted move only sets the reference point, so nothing jumps from the
                // down position.
                if (preX == 0f && preY == 0f) {
                    preX = e2.rawX
                    preY = e2.rawY

                    return false
                }

                // Example: width 1000 and a finger moving from rawX 400 to 450 give dx = 2*50/1000
                // = 0.1; Y is negated so that moving up gives a positive dy.
                dx = 2 * (e2.rawX - preX) / this.getWidth()
                dy = 2 * -(e2.rawY - preY) / this.getHeight()

                preX = e2.rawX
                preY = e2.rawY
                if (openVRSensor) {
                    width = this.getWidth()
                    height = this.getHeight()

                    LCLogger.d(TAG, "width:" + width + " height:" + height)

                    // Landscape cells scale x by 400 and y by 600, portrait cells the other way
                    // round; both signs are flipped before the values reach fishEyeSensor.
                    if (width > height) {
                        fishEyeSensor.onSensorChanged(
                            -dx * 400,
                            -dy * 600,
                            System.currentTimeMillis(),
                            false
                        )
                    } else {
                        fishEyeSensor.onSensorChanged(
                            -dx * 600,
                            -dy * 400,
                            System.currentTimeMillis(),
                            false
                        )
                    }
                } else {
                    // Outside VR mode the scaled delta goes straight to the callback.
                    if (gestureCallback != null) gestureCallback!!.onTranslate(dx, dy)
                }
            }
        }

        return bTranslateDealFlag
    }


    /**
     * Classifies a move from e1 to e2 as 4/6/5/7 (up-left, up-right, down-left, down-right), 2/3
     * (left, right), 0/1 (up, down) or -1. Diagonals are tested first, and each axis needs over 35
     * px of total travel plus a step (the scroll distance passed as velocity) over 15. Example: 50
     * px left and 20 px down with step 20 fails every diagonal, and since |dy| 20 < 70 the result
     * is left (2).
     */
    private fun getDirection(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: kotlin.Float,
        velocityY: kotlin.Float
    ): kotlin.Int {
        val SWIPE_MIN_DISTANCE = 35
        val SWIPE_THRESHOLD_VELOCITY = 15
        // 往左上
        if ((e1.x - e2.x) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY && ((e1.y - e2.y) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY)) > SWIPE_THRESHOLD_VELOCITY)) {
            return 4
        } else if ((e2.x - e1.x) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY && ((e1.y - e2.y) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY)) > SWIPE_THRESHOLD_VELOCITY)) {
            // 往右上
            return 6
        } else if ((e1.x - e2.x) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY && ((e2.y - e1.y) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY)) > SWIPE_THRESHOLD_VELOCITY)) {
            // 往左下
            return 5
        } else if ((e2.x - e1.x) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY && ((e2.y - e1.y) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY)) > SWIPE_THRESHOLD_VELOCITY)) {
            // 往右下
            return 7
        } else if ((e1.x - e2.x) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY && (Math.abs(e1.y - e2.y) < SWIPE_MIN_DISTANCE * 2)) {
            // 往左
            return 2
        } else if ((e2.x - e1.x) > SWIPE_MIN_DISTANCE && (Math.abs(velocityX)) > SWIPE_THRESHOLD_VELOCITY && (Math.abs(e1.y - e2.y) < SWIPE_MIN_DISTANCE * 2)) {
            // 往右
            return 3
        } else if ((e1.y - e2.y) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY)) > SWIPE_THRESHOLD_VELOCITY && (Math.abs(e1.x - e2.x) < SWIPE_MIN_DISTANCE * 2)) {
            // 往上
            return 0
        } else if ((e2.y - e1.y) > SWIPE_MIN_DISTANCE && (Math.abs(velocityY)) > SWIPE_THRESHOLD_VELOCITY && (Math.abs(e1.x - e2.x) < SWIPE_MIN_DISTANCE * 2)) {
            // 往下
            return 1
        } else {
            return -1
        }
    }

    override fun onShowPress(e: MotionEvent) {
        LCMediaLogger.log(Log.INFO, TAG, "onShowPress")
    }

    /**
     * Returning true consumes the tap; selection is sent later from onSingleTapConfirmed, which
     * GestureDetector does not call when a second tap follows.
     */
    override fun onSingleTapUp(e: MotionEvent): kotlin.Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onSingleTapUp")
        return true
    }

    /**
     * Reports the raw screen position of the second tap, skipped while a long click is active.
     */
    override fun onDoubleTap(e: MotionEvent): kotlin.Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onDoubleTap")
        if (!isLongClick && gestureCallback != null) gestureCallback!!.onDoubleClick(
            e.rawX, e.rawY
        )
        return true
    }

    override fun onDoubleTapEvent(e: MotionEvent): kotlin.Boolean {
        LCMediaLogger.log(Log.INFO, TAG, "onDoubleTapEvent")
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): kotlin.Boolean {
        LCMediaLogger.log(
            Log.INFO, TAG,
            "onSingleTapConfirmed  " + e.pointerCount
        )
        if (!isLongClick && gestureCallback != null) gestureCallback!!.onWindowSelected(e)
        return true
    }

    /**
     * Created on first use because it needs getContext(). Its onSensorChanged scales the delta by
     * 8191 over the cell size, negates y again and passes whole-number positions to
     * setfishEyeEptzPos. Example: width 1000 and dx -40 give x = -40*8191/1000 ≈ -327.6, which
     * toLong truncates to -327.
     */
    val fishEyeSensor: FishEyeSensor by lazy {
        object : FishEyeSensor(getContext()) {
            override fun onSensorChanged(
                dx: kotlin.Float,
                dy: kotlin.Float,
                timestamp: kotlin.Long,
                isGravitySensor: kotlin.Boolean
            ) {
                val x = dx * 8191 / this@CellWindowGestureListener.getWidth()
                val y = -dy * 8191 / this@CellWindowGestureListener.getHeight()
                LCMediaLogger.log(
                    Log.INFO, "FishEyeSensor---",
                    "onSensorChanged- " + x + "  " + y + " isGravitySensor：" + isGravitySensor
                )
                val callback = this@CellWindowGestureListener.gestureCallback
                if (callback != null) callback.setfishEyeEptzPos(x.toLong(), y.toLong(), isGravitySensor)
            }
        }
    }

    /**
     * Main-looper Handler that holds the listener through a WeakReference, so a pending message
     * does not keep it reachable; the message is dropped if the listener is gone or
     * supportLongClick is not true.
     */
    private class LongClickHandler(lcCellWindow: CellWindowGestureListener) : Handler(
        Looper.getMainLooper()
    ) {
        private val mLCCellWindow: Reference<CellWindowGestureListener>

        init {
            mLCCellWindow = WeakReference(lcCellWindow)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == longClickMSG_ID) {
                if (mLCCellWindow.get()?.supportLongClick != true) return
                LCLogger.d(TAG, "handleMessage LongClick")
                mLCCellWindow.get()?.isLongClick = true
                mLCCellWindow.get()?.gestureCallback?.onLongClick()
            }
        }
    }

    /**
     * The owner calls this when the finger lifts. A pending long press is cancelled first, and an
     * active long click ends only itself. A plain drag (EPTZ off, translate not accepted, and
     * translate off or a vertical direction) ends through onCellMoveEnd and returns true. An
     * unclassified direction ends with -1; otherwise the accepted mode's end handler runs. Returns
     * true only for the long-click and plain-drag cases.
     */
    open fun doEndTask(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: kotlin.Float,
        velocityY: kotlin.Float
    ): kotlin.Boolean {
        LCMediaLogger.log(
            Log.INFO, TAG,
            "doEndTask isLongClick:$isLongClick"
        )
        if (mLongMsg.hasMessages(longClickMSG_ID)) mLongMsg.removeMessages(longClickMSG_ID)
        if (isLongClick) {
            cancelLongClick()
            return true
        }
        // Example: supportTranslate false, EPTZ off and direction 2 with no translate accepted
        // ends here with direction 2 and fling flag false.
        if (gestureCallback != null) if ((!gestureCallback!!.isEPTZOpened() && !bTranslateDealFlag &&
                    (!supportTranslate || dirction == 0 || dirction == 1))
        ) {
            if (gestureCallback != null) gestureCallback!!.onCellMoveEnd(
                e1,
                e2,
                velocityX,
                velocityY,
                dirction,
                false
            )
            dirction = -1
            return true
        }
        if (dirction == -1 && !bTranslateDealFlag) {
            if (gestureCallback != null) gestureCallback!!.onCellMoveEnd(
                e1,
                e2,
                velocityX,
                velocityY,
                -1,
                false
            )
            return false
        }

        LCMediaLogger.log(Log.INFO, TAG, "doEndTask:$dirction")

        // Only the mode flagged as handled gets its end handler, and its flag is cleared
        // afterwards so a repeated call does not end it twice.
        if (bFlingDealFlag) {
            doFlingEnd(e1, e2, velocityX, velocityY, dirction)
            bFlingDealFlag = false
        } else if (bTranslateDealFlag) {
            doTranslateEnd(e1, e2, velocityX, velocityY, dirction)
            bTranslateDealFlag = false
        } else {
            if (gestureCallback != null) gestureCallback!!.onCellMoveEnd(
                e1,
                e2,
                velocityX,
                velocityY,
                dirction,
                false
            )
        }
        // Reset so the next gesture latches its own direction.
        dirction = -1

        return false
    }

    /**
     * Runs only when a fling both began and was accepted; it calls onFlingEnd and falls back to
     * onCellMoveEnd with the fling flag true if the callback returns false.
     */
    private fun doFlingEnd(
        e1: MotionEvent?,
        ev: MotionEvent?,
        velocityX: kotlin.Float,
        velocityY: kotlin.Float,
        em: kotlin.Int
    ) {
        if (bFlingBegin && bFlingDealFlag) {
            LCMediaLogger.log(Log.INFO, "apptest", "translate:onFlingEnd")
            if (gestureCallback != null && !gestureCallback!!.onFlingEnd(em)) {
                if (gestureCallback != null) gestureCallback!!.onCellMoveEnd(
                    e1,
                    ev,
                    velocityX,
                    velocityY,
                    em,
                    true
                )
            }
            bFlingBegin = false
            bFlingDealFlag = false
        }
    }


    /**
     * Same pattern for translate: onTranslateEnd first, then onCellMoveEnd with true if it is
     * refused; VR mode skips both callbacks but still clears the flags.
     */
    private fun doTranslateEnd(
        e1: MotionEvent?,
        ev: MotionEvent?,
        velocityX: kotlin.Float,
        velocityY: kotlin.Float,
        em: kotlin.Int
    ) {
        if (bTranslateBegin && bTranslateDealFlag) {
            LCMediaLogger.log(Log.INFO, "apptest", "onTranslateEnd")

            if (!openVRSensor && gestureCallback != null && !gestureCallback!!.onTranslateEnd(em)) {
                if (gestureCallback != null) gestureCallback!!.onCellMoveEnd(
                    e1,
                    ev,
                    velocityX,
                    velocityY,
                    dirction,
                    true
                )
            }
            bTranslateDealFlag = false
            bTranslateBegin = false
        }
    }

    private var mDownX = 0f
    private var mDownY = 0f

    /**
     * The owner must feed every touch event here. DOWN schedules the long-click message 450 ms
     * ahead (only if none is pending) and records the down point; a MOVE past the slop or an UP
     * cancels it, so a long click fires only for a finger held nearly still for 450 ms.
     */
    open fun hitLongClick(ev: MotionEvent?) {
        val action = if (ev != null) (ev.action and MotionEvent.ACTION_MASK) else null
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            if (!mLongMsg.hasMessages(longClickMSG_ID)) {
                val msg: Message = Message()
                msg.what = longClickMSG_ID
                mLongMsg.sendMessageDelayed(msg, 450)
                mDownX = ev!!.rawX
                mDownY = ev.rawY
            }
        } else if (action != null && action == MotionEvent.ACTION_MOVE) {
            if (isMoving(ev!!)) {
                if (mLongMsg.hasMessages(longClickMSG_ID)) {
                    mLongMsg.removeMessages(longClickMSG_ID)
                }
            }
        } else if (action != null && action == MotionEvent.ACTION_UP) {
            if (mLongMsg.hasMessages(longClickMSG_ID)) {
                mLongMsg.removeMessages(longClickMSG_ID)
            }
        }
    }

    private fun isMoving(ev: MotionEvent): kotlin.Boolean {
        val dx = ev.rawX - mDownX
        val dy = ev.rawY - mDownY
        // Compares the squared distance with 300, about 17.3 px; e.g. dx 12 and dy 12 give 288,
        // which still counts as not moving.
        return dx * dx + dy * dy > (10 * 10 * 3)
    }


    /**
     * A second pointer cancels the pending long press, so a pinch never becomes a long click; a
     * null event counts as zero pointers.
     */
    open fun removeLongClickMsgInMorePoint(ev: MotionEvent?) {
        val count = ev?.getPointerCount() ?: 0
        if (count > 1) {
            if (mLongMsg.hasMessages(longClickMSG_ID)) {
                mLongMsg.removeMessages(longClickMSG_ID)
            }
        }
    }

    /**
     * Ends an active long click and notifies onLongClickUp; a second call does nothing because the
     * flag is already false.
     */
    fun cancelLongClick() {
        LCLogger.d(TAG, "cancelLongClick isLongClick:$isLongClick")
        if (isLongClick) {
            isLongClick = false
            if (gestureCallback != null) gestureCallback!!.onLongClickUp()
        }
    }

    companion object {
        private const val TAG: kotlin.String = "CellWindowGestureListener"

        private const val FLING_MIN_DISTANCE: kotlin.Int = 35
        private const val FLING_MIN_VELOCITY: kotlin.Int = 15
        private const val longClickMSG_ID: kotlin.Int = 6
    }


    /**
     * Created lazily on first use and always bound to the main looper, whichever thread touches it
     * first.
     */
    private val mLongMsg: Handler by lazy { LongClickHandler(this@CellWindowGestureListener) }
}
