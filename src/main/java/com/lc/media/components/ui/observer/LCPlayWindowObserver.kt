/*
 * Receives UI events pushed by an LCObservable and turns each one into a call to a named hook,
 * passing the event's window id and payload. update checks the argument's runtime type in a fixed
 * chain and calls at most one hook. A null or unrecognised argument is dropped silently. Every
 * hook is open and by default only writes a debug log line, so a subclass overrides just the
 * gestures it handles. The class holds no state, so the hooks place no order on one another.
 */
package com.lc.media.components.ui.observer

import com.lc.media.components.base.event.ui_event.DoubleClickEvent
import com.lc.media.components.base.event.ui_event.EZoomChangedEvent
import com.lc.media.components.base.event.ui_event.FishEyeEptzEvent
import com.lc.media.components.base.event.ui_event.LongClickEvent
import com.lc.media.components.base.event.ui_event.LongClickUpEvent
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PTZZoomInProEvent
import com.lc.media.components.base.event.ui_event.SlideDownPageEvent
import com.lc.media.components.base.event.ui_event.SlideLastPageEvent
import com.lc.media.components.base.event.ui_event.SlideNextPageEvent
import com.lc.media.components.base.event.ui_event.SlideUpPageEvent
import com.lc.media.components.base.event.ui_event.TranslateBeginEvent
import com.lc.media.components.base.event.ui_event.TranslateEndEvent
import com.lc.media.components.base.event.ui_event.TranslateEvent
import com.lc.media.components.base.event.ui_event.WindowSelectedEvent
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCObserver
import com.lorreno.common.log.LCLogger

/**
* 描述：播放窗口观察者
*/
open class LCPlayWindowObserver : LCObserver {
    companion object {
        /**
         * Log tag shared by every default hook below.
         */
        private const val TAG = "LCPlayWindowObserver---------------"
    }

    /**
     * Each `is` check also smart-casts arg, so a branch reads that event's own fields directly.
     * The first matching branch wins, so if one event class extended another listed here, only the
     * earlier hook would run.
     */
    override fun update(o: LCObservable, arg: Any?) {
        // A null argument ends the dispatch before any type check, and no hook is called.
        if (arg == null) {
            return
        }
        // Exactly one hook runs per matched event; an event type not listed in this chain falls
        // through with no call and no log.
        if (arg is LongClickEvent) {
            onLongClick(arg.winId)
        } else if (arg is LongClickUpEvent) {
            onLongUpClick(arg.winId)
        } else if (arg is DoubleClickEvent) {
            onDoubleClick(arg.winId, arg.rawX, arg.rawY)
        } else if (arg is WindowSelectedEvent) {
            onWindowSelected(arg.winId)
        } else if (arg is SlideLastPageEvent) {
            onSlideLastPage(arg.winId)
        } else if (arg is SlideNextPageEvent) {
            onSlideNextPage(arg.winId)
        } else if (arg is SlideUpPageEvent) {
            onSlideUpPage(arg.winId)
        } else if (arg is SlideDownPageEvent) {
            onSlideDownPage(arg.winId)
        } else if (arg is PTZZoomEndEvent) {
            onPTZZoomEndEvent(arg.winId, arg.zoomFocusType)
        } else if (arg is PTZZoomInProEvent) {
            // This branch forwards the in-progress scale (dScale) together with the focus type,
            // while the end event above carries only the focus type.
            onPTZZoomInProEvent(arg.winId, arg.dScale, arg.zoomFocusType)
        } else if (arg is EZoomChangedEvent) {
            onEZoomChanged(arg.winId, arg.scale)
        } else if (arg is TranslateEvent) {
            onTranslate(arg.winId, arg.dx, arg.dy)
        } else if (arg is TranslateBeginEvent) {
            onTranslateBegin(arg.winId)
        } else if (arg is TranslateEndEvent) {
            onTranslateEnd(arg.winId)
        } else if (arg is FishEyeEptzEvent) {
            // The fish-eye branch forwards the Long position pair and the gravity-sensor flag
            // unchanged.
            onFishEyeEptzPos(arg.winId, arg.posX, arg.posY, arg.isGravitySensor)
        }
    }

