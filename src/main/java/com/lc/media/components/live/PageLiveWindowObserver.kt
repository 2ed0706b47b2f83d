/*
 * Relays touch and zoom callbacks from a play window to each of the plugin's multi-play observers,
 * after the base observer handles them first. While the two-cast view's point view is visible,
 * taps, presses, selection and slide events are not relayed. Slides on the small window are
 * dropped too. Left and right slides switch the plugin's page instead of notifying observers,
 * while zoom and fisheye events are relayed in every state.
 */
package com.lc.media.components.live

import android.view.View
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * The plugin is read on each callback, so changes to its observer list or two-cast view apply to
 * the next event.
 */
internal class PageLiveWindowObserver(
    private val plugin: LCPageLivePluginEx
) : LCPlayWindowObserver() {

    override fun onLongClick(winId: Int) {
        super.onLongClick(winId)
        // super has already run, so only the relay to observers is skipped while the point view is
        // shown.
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        plugin.mulPlayWindowObservers.forEach { it.onLongClick(winId) }
    }

    override fun onLongUpClick(winId: Int) {
        super.onLongUpClick(winId)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        plugin.mulPlayWindowObservers.forEach { it.onLongUpClick(winId) }
    }

    override fun onSlideNextPage(winId: Int) {
        super.onSlideNextPage(winId)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        // With no two-cast view the safe call yields null, which is not true, so the slide goes
        // ahead.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        // Horizontal slides move the page through the plugin; vertical slides below go to the
        // observers instead.
        plugin.slideNextPage()
    }

    override fun onSlideLastPage(winId: Int) {
        super.onSlideLastPage(winId)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.slideLastPage()
    }

    override fun onSlideDownPage(winId: Int) {
        super.onSlideDownPage(winId)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.mulPlayWindowObservers.forEach { it.onSlideDownPage(winId) }
    }

    override fun onSlideUpPage(winId: Int) {
        super.onSlideUpPage(winId)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        if (plugin.twoCastView?.isSmallWindow(winId) == true) return
        plugin.mulPlayWindowObservers.forEach { it.onSlideUpPage(winId) }
    }

    override fun onPTZZoomInProEvent(winId: Int, dScale: Float, zoomFocusType: String) {
        super.onPTZZoomInProEvent(winId, dScale, zoomFocusType)
        // No point-view or small-window check here, so zoom gestures reach observers even while
        // other gestures are blocked.
        plugin.mulPlayWindowObservers.forEach {
            it.onPTZZoomInProEvent(winId, dScale, zoomFocusType)
        }
    }

    override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
        super.onPTZZoomEndEvent(winId, zoomFocusType)
        plugin.mulPlayWindowObservers.forEach {
            it.onPTZZoomEndEvent(winId, zoomFocusType)
        }
    }

    override fun onEZoomChanged(winId: Int, scale: Float) {
        super.onEZoomChanged(winId, scale)
        plugin.mulPlayWindowObservers.forEach {
            it.onEZoomChanged(winId, scale)
        }
    }

    override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
        super.onDoubleClick(winId, rawX, rawY)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        plugin.mulPlayWindowObservers.forEach {
            it.onDoubleClick(winId, rawX, rawY)
        }
    }

    override fun onWindowSelected(winId: Int) {
        super.onWindowSelected(winId)
        if (plugin.twoCastView?.pointView?.visibility == View.VISIBLE) return
        // A small window that is not swapped falls through, so observers still get its selection.
        if (plugin.twoCastView?.isSmallWindow(winId) == true) {
            // Selecting the small window swaps it with the large one while playing
            if (plugin.twoCastView?.supportWindowSwap == true &&
                plugin.getPlayState() == "PLAYING") {
                plugin.twoCastView?.swap(winId)
                return
            }
        }
        // After a swap the method returns early, so observers get no selection event for that tap.
        plugin.mulPlayWindowObservers.forEach {
            it.onWindowSelected(winId)
        }
    }

    override fun onFishEyeEptzPos(
        winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean
    ) {
        super.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
        // Fisheye position updates are forwarded without any check.
        plugin.mulPlayWindowObservers.forEach {
            it.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
        }
    }

}
