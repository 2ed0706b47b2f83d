/*
 * Extends the base play listener so that a player result of type 2 with code "-1" stops its timer,
 * sets playStatus to "STOPPED" and notifies observers with a PlayFailEvent. That event carries the
 * window id, the mapped error code and the info text. The check runs in a block passed to
 * HandlerUtils.switchMainThread with the listener's handler.
 */
package com.lc.media.components.local_play.Listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

/**
 * Description: LocalPlayListener
 */
class LocalPlayListener(handler: Handler) : BasePlayListener(handler) {

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        // The base handling runs first, before the failure check.
        super.onPlayerResult(index, code, type, info)
        HandlerUtils.switchMainThread(handler) {
            // Stop and report the failure for result type 2 with code "-1"
            if (type == 2 && code == "-1") {
                timerTask.stopTimer()
                playStatus = "STOPPED"
                // setChanged comes first so the notifyObservers call that follows reports a
                // change.
                setChanged()
                notifyObservers(
                    PlayFailEvent(
                        winId,
                        ErrorCodeMap.libraryToMediaError(type, code),
                        info
                    )
                )
            }
        }
    }

}
