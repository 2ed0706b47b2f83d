/*
 * Tracks a two-finger pinch from raw touch events and reports it to gestureCallback as a begin,
 * incremental scale factors, and an end carrying a zoom-in or zoom-out flag. The owner must pass
 * every event to onZoom, and mode records between calls whether a pinch is in progress.
 */
package com.lc.media.components.ui.gesture

import android.util.Log
import android.view.MotionEvent
import com.lc.media.components.log.LCMediaLogger

/**
 * 手势缩放
 */
open class CustomZoomListener {
    var mode: Int = NONE


    private var zoomStartdis: Float = 0f

    var gestureCallback: OnGestureCallback? = null

    private var zoomEnddis: Float = 0f

    private var currentScale: Float = 1.0f

    /**
     * 缩放手势
     */
    fun onZoom(ev: MotionEvent?): kotlin.Boolean {
        LCMediaLogger.log(
            Log.INFO, TAG, "onZoom:" + ev?.action
        )
        val action = if (ev != null) (ev.action and MotionEvent.ACTION_MASK) else null
        // A down with two or more pointers starts a pinch and stores the starting finger distance.
        if ((action != null && action == MotionEvent.ACTION_POINTER_DOWN) || (action != null && action == MotionEvent.ACTION_DOWN)) {
            if (ev!!.pointerCount > 1) {
                mode = ZOOM
                zoomStartdis = spacing(ev)
                zoomEnddis = zoomStartdis
                currentScale = 1.0f

                if (gestureCallback != null) gestureCallback!!.doZoomBegin()
                return true
            }
            return false
        } else if (action != null && action == MotionEvent.ACTION_MOVE) {
            // Dropping to one pointer mid-move ends the pinch with flag 0.
            if (ev!!.pointerCount == 1 && mode == ZOOM) {
                mode = NONE
                if (gestureCallback != null) gestureCallback!!.doZoomEnd(0)
                return true
            } else if (mode == ZOOM) {
                zoomEnddis = spacing(ev)
                // Scale is reported relative to the previous move. Example: a 200 px start, then
                // moves to 300 and 400, gives newScale 1.5 then 2.0 and reports 1.5 then 2.0/1.5 ≈
                // 1.33, whose product is the total.
                val newScale = zoomEnddis / zoomStartdis
                val realScale = newScale / currentScale
                if (gestureCallback != null) gestureCallback!!.doDoingZoom(realScale)
                currentScale = newScale

                return true
            }
        } else if (action != null && (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            if (mode == ZOOM) {
                // End reports 1 if the fingers finished farther apart than they started, otherwise
                // 0.
                if (zoomEnddis > zoomStartdis) {
                    if (gestureCallback != null) gestureCallback!!.doZoomEnd(1)
                } else {
                    if (gestureCallback != null) gestureCallback!!.doZoomEnd(0)
                }
                mode = NONE
                currentScale = 1.0f
                return true
            }
        }
        return false
    }

    /**
     * Distance between pointers 0 and 1, so at least two pointers are needed.
     */
    private fun spacing(event: MotionEvent): kotlin.Float {
        val x: kotlin.Float = event.getX(0) - event.getX(1)
        val y: kotlin.Double = (event.getY(0) - event.getY(1)).toDouble()
        return kotlin.math.sqrt(x * x + y * y).toFloat()
    }

    companion object {
        private const val NONE: Int = 0
        private const val TAG: kotlin.String = "CustomZoomListener"
        private const val ZOOM: Int = 2
    }
}
