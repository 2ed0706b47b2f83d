/*
 * A FrameLayout that gives its children each touch first. Only when they decline does it run its
 * own handling: pinch zoom, long-click timing and a GestureDetector, all through one
 * CellWindowGestureListener that reports this layout's size. A zoom starting on a down event sets
 * a filter flag that swallows the rest of the touch sequence until it ends. The public setters
 * pass settings to the listener, and the flag set by setExIntelConsumed bypasses all of this
 * layout's own handling.
 */
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.lc.media.components.ui.gesture.CellWindowGestureListener
import com.lc.media.components.ui.gesture.OnGestureCallback
import com.lorreno.common.log.LCLogger

class LCGestureLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs,
        defStyleAttr) {
    /**
     * While true, dispatch returns only what the children return, and no gesture work is done.
     */
    private var isExIntelConsumed = false
    private val gestureListener = object : CellWindowGestureListener() {

        override fun getWidth(): Int {
            return this@LCGestureLayout.width
        }

        override fun getHeight(): Int {
            return this@LCGestureLayout.height
        }

        override fun getContext(): Context {
            return context
        }
    }
    private val gesture = GestureDetector(context, gestureListener)
    /**
     * Set when zoom takes a down event. It stays set until ACTION_UP or ACTION_CANCEL, and while
     * set the detector sees no events.
     */
    private var bFilerTouch = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isExIntelConsumed) {
            return super.dispatchTouchEvent(ev)
        }
        if (!super.dispatchTouchEvent(ev)) {
            // No pinch zoom while a long click is active or zoom is off; zResult is then false.
            val zResult = if (gestureListener.isLongClick || !gestureListener.supportZoom) {
                false
            } else {
                gestureListener.onZoom(ev)
            }
            // Called for every event that reaches this point, before the action switch, whatever
            // zResult is.
            gestureListener.removeLongClickMsgInMorePoint(ev)
            LCLogger.d("gestureListener-----22", "${ev.action and MotionEvent.ACTION_MASK}  zResult:$zResult")
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    if (zResult) {
                        bFilerTouch = true
                        gestureListener.doEndTask(ev, ev, 0f, 0f)
                    }
                    // The fisheye sensor stops on every down, and it restarts on up or cancel only
                    // when openVRSensor is set.
                    gestureListener.fishEyeSensor.stop()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (gestureListener.openVRSensor)
                        gestureListener.fishEyeSensor.start()
                    // Ends a filtered sequence: clears the flag, cancels any pending long click
                    // and consumes the up, so the detector never sees it.
                    if (bFilerTouch) {
                        bFilerTouch = false
                        gestureListener.cancelLongClick()
                        return true
                    }
                }
            }
            if (bFilerTouch) {
                return true
            } else {
                gestureListener.hitLongClick(ev)
                gesture.onTouchEvent(ev)
                LCLogger.d("gestureListener-----33", "${ev.action}  ${ev.pointerCount}")
                // Compares the raw action, not the masked one, so ACTION_POINTER_UP never matches.
                // doEndTask then runs only when the last single pointer lifts.
                if (ev.action == MotionEvent.ACTION_UP || ev.action==MotionEvent.ACTION_CANCEL) {
                    if (ev.pointerCount == 1)
                        gestureListener.doEndTask(ev, ev, 0f, 0f)
                }
            }
        }
        // Every event that reaches this point is claimed, even when neither the children nor the
        // gesture code handled it.
        return true
    }

    fun setGestureCallback(callback: OnGestureCallback? = null) {
        gestureListener.gestureCallback = callback
    }

    fun supportTranslate(support: Boolean) {
        gestureListener.supportTranslate = support
    }

    fun supportLongClick(support: Boolean) {
        gestureListener.supportLongClick = support
    }

    fun supportZoom(support: Boolean) {
        gestureListener.supportZoom = support
    }

    /**
     *  拦截掉本布局的手势处理
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
    }

    /**
     * 开启或关闭鱼眼陀螺仪传感器
     *
     * @param isStart true 开启
     */
    fun openFishEye(isStart: Boolean) {
        // The flag is stored before the sensor is started or stopped, so later up and cancel
        // events follow it.
        gestureListener.openVRSensor = isStart
        if (isStart) {
            gestureListener.fishEyeSensor.start()
        } else {
            gestureListener.fishEyeSensor.stop()
        }
    }
}
