package com.lorreno.opensdk.base

import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.lorreno.common.play.PlayWindow
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * State shared by the play proxies of one window: the window (held weakly), its index, the play
 * context of the current session, the play state ("STOPPED", "LOADING", "PLAYING", "PAUSE") and the
 * listener L. The window tools of IBasePlayProxy go straight to the PlayWindow; onPlayLoading and
 * onPlayFail are left to the proxies.
 */
abstract class BasePlayProxy<L>(playWindow: PlayWindow, val winID: Int) : IBasePlayProxy {

    val weakPlayWindow: WeakReference<PlayWindow> = WeakReference(playWindow)

    /**
     * Carried in the player JSON and echoed by every player event of that session.
     */
    var mContext: String = ""

    var playState: String = "STOPPED"

    /**
     * The setter has its own JVM name, so that it does not clash with setPlayListener below.
     */
    @set:JvmName("assignPlayListener")
    var playListener: L? = null

    /**
     * Listener callbacks are posted here when an event arrives on another thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    abstract fun setPlayListener(playListener: L)

    fun generateContext(): String {
        return UUID.randomUUID().toString()
    }

    override fun playAudio(): Boolean {
        return weakPlayWindow.get()?.playAudio() ?: false
    }

    override fun stopAudio(): Boolean {
        return weakPlayWindow.get()?.stopAudio() ?: false
    }

    override fun stopAudioEx() {
        weakPlayWindow.get()?.stopAudio()
    }

    override fun snapShot(filePath: String?): Boolean {
        return weakPlayWindow.get()?.snapShot(filePath) ?: false
    }

    override fun startRecord(recordFile: String?, type: Int, fileSize: Long): Boolean {
        return weakPlayWindow.get()?.startRecord(recordFile, type, fileSize) ?: false
    }

    override fun stopRecord(): Boolean {
        return weakPlayWindow.get()?.stopRecord() ?: false
    }

    /**
     * Touches on the window are read with a GestureDetector and reported with the window index:
     * single tap → onControlClick, double tap → onWindowDBClick, drag → onWindowMove, long press →
     * onWindowLongPressBegin, and on release onWindowLongPressEnd (after a long press) and
     * onWindowActionUp. null removes the listener.
     */
    override fun setOnTouchListener(listener: LCOpenSDK_TouchListener?) {
        val window = weakPlayWindow.get() ?: return
        if (listener == null) {
            window.setOnTouchListener(null)
            return
        }
        var detector: GestureDetector? = null
        var longPressing = false
        window.setOnTouchListener { v, event ->
            val gestures = detector ?: GestureDetector(v.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean = true

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    listener.onControlClick(winID, e.x, e.y)
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    listener.onWindowDBClick(winID, e.x, e.y)
                    return true
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    listener.onWindowMove(winID, -distanceX, -distanceY)
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    longPressing = true
                    listener.onWindowLongPressBegin(winID, MotionEvent.ACTION_DOWN, e.x, e.y)
                }
            }).also { detector = it }
            gestures.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false
                    listener.onWindowLongPressEnd(winID)
                }
                listener.onWindowActionUp(winID)
            }
            true
        }
    }

    override fun setOnCustomTouchListener(listener: View.OnTouchListener?) {
        weakPlayWindow.get()?.setOnTouchListener(listener)
    }

    override fun getScale(): Float {
        return weakPlayWindow.get()?.scale ?: 0.0F
    }

    override fun doScale(scale: Float) {
        weakPlayWindow.get()?.onEZooming(scale)
    }

    override fun doTranslate(dx: Float, dy: Float) {
        weakPlayWindow.get()?.onTranslating(dx, dy)
    }

    override fun doTranslateBegin(): Boolean {
        return weakPlayWindow.get()?.onTranslateBegin() ?: false
    }

    override fun doTranslateEnd(): Boolean {
        return weakPlayWindow.get()?.onTranslateEnd() ?: false
    }
}
