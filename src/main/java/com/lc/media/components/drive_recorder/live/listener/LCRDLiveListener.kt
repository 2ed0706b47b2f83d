/*
 * Turns player results into play failures: after the base handling, a type 0 result with one of a
 * fixed set of codes is mapped through ErrorCodeMap and reported with its info.
 */
package com.lc.media.components.drive_recorder.live.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.utils.ErrorCodeMap

class LCRDLiveListener(handler: Handler) : BasePlayListener(handler) {

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)

        if (type == 0 && (code == "-1" || code == "0" || code == "1" || code == "101" || code == "12" || code == "7" || code == "99" || code == "3")) {
            onPlayFailure(ErrorCodeMap.libraryToMediaError(type, code), info)
        }
    }
}
