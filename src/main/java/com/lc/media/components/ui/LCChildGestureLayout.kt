/*
 * Turns touches that the children leave unconsumed into tap, double-tap and fling callbacks on an
 * optional listener. dispatchTouchEvent offers each event to the children first and hands the rest
 * to a GestureDetector. That detector reports through the anonymous listener object, which
 * forwards confirmed single taps and double taps, maps flings to page slides, and only logs
 * everything else.
 */
package com.lc.media.components.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.interface_.LCChildWindowListener
import kotlin.math.abs

class LCChildGestureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
{

    companion object
    {
        private const val TAG = "LCChildGestureLayout"
    }

    /**
     * Because this object also implements OnDoubleTapListener, GestureDetector uses it for double
     * taps too. It is declared before gesture so it is already initialized when the detector is
     * built.
     */
    private val gestureListener = object : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
    {
        override fun onDown(e: MotionEvent): Boolean
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onDown"
            )
            return true
        }

        // Since double taps are tracked, a single tap is confirmed only after the double-tap
        // timeout passes with no second tap, so one double tap never also fires onSingleTapUp on
        // the listener.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean
        {

            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onSingleTapConfirmed"
            )
            childWindowListener?.onSingleTapUp()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onDoubleTap"
            )
            childWindowListener?.onDoubleTap()
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onDoubleTapEvent"
            )
            return true
        }

        override fun onShowPress(e: MotionEvent)
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onShowPress"
            )
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onSingleTapUp"
            )
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onScroll distanceX:$distanceX distanceY:$distanceY"
            )
            return false
        }

        override fun onLongPress(e: MotionEvent)
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onLongPress"
            )
        }

        // Picks a callback by the larger velocity component, with screen Y growing downward:
        // velocityX 300 and velocityY -1200 is an upward fling and calls onSlideUpPage.
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean
        {
            LCMediaLogger.log(
                Log.DEBUG, TAG,
                "onFling velocityX:$velocityX  velocityY:$velocityY"
            )

            if (abs(velocityY) > abs(velocityX))
            {
                if (velocityY < 0)
                {
                    childWindowListener?.onSlideUpPage()

                } else
                {
                    childWindowListener?.onSlideDownPage()
                }
            } else
            {
                // Equal magnitudes also land here. A rightward fling (positive velocityX) calls
                // onSlideLastPage, while zero or negative velocityX calls onSlideNextPage.
                if (velocityX > 0)
                {
                    childWindowListener?.onSlideLastPage()

                } else
                {
                    childWindowListener?.onSlideNextPage()

                }
            }

            return false
        }
    }

    private val gesture = GestureDetector(
        context,
        gestureListener
    )

    // Gestures are only detected when no child has consumed the event
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean
    {
        if (super.dispatchTouchEvent(ev))
        {
        } else
        {
            gesture.onTouchEvent(ev)
        }
        // Returning true for every event keeps the whole touch stream in this layout, even when
        // neither a child nor the detector acted on it.
        return true
    }

    /**
     * Read at each gesture, so it can be set or swapped at any time; while it is null, gestures
     * are only logged.
     */
    var childWindowListener: LCChildWindowListener? = null
}
