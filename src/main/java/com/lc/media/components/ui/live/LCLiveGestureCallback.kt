/*
 * Changes the pinch-zoom hooks of a per-window gesture callback for live play. While isOpenPTZ is
 * true the base handling runs; otherwise zoom is reported to observers as PTZ zoom events.
 */
package com.lc.media.components.ui.live

import android.util.Log
import com.lc.media.components.base.event.ui_event.PTZZoomEndEvent
import com.lc.media.components.base.event.ui_event.PTZZoomInProEvent
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.presenter.LCLivePresenter
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.LCGestureCallback

class LCLiveGestureCallback(winId: Int, presenter: LCLivePresenter, listener: LivePlayListener) : LCGestureCallback(winId, presenter, listener) {
    /**
     * Public and mutable. Both overrides read it on every call, so a change takes effect at the
     * next zoom step.
     */
    var isOpenPTZ = true

    override fun doDoingZoom(dScale: Float) {
        LCMediaLogger.log(Log.INFO, "LCLiveGestureCallback doDoingZoom", "winId:${winId} isOpenPTZ:${isOpenPTZ}")
        if (isOpenPTZ) {
            super.doDoingZoom(dScale)
        } else {
            // Only strict comparisons fire: 1.2 gives a "large" event, 0.8 gives a "small" one,
            // and exactly 1.0 sends nothing.
            when (dScale.compareTo(1.0f)) {
                1 ->
                    setChanged().also { this.notifyObservers(PTZZoomInProEvent(winId, dScale, "large")) }
                -1 ->
                    setChanged().also { this.notifyObservers(PTZZoomInProEvent(winId, dScale, "small")) }
            }
        }
    }

    override fun doZoomEnd(zoomType: Int) {
        LCMediaLogger.log(Log.INFO, "LCLiveGestureCallback doZoomEnd", "winId:${winId} isOpenPTZ:${isOpenPTZ}")
        // The end event needs PTZ off and playStatus "PLAYING". zoomType 0 maps to "small" and any
        // other value to "large". With PTZ off but not playing, the base doZoomEnd runs.
        if (!isOpenPTZ && listener.playStatus == "PLAYING") {
            setChanged().also { this.notifyObservers(PTZZoomEndEvent(winId, if (zoomType == 0) "small" else "large")) }
        } else {
            super.doZoomEnd(zoomType)
        }
    }
}
