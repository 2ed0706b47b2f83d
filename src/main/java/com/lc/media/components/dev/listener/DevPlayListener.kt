/*
 * Turns raw player result callbacks into failure, stream-info or seek-success notifications. It
 * also posts speed changes to observers on the main thread. Subclasses supply the error string
 * used for type 3 failures.
 */
package com.lc.media.components.dev.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.HandlerUtils

abstract class DevPlayListener(handler: Handler) : BasePlayListener(handler) {
    abstract fun getNETSDKError(): String
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        LCMediaLogger.log(
            4,
            DevPlayListener::class.java.simpleName,
            "type:$type  code:$code"
        )
        // entrance is this only for failure pairs: type 0 with one of the eight listed codes, any
        // type 3 or 99, type 6 unless the code is 2000 or 1000, or type 5 with a listed code. Any
        // other pair gives null. For example, type 6 with code 1000 gives null, so only the
        // branches below can fire.
        val entrance = if ((type == 0 && (code == "-1"
                    || code == "0"
                    || code == "1"
                    || code == "101"
                    || code == "12"
                    || code == "7"
                    || code == "99"
                    || code == "3"))
            || type == 3 || type == 99
            || type == 6 && (code != "2000" && code != "1000")
            || type == 5 && (code == "400000"
                    || code == "-1"
                    || code == "403000"
                    || code == "404000"
                    || code == "16390"
                    || code == "408000"
                    || code == "500000"
                    || code == "503000"
                    || code == "503001"
                    || code == "504000"
                    || code == "503006"
                    || code == "503007"
                    || code == "1000000"
                    || code == "401000"
                    || code == "550037"
                    || code == "1000005")
        ) this else null
        if (entrance != null) {
            // For type 3 the incoming code is ignored and getNETSDKError() from the subclass is
            // mapped instead.
            onPlayFailure(
                ErrorCodeMap.libraryToMediaError(type, if (type == 3) entrance.getNETSDKError() else code),
                info
            )
        } else if (type == 5 && code == "16392") {
            onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
        } else if (type == 5 && code == "7000") {
            onSeekSuccess()
        }
    }

    /**
     * Both calls run inside one main-thread block, so observers get winId with the old and the new
     * speed together.
     */
    fun onPlaySpeedChanged(oSpeed: Float, nSpeed: Float) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId,oSpeed, nSpeed))
        }
    }
}
