/*
 * Extends the base play listener to turn player result code 7000 with type 8 into a play failure,
 * and to post speed-change events to observers on the main thread.
 */
package com.lc.media.components.drive_recorder.playback.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ex.HandlerUtils

class LCRDVideoListener(handler: Handler) : BasePlayListener(handler) {
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        if (type == 8) {
            when (code) {
                "7000" -> {
                    //视为播放错误
                    onPlayFailure(code.toInt(), info)
                }

            }
        }

    }

    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId = winId, oSpeed = oSpeed, nSpeed = nSpeed))
        }
    }
}
