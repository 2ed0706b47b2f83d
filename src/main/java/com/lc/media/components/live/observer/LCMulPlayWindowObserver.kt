/*
 * Turns notifications from an LCObservable into typed callbacks. update checks the argument
 * against a fixed set of UI event classes and calls the matching hook with that event's fields.
 * Every default hook only writes a log line, so subclasses override the ones they need. A null
 * argument or an unlisted event type does nothing. onLongClick, onLongUpClick, onDoubleUpClick,
 * onSlideLastPage and onSlideNextPage are never called from update, so they run only when other
 * code calls them directly.
 */
package com.lc.media.components.live.observer

import android.util.Log
import com.lc.media.components.base.event.ui_event.DeleteWindowEvent
import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.FishEyeEptzEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PTZZoomInProEvent
import com.lc.media.components.base.event.ui_event.PageChangedEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.SwapCellWindowEvent
import com.lc.media.components.base.event.ui_event.WindowEmptyEvent
import com.lc.media.components.base.event.ui_event.WindowModeChangedEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver
import com.lorreno.common.log.LCLogger

open class LCMulPlayWindowObserver : LCObserver {

    companion object {
        /**
         * Shared log tag for every default hook, whichever logger it uses.
         */
        const val TAG = "LCMulPlayWindowObserver"
    }

    override fun update(o: LCObservable, arg: Any?) {
        // Inside run, this is the event, and each `is` branch smart-casts it, so names like winId
        // are read straight from the matched event.
        arg?.run {
            when (this) {
                is WindowSelectedEvent -> {
                    // Each branch passes fields through unchanged. No branch checks or changes a
                    // window id.
                    onWindowSelected(winId)
                }

                is WindowModeChangedEvent -> {
                    onWindowModeChanged(winId, oMode, nMode)
                }
                is WindowEmptyEvent -> {
                    onWindowEmpty(winId)
                }
                is SlideDownPageEvent -> {
                    onSlideDownPage(winId)
                }
                is SlideUpPageEvent -> {
                    onSlideUpPage(winId)
                }

                is DeleteWindowEvent -> {
                    onDeleteWindow(winId)
                }
                is PageChangedEvent -> {
                    // The page index and page count come from the event as they are. This class
                    // keeps no page state.
                    onPageChanged(curPageIndex, pageSizes)
                }
                is SwapCellWindowEvent -> {
                    // The source window comes first and the destination second, matching the
                    // hook's parameter order.
                    onSwapCellWindow(srcWinId, desWinId)
                }
                is PTZZoomEndEvent -> {
                    onPTZZoomEndEvent(winId, zoomFocusType)
                }
                is PTZZoomInProEvent -> {
                    // dScale is a change in scale while zooming is still going on. The end event
                    // carries no scale, only the focus type.
                    onPTZZoomInProEvent(winId, dScale, zoomFocusType)
                }
                is EZoomChangedEvent -> {
                    onEZoomChanged(winId, scale)
                }
                is DoubleClickEvent -> {
                    // The raw touch coordinates are passed to the hook, though the default hook
                    // logs only the window id.
                    onDoubleClick(winId,rawX,rawY)
                }
                is FishEyeEptzEvent -> {
                    // isGravitySensor is passed through so an override can tell sensor-driven
                    // position updates from others.
                    onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                }
                else -> {
                }
            }
        }
    }

    /**
     * This hook alone logs through LCLogger at debug level. The others use LCMediaLogger at INFO.
     */
    open fun onFishEyeEptzPos(winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean) {
        LCLogger.d(TAG, "onFishEyeEptzPos winId:$winId posX:$posX posY:$posY isGravitySensor:$isGravitySensor")
    }

    open fun onSwapCellWindow(srcWinId: Int, desWinId: Int) {
        LCMediaLogger.log(Log.INFO, TAG,
            "onSwapCellWindow srcWinId:$srcWinId desWinId:$desWinId")
    }

    /**
     * The default only logs winId. rawX and rawY are available for overrides to use.
     */
    open fun onDoubleClick(winId: Int,rawX: Float,rawY: Float) {
        LCMediaLogger.log(Log.INFO, TAG, "onDoubleClick winId:$winId")
    }

    /**
     * update does not dispatch to this hook, so the default log line appears only on a direct
     * call.
     */
    open fun onLongClick(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onLongClick winId:$winId")
    }

    /**
     * update does not dispatch to this hook either.
     */
    open fun onLongUpClick(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onLongUpClick winId:$winId")
    }

    /**
     * Not dispatched from update, unlike onDoubleClick, which receives DoubleClickEvent.
     */
    open fun onDoubleUpClick(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onDoubleUpClick winId:$winId")
    }

    open fun onEZoomChanged(winId: Int, scale: Float) {
        LCMediaLogger.log(Log.INFO, TAG, "onEZoomChanged winId:$winId  scale:$scale")
    }

    open fun onDeleteWindow(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onDeleteWindow winId:$winId")
    }

    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        LCMediaLogger.log(Log.INFO, TAG, "onPTZZoomEndEvent winId:$winId zoomFocusType:$zoomFocusType")
    }

    open fun onPTZZoomInProEvent(winId: Int, dScale: Float, zoomFocusType: String) {
        LCMediaLogger.log(Log.INFO, TAG, "onPTZZoomInProEvent winId:$winId dScale:$dScale zoomFocusType:$zoomFocusType")
    }

    open fun onWindowEmpty(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onWindowEmpty winId:$winId")
    }

    /**
     * Called with the page index and page count from PageChangedEvent.
     */
    open fun onPageChanged(curPageIndex: Int, pageSizes: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onPageChanged curPageIndex:$curPageIndex pageSizes:$pageSizes")
    }

    open fun onSlideDownPage(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onSlideDownPage winId:$winId")
    }

    /**
     * Not dispatched from update. Page slides arrive through onSlideDownPage and onSlideUpPage
     * instead.
     */
    open fun onSlideLastPage(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onSlideLastPage winId:$winId")
    }

    /**
     * Not dispatched from update, just like onSlideLastPage.
     */
    open fun onSlideNextPage(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onSlideNextPage winId:$winId")
    }

    open fun onSlideUpPage(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onSlideUpPage winId:$winId")
    }

    open fun onWindowSelected(winId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onWindowSelected winId:$winId")
    }

    /**
     * oMode is the mode before the change and nMode the mode after, both read from
     * WindowModeChangedEvent.
     */
    open fun onWindowModeChanged(winId: Int, oMode: Int, nMode: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "onWindowModeChanged winId:$winId  oMode:$oMode nMode:$nMode")
    }

}
