/*
 * Routes each player result from the base listener into a stream-switch notice, a play failure or
 * stream info. After the superclass has handled the result and the type and code are logged, a
 * fixed table of type and code pairs decides whether it is a failure. A failure is reported twice:
 * once as a mapped media error and once as the raw code with its type. Subclasses supply
 * getNETSDKError(), which is read only for type 3 failures.
 */
package com.lc.media.components.live.listener

import android.os.Handler
import android.util.Log
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.ErrorCodeMap

abstract class LivePlayListener(handler: Handler) : BasePlayListener(handler) {

    /**
     * Read only when a failure has type 3. Its value replaces the callback's code in both
     * onPlayFailure calls, and a null value becomes an empty string in the raw-code call.
     */
    abstract fun getNETSDKError(): String?

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        super.onPlayerResult(index, code, type, info)
        LCMediaLogger.log(Log.INFO, "DevPlayListener", "type:$type  code:$code")
        // Type 7 is not in the failure table below, so this switch notice never comes with an
        // onPlayFailure for the same result.
        if (type == 7 && code == "101") {  //错误码为101的时候，回调onStreamSourceSwitch()方法
            onStreamSourceSwitch()
        }

        // 以下类型与错误码组合视为播放失败
        val playFailedVideoSource =
            type == 0 && (
                    code == "-1" ||
                            code == "0" ||
                            code == "1" ||
                            code == "101" ||
                            code == "12" ||
                            code == "7" ||
                            code == "99" ||
                            code == "3") ||
                    type == 3 ||
                    type == 99 ||
                    type == 6 && (code != "2000" && code != "1000") ||
                    //错误码对应的type=5
                    type == 5 &&
                    (code == "400000" ||
                            code == "-1" ||
                            code == "403000" ||
                            code == "404000" ||
                            code == "16390" ||
                            code == "408000" ||
                            code == "500000" ||
                            code == "503000" ||
                            code == "503001" ||
                            code == "504000" ||
                            code == "503006" ||
                            code == "503007" ||
                            code == "1000000" ||
                            code == "401000" ||
                            code == "550037" ||
                            code == "1000005")
        // Since && binds tighter than ||, the table above matches five cases: type 0 with a listed
        // code, any type 3, any type 99, type 6 except codes "2000" and "1000", and type 5 with a
        // listed code. For example, type 6 with "1500" fails, but type 6 with "2000" does not.
        var failedVideoSource: LivePlayListener? = null
        if (playFailedVideoSource) {
            failedVideoSource = this@LivePlayListener
        }

        // When no table case matched, failedVideoSource is null and control goes to the elvis
        // branch.
        failedVideoSource?.run {
            var tempCode = code
            if (type == 3) {
                tempCode = getNETSDKError()
            }
            onPlayFailure(ErrorCodeMap.libraryToMediaError(type, tempCode), info)
            // A null code is sent on as an empty string so the raw callback gets a non-null value.
            onPlayFailure(tempCode ?: "", type, info)
        } ?: kotlin.run {
            //stream call back
            if (type == 5 && (code == "16392")) {
                // Type 5 with "16392" is outside the failure table, so it reaches here and goes
                // through the same error mapping, but as stream info.
                onStreamInfo(ErrorCodeMap.libraryToMediaError(type, code), info)
            }
        }

    }

}
