/*
 * Slides a view toward a target point over about 400 ms by reposting itself on the main-thread
 * handler. start stores the target and the start time, and each run moves the view by a growing
 * fraction of the distance still left. The new bounds go to the listener, which must apply them
 * for the view to move. stop cancels any pending runs.
 */
package com.lc.media.components.ui.animator

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.AbsoluteLayout
import com.lc.media.components.log.LCMediaLogger

typealias WindowAnimationChangeListener = (view: View, left: Int, top: Int, right: Int, bottom: Int) -> Unit

class LCWindowMoveAnimator(private val windowAnimationListener: WindowAnimationChangeListener) : Runnable {

    companion object {
        private const val TAG = "LCWindowMoveAnimator------------"
    }

    private val handler = Handler(Looper.getMainLooper())

    private var destinationX = 0F
    private var destinationY = 0F

    private var startingTime = 0L

    private var playWindow: View? = null

    var isAnimatoring = false

    fun start(playWindow: View, x: Float, y: Float) {
        this.playWindow = playWindow
        destinationX = x
        destinationY = y
        startingTime = System.currentTimeMillis()
        isAnimatoring = true
        handler.post(this)
    }

    override fun run() {
        playWindow ?: return
        // Animation progress over 400 ms, capped at 1
        val delta = (System.currentTimeMillis() - startingTime) / 400f
        val ratio = delta.coerceAtMost(1f)

        // Scales the gap left, measured from view.x, by ratio: at 200 ms ratio is 0.5, so a 100 px
        // gap gives a 50 px step, and at 400 ms ratio 1 closes the whole gap.
        val deltaX = (destinationX - playWindow!!.x) * ratio
        val deltaY = (destinationY - playWindow!!.y) * ratio
        move(deltaX, deltaY)

        LCMediaLogger.log(Log.INFO, TAG, "MoveAnimator progress:${ratio}")
        if (ratio < 1f) {
            handler.post(this)
        } else {
            isAnimatoring = false
        }
    }

    private fun move(deltaX: Float, deltaY: Float) {
        playWindow?.apply {
            // Views without AbsoluteLayout params get no callback, yet run keeps reposting until
            // ratio reaches 1.
            val layoutParams = this.layoutParams as? AbsoluteLayout.LayoutParams ?: return@apply
            val newX = (layoutParams.x + deltaX).toInt()
            val newY = (layoutParams.y + deltaY).toInt()
            LCMediaLogger.log(
                Log.INFO,
                TAG,
                "move visible:${visibility == View.VISIBLE} layoutParams.x:${layoutParams.x} layoutParams.y:${layoutParams.y} deltaX:$deltaX deltaY:$deltaY"
            )
            windowAnimationListener(this, newX, newY, newX + width, newY + height)
        }
    }

    fun stop() {
        isAnimatoring = false
        handler.removeCallbacks(this)
    }
}