    /**
     * 鱼眼EPTZ
     * @param winId 当前窗口ID
     * @param posX  spos_x
     * @param posY  spos_y
     * @param isGravitySensor true:重力感应模式
     */
    open fun onFishEyeEptzPos(winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean) {
        // Default behaviour only logs, so fish-eye position changes are ignored unless a subclass
        // overrides this hook.
        LCLogger.d(TAG, "onFishEyeEptzPos winId:$winId posX:$posX posY:$posY isGravitySensor:$isGravitySensor")
    }

    /**
     * 拖动结束事件
     * @param winId 当前窗口ID
     */
    open fun onTranslateEnd(winId: Int) {
        LCLogger.d(TAG, "onTranslateEnd winId:$winId")
    }

    /**
     * 拖动开始事件
     * @param winId 当前窗口ID
     */
    open fun onTranslateBegin(winId: Int) {
        LCLogger.d(TAG, "onTranslateBegin winId:$winId")
    }

    /**
     * 拖动事件
     * @param winId 当前窗口ID
     * @param dx x轴偏移量
     * @param dy y轴偏移量
     */
    open fun onTranslate(winId: Int, dx: Float, dy: Float) {
        // Default only logs the offsets; dx and dy are passed through as received from
        // TranslateEvent.
        LCLogger.d(TAG, "onTranslate winId:$winId dx:$dx dy:$dy")
    }

    /**
     * e焦放大倍数
     * @param winId 当前窗口ID
     * @param scale 放大倍数
     */
    open fun onEZoomChanged(winId: Int, scale: Float) {
        LCLogger.d(TAG, "onEZoomChanged winId:$winId scale:$scale")
    }

    /**
     * 电子放大结束事件
     * @param winId 当前窗口ID
     * @param zoomFocusType 聚焦类型
     */
    open fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        // Default only logs; zoomFocusType is a String taken from PTZZoomEndEvent.
        LCLogger.d(TAG, "onPTZZoomEndEvent winId:$winId zoomFocusType:$zoomFocusType")
    }

    /**
     * 电子放大进行时事件
     * @param winId 当前窗口ID
     * @param dScale 当前放大倍数
     * @param zoomFocusType 聚焦类型
     */
    open fun onPTZZoomInProEvent(winId: Int, dScale: Float, zoomFocusType: String) {
        LCLogger.d(TAG, "onPTZZoomInProEvent winId:$winId dScale:$dScale zoomFocusType:$zoomFocusType")
    }

    /**
     * 滑动下一页事件
     * @param winId 当前窗口ID
     */
    open fun onSlideNextPage(winId: Int) {
        LCLogger.d(TAG, "onSlideNextPage winId:$winId")
    }

    /**
     * 滑动上一页事件
     * @param winId 当前窗口ID
     */
    open fun onSlideLastPage(winId: Int) {
        LCLogger.d(TAG, "onSlideLastPage winId:$winId")
    }

    /**
     * 滑动向上事件
     * @param winId 当前窗口ID
     */
    open fun onSlideUpPage(winId: Int) {
        LCLogger.d(TAG, "onSlideUpPage winId:$winId")
    }

    /**
     * 滑动向下事件
     * @param winId 当前窗口ID
     */
    open fun onSlideDownPage(winId: Int) {
        LCLogger.d(TAG, "onSlideDownPage winId:$winId")
    }

    /**
     * 双击事件
     * @param winId 当前窗口ID
     * @param rawX 双击时的x坐标
     * @param rawY 双击时的y坐标
     */
    open fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
        // The raw coordinates are logged exactly as the DoubleClickEvent carried them.
        LCLogger.d(TAG, "onDoubleClick winId:$winId rawX$rawX rawY：$rawY")
    }

    /**
     * 长按事件
     * @param winId 当前窗口ID
     */
    open fun onLongClick(winId: Int) {
        LCLogger.d(TAG, "onLongClick winId:$winId")
    }

    /**
     * 长按抬起事件
     * @param winId 当前窗口ID
     */
    open fun onLongUpClick(winId: Int) {
        LCLogger.d(TAG, "onLongUpClick winId:$winId")
    }

    /**
     * 选中窗口
     * @param winId 当前窗口ID
     */
    open fun onWindowSelected(winId: Int) {
        // Default only logs the selected window id.
        LCLogger.d(TAG, "onWindowSelected winId:$winId")
    }
}
