package com.lc.media.components.compose.listener

import android.os.Handler
import com.lc.media.components.base.BasePlayListener
import com.lc.media.components.base.event.PlaySpeedChangEvent
import com.lc.media.components.utils.ErrorCodeMap
import com.lc.media.components.utils.ex.switchMainThread

/**
 * Turns raw player results into failure, seek, stream-info and speed notifications. Subclasses
 * supply the NETSDK error text.
 */
abstract class ComPlayListener(handler: Handler) : BasePlayListener(handler) {
    /**
     * Consulted only when nResult is 3. The returned text replaces msgType before the failure is
     * mapped and reported.
     */
    abstract fun getNETSDKError():String

    /**播放速度发送变化
     * */
    fun onPlaySpeedChanged(oSpeed:Float,nSpeed:Float) {
        // Posted through the handler, so observers get the PlaySpeedChangEvent on the main thread
        // rather than the callback thread.
        switchMainThread(handler) {
            setChanged()
            notifyObservers(PlaySpeedChangEvent(winId, oSpeed, nSpeed))
        }
    }

    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        // Base handling runs for every result before the code-specific dispatch below.
        super.onPlayerResult(index, code, type, info)
        var reportedCode=code
        when (type) {
            1 -> {
                if (code == "11" || code == "14" || code == "0" || code == "4" || code == "7" || code == "15" || code == "13" || isFailed(
                        code
                    )
                ) {
                    // A mapped code of 4010 is reported as a speed change from 1 to 1, not as a
                    // failure.
                    if(ErrorCodeMap.libraryToMediaError(type, reportedCode) == 4010){
                        onPlaySpeedChanged(1f,1f)
                    }else{
                        // Each failure is reported twice: once as the mapped media error with the
                        // message, and once with the raw code (empty when null) and type.
                        onPlayFailure(ErrorCodeMap.libraryToMediaError(type, reportedCode),info = info)
                        onPlayFailure(reportedCode?:"",type,info)
                    }
                }
            }
            99 -> {
                if (ErrorCodeMap.libraryToMediaError(type, reportedCode) == 4010) {
                    onPlaySpeedChanged(1f, 1f)
                    return
                }
                onPlayFailure(ErrorCodeMap.libraryToMediaError(type, reportedCode),info = info)
                onPlayFailure(reportedCode?:"",type,info)
            }
            else -> {
                // codes of these result types that are reported as play failures
                var isFailure=false
                // && binds tighter than ||. So type 3 always fails, and type 6 fails for any
                // code except "2000" and "1000".
                if ((type == 0 && (code == "-1" || code == "0" || code == "1" || code == "101" || code == "12" || code == "7" || code == "99" || code == "3")) || type == 3 || type == 6 && code != "2000" && code != "1000" || type == 5 && (code == "400000" || code == "-1" || code == "403000" || code == "404000" || code == "16390" || code == "408000" || code == "500000" || code == "503000" || code == "503001" || code == "504000" || code == "503006" || code == "503007" || code == "1000000" || code == "401000" || code == "550037" || code == "1000005")
                ) {
                    isFailure=true
                }
                if (isFailure) {
                    if (type == 3) {
                        // reportedCode is swapped only here, so both failure reports below carry the
                        // NETSDK text instead of the original code.
                        reportedCode=getNETSDKError()
                    }
                    onPlayFailure(ErrorCodeMap.libraryToMediaError(type, reportedCode),info = info)
                    onPlayFailure(reportedCode?:"",type,info)
                }else{
                    // Outside the failure set, only these two type 5 codes trigger a callback.
                    // Every other combination is ignored.
                    if ((type == 5 && code == "16392")) {
                        onStreamInfo(ErrorCodeMap.libraryToMediaError(type, reportedCode), info)
                        return
                    }
                    if (type == 5 && code == "7000") {
                        onSeekSuccess()
                        return
                    }
                }
            }
        }
    }
}
