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

    override fun onPlayerResult(winId: Int, msgType: String?, nResult: Int, str: String?) {
        // Base handling runs for every result before the code-specific dispatch below.
        super.onPlayerResult(winId, msgType, nResult, str)
        var msgTypeTmp=msgType
        when (nResult) {
            1 -> {
                if (msgType == "11" || msgType == "14" || msgType == "0" || msgType == "4" || msgType == "7" || msgType == "15" || msgType == "13" || isFailed(
                        msgType
                    )
                ) {
                    // A mapped code of 4010 is reported as a speed change from 1 to 1, not as a
                    // failure.
                    if(ErrorCodeMap.libraryToMediaError(nResult, msgTypeTmp) == 4010){
                        onPlaySpeedChanged(1f,1f)
                    }else{
                        // Each failure is reported twice: once as the mapped media error with the
                        // message, and once with the raw msgType (empty when null) and nResult.
                        onPlayFailure(ErrorCodeMap.libraryToMediaError(nResult, msgTypeTmp),info = str)
                        onPlayFailure(msgTypeTmp?:"",nResult,str)
                    }
                }
            }
            99 -> {
                if (ErrorCodeMap.libraryToMediaError(nResult, msgTypeTmp) == 4010) {
                    onPlaySpeedChanged(1f, 1f)
                    return
                }
                onPlayFailure(ErrorCodeMap.libraryToMediaError(nResult, msgTypeTmp),info = str)
                onPlayFailure(msgTypeTmp?:"",nResult,str)
            }
            else -> {
                // codes of these result types that are reported as play failures
                var isTrue=false
                // && binds tighter than ||. So nResult 3 always fails, and nResult 6 fails for any
                // msgType except "2000" and "1000".
                if ((nResult == 0 && (msgType == "-1" || msgType == "0" || msgType == "1" || msgType == "101" || msgType == "12" || msgType == "7" || msgType == "99" || msgType == "3")) || nResult == 3 || nResult == 6 && msgType != "2000" && msgType != "1000" || nResult == 5 && (msgType == "400000" || msgType == "-1" || msgType == "403000" || msgType == "404000" || msgType == "16390" || msgType == "408000" || msgType == "500000" || msgType == "503000" || msgType == "503001" || msgType == "504000" || msgType == "503006" || msgType == "503007" || msgType == "1000000" || msgType == "401000" || msgType == "550037" || msgType == "1000005")
                ) {
                    isTrue=true
                }
                if (isTrue) {
                    if (nResult == 3) {
                        // msgTypeTmp is swapped only here, so both failure reports below carry the
                        // NETSDK text instead of the original msgType.
                        msgTypeTmp=getNETSDKError()
                    }
                    onPlayFailure(ErrorCodeMap.libraryToMediaError(nResult, msgTypeTmp),info = str)
                    onPlayFailure(msgTypeTmp?:"",nResult,str)
                }else{
                    // Outside the failure set, only these two nResult 5 codes trigger a callback.
                    // Every other combination is ignored.
                    if ((nResult == 5 && msgType == "16392")) {
                        onStreamInfo(ErrorCodeMap.libraryToMediaError(nResult, msgTypeTmp), str)
                        return
                    }
                    if (nResult == 5 && msgType == "7000") {
                        onSeekSuccess()
                        return
                    }
                }
            }
        }
    }
}
