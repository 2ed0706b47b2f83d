/*
 * Turns gesture callbacks from one video window into events for observers, and passes zoom and pan
 * to the presenter. Each event carries winId and is sent by calling setChanged and then
 * notifyObservers. Electronic zoom counts as open when the presenter's playScale is above 1. That
 * test decides whether a pan or a translate end goes to the presenter or out to observers. The
 * listener's playStatus, PLAYING or PAUSE, gates pinch zoom, fisheye positioning and panning by
 * the presenter.
 */
package com.lc.media.components.ui

import android.view.MotionEvent

import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.FishEyeEptzEvent
import com.lc.media.components.base.event.ui_event.LongClickEvent
import com.lc.media.components.base.event.ui_event.LongClickUpEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideLastPageEvent
import com.lc.media.components.base.event.ui_event.SlideNextPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.TranslateBeginEvent
import com.lc.media.components.base.event.ui_event.TranslateEndEvent
import com.lc.media.components.base.event.ui_event.TranslateEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.gesture.OnGestureCallback
import com.lc.media.components.utils.LCObservable

/**
 * winId is mutable, so every event built later uses whatever value it holds at that moment.
 */
open class LCGestureCallback(
    internal var winId: Int,
    private val basePlayPresenter: BasePlayPresenter<out BasePlayListener>, internal val listener: BasePlayListener
) : LCObservable(), OnGestureCallback {
    /**
     * When true, onCellMoveEnd drops every slide, whatever the direction.
     */
    var isFreezeMode = false
    var isSupportSlide = false/*是否支持翻页滑动*/
    var supportZoom = true
        set(value) {
            field = value
        }
    var supportDoubleClick = true
        set(value) {
            field = value
        }
    var supportLongClick = true
        set(value) {
            field = value
        }

    /**
     * The presenter's zoom end runs on every call, and zoomType is not read.
     */
    override fun doZoomEnd(zoomType: Int) {
        basePlayPresenter.doEZoomEnd()
        LCMediaLogger.log(4, TAG, "doZoomEnd")
    }

    override fun doZoomBegin() {
        LCMediaLogger.log(4, TAG, "doZoomBegin")
    }

    override fun doDoingZoom(dScale: Float) {
        LCMediaLogger.log(4, TAG, "doDoingZoom:" + dScale + "  winId:" + winId + " supportZoom:" + supportZoom)
        // Both the play state and supportZoom must pass. Otherwise the scale change is logged and
        // dropped, and no event is sent.
        if (isPlayStateSupportEGesture && supportZoom) {
            LCMediaLogger.log(4, TAG, "doDoingZoom:" + dScale + "---- winId:" + winId)
            basePlayPresenter.doEZooming(dScale)
            setChanged()
            // The event reports the presenter's scale after doEZooming has applied dScale, not
            // dScale itself.
            notifyObservers(EZoomChangedEvent(winId, this.basePlayPresenter.scale))
        }
    }

    /**
     * Unlike doDoingZoom, this skips the play-state and supportZoom checks and always zooms and
     * notifies.
     */
    override fun doDoingZoomEx(dScale: Float) {
        LCMediaLogger.log(4, TAG, "doDoingZoomEx:$dScale---- winId:$winId")
        basePlayPresenter.doEZooming(dScale)
        setChanged()
        notifyObservers(EZoomChangedEvent(winId, this.basePlayPresenter.scale))
    }

    override fun onWindowSelected(e: MotionEvent?) {
        LCMediaLogger.log(4, TAG, "onWindowSelected")
        setChanged()
        notifyObservers(WindowSelectedEvent(winId))
    }

    override fun onCellMoveDown(e: MotionEvent?): Boolean {
        LCMediaLogger.log(4, TAG, "onCellMoveDown:" + e?.action)
        return false
    }

    override fun onCellMoving(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float, dir: Int): Boolean {
        LCMediaLogger.log(4, TAG, "onCellMoveDown:" + e1?.action + "  " + e2?.action + "  distanceX:" + distanceX + " distanceY:" + distanceY + " dir:" + dir)
        return false
    }

    /**
     * Returns true without sending anything when frozen, when dir is -1, or when slide is off.
     * Otherwise it maps dir to a page event and returns false. A dir outside 0 to 7, such as 8,
     * sends nothing but still returns false.
     */
    override fun onCellMoveEnd(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float, dir: Int, bMustTans: Boolean): Boolean {
        LCMediaLogger.log(4, "onCellMoveEnd", "dir:$dir")
        if (isFreezeMode) {
            return true
        }
        if (dir == -1) {
            return true
        }

        if (!isSupportSlide) {
            return true
        }
        when (dir) {
            0 -> {
                setChanged()
                notifyObservers(SlideUpPageEvent(winId))
            }
            1 -> {
                setChanged()
                notifyObservers(SlideDownPageEvent(winId))
            }
            // Three dir codes share one event: 2, 4 and 5 all give SlideNextPageEvent, and 3, 6
            // and 7 all give SlideLastPageEvent.
            2, 4, 5 -> {
                setChanged()
                notifyObservers(SlideNextPageEvent(winId))
            }
            3, 6, 7 -> {
                setChanged()
                notifyObservers(SlideLastPageEvent(winId))
            }
        }
        return false
    }

    override fun onTranslateBegin(): Boolean {
        LCMediaLogger.log(4, TAG, "onTranslateBegin")
        if (!isEPTZOpened()) {
            //电子放大没开启时才返回处理此滑动事件
            setChanged()
            notifyObservers(TranslateBeginEvent(winId))
        }
        // Returns true whether or not the begin event was sent.
        return true
    }

    override fun setfishEyeEptzPos(posX: Long, posY: Long, isGravitySensor: Boolean): Boolean {
        if (!this.isPlayStateSupportEGesture) {
            return false
        }

        setChanged()
        // Observers are notified before the presenter is called, so they get the event even if
        // setfishEyeEptzPos then returns false.
        notifyObservers(FishEyeEptzEvent(winId, posX, posY, isGravitySensor))

        return basePlayPresenter.setfishEyeEptzPos(posX,posY)

    }

    /**
     * Flips the sign of both dx and dy in every TranslateEvent. For example, dx 5 and dy -3 go out
     * as -5 and 3.
     */
    internal var isRtl = false

    override
    /**
     * Only the branch that is in a playing or paused state with zoom open pans the picture and
     * returns true. Both other branches forward the raw move to observers and return false.
     */
    fun onTranslate(dx: Float, dy: Float): Boolean {
        LCMediaLogger.log(4, TAG, "onTranslate dx:" + dx + " dy:" + dy)
        if (!this.isPlayStateSupportEGesture) {
            //不是当前播放状态才处理
            setChanged()
            notifyObservers(TranslateEvent(winId, if (isRtl) -dx else dx, if (isRtl) -dy else dy))
            //不拦截，返回false，让事件可以继续往后传递
            return false
        }
        if (isEPTZOpened()) {
            basePlayPresenter.doTranslating(dx, dy)
            return true
        } else {
            setChanged()
            notifyObservers(TranslateEvent(winId, if (isRtl) -dx else dx, if (isRtl) -dy else dy))
            //不拦截，返回false，让事件可以继续往后传递
            return false
        }
    }

    override fun onTranslateEnd(direction: Int): Boolean {
        LCMediaLogger.log(4, TAG, "onTranslateEnd direction:$direction")
        // With zoom open, the presenter's result is returned and no TranslateEndEvent is sent.
        // Otherwise observers are told and the method returns true.
        if (isEPTZOpened()) {
            //电子放大开启后 后续的滑动放大 ， 需要处理滑动结束
            return basePlayPresenter.doTranslateEnd()
        } else {
            setChanged()
            notifyObservers(TranslateEndEvent(winId))
        }
        return true
    }

    override fun onDoubleClick(rawX: Float,rawY:Float) {
        if (supportDoubleClick) {
            LCMediaLogger.log(4, TAG, "onDoubleClick")
            setChanged()
            notifyObservers(DoubleClickEvent(winId,rawX, rawY))
        }
    }

    /**
     * Returning true only when the long-click event was sent lets the caller see whether the press
     * was taken.
     */
    override fun onLongClick(): Boolean {
        LCMediaLogger.log(4, TAG, "onLongClick")
        if (supportLongClick) {
            setChanged()
            notifyObservers(LongClickEvent(winId))
            return true
        }
        return false
    }

    /**
     * Uses the same supportLongClick flag as onLongClick, so a down event and its up event are
     * either both sent or both dropped.
     */
    override fun onLongClickUp() {
        LCMediaLogger.log(4, TAG, "onLongClickUp")
        if (supportLongClick) {
            setChanged()
            notifyObservers(LongClickUpEvent(winId))
        }
    }

    /**
     * Strictly above 1: a playScale of 1.0 counts as not zoomed, and 1.01 counts as zoomed.
     */
    override fun isEPTZOpened(): Boolean {
        return basePlayPresenter.playScale > 1.0f
    }

    /**
     * Fling begin reports the inverse of the zoom state, fling end reports the zoom state itself,
     * and onFlinging always reports false.
     */
    override fun onFlingBegin(em: Int): Boolean {
        return !isEPTZOpened()
    }

    override fun onFlinging(em: Int): Boolean {
        return false
    }

    override fun onFlingEnd(em: Int): Boolean {
        return isEPTZOpened()
    }
    /**
     * The only event here without a window id; it carries just the page index and the page count.
     */
    override fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        setChanged()
        notifyObservers(PageChangedEvent(curPageIndex, pageSizes))
    }

    /**
     * The winId parameter shadows the field, so the event uses the caller's window id. The same
     * holds in onEZoomChanged.
     */
    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        setChanged()
        notifyObservers(PTZZoomEndEvent(winId, zoomFocusType))
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        setChanged()
        notifyObservers(EZoomChangedEvent(winId, scale))
    }

    /**
     * Read fresh from the listener on each access, so the gate follows playback as its state
     * changes.
     */
    internal val isPlayStateSupportEGesture: Boolean
        get() = listener.playStatus == "PLAYING" || listener.playStatus == "PAUSE"

    companion object {
        private const val TAG = "LCGestureCallback"
    }

}
