/*
 * Receives player result callbacks and, for a chosen set of results, turns each into either a
 * failure report or a playback speed change, which it hands to observers on the main thread.
 */
package com.lc.media.components.cloud.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

class CloudPlayListener(handler: Handler) : BasePlayListener(handler) {

    /**
     * The base class handles every result first; the mapping below runs only when type is 1 with a
     * code in the listed set or one that isFailed accepts, or when type is 99.
     */
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        (if (type == 1 && (code == "11" || code == "14" || code == "0" || code == "4" || code == "7" || code == "15" || code == "13" || isFailed(
                code
            )) || type == 99) this else null)?.let {
            val mediaErrorCode = ErrorCodeMap.libraryToMediaError(type, code)
            // 4010：倍速不可用，回到1倍速
            if (mediaErrorCode == 4010){
                onPlaySpeedChanged(1f, 1f)
            }else onPlayFailure(mediaErrorCode, info)
        }
    }

    /**
     * setChanged is called before notifyObservers inside the main-thread post, so the event
     * carrying winId with the old and new speed is delivered there.
     */
    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId, oSpeed, nSpeed))
        }
    }
}
