/*
 * Turns the native player's callbacks into observer events. Most callbacks wrap their data in an
 * event stamped with winId and post setChanged/notifyObservers onto the thread of the given
 * Handler through HandlerUtils.switchMainThread. Several pieces of state are shared between
 * callbacks: playStatus, the iStop flag, a timer, and the recording path with its start time.
 * iStop controls whether onPlayStop and onPlayBegan act. onPlayLoading clears iStop and restarts
 * the timer; a later begin, failure or stop cancels the timer. Recording starts with
 * onRecordSuccess and ends through onRecordStop, which routes to onRecordFinish or onRecordFail;
 * both clear the path.
 */
package com.lc.media.components.base

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.lc.media.components.base.event.AssistFrameInfoEvent
import com.lc.media.components.base.event.AutoTrackInfoEvent
import com.lc.media.components.base.event.DataAnalysisEvent
import com.lc.media.components.base.event.DevPasRetrievalEvent
import com.lc.media.components.base.event.DevPasRetrievalStartEvent
import com.lc.media.components.base.event.FileTimeEvent
import com.lc.media.components.base.event.FishEyeInfoEvent
import com.lc.media.components.base.event.FrameLostEvent
import com.lc.media.components.base.event.IVSInfoEvent
import com.lc.media.components.base.event.IVSRawInfoEvent
import com.lc.media.components.base.event.NetStatusEvent
import com.lc.media.components.base.event.NetworkDisconnectedEvent
import com.lc.media.components.base.event.PlayFailEvent
import com.lc.media.components.base.event.PlayFailEventEx
import com.lc.media.components.base.event.PlayFinishedEvent
import com.lc.media.components.base.event.PlayLoadingEvent
import com.lc.media.components.base.event.PlayPauseEvent
import com.lc.media.components.base.event.PlayStopEvent
import com.lc.media.components.base.event.PlaySuccessEvent
import com.lc.media.components.base.event.PlayerTimeEvent
import com.lc.media.components.base.event.PrepareSuccessEvent
import com.lc.media.components.base.event.ProgressStatusEvent
import com.lc.media.components.base.event.PtzAngleChangedEvent
import com.lc.media.components.base.event.ReceiveDataEvent
import com.lc.media.components.base.event.RecordFailEvent
import com.lc.media.components.base.event.RecordFinishEvent
import com.lc.media.components.base.event.RecordSuccessEvent
import com.lc.media.components.base.event.ResolutionChangedEvent
import com.lc.media.components.base.event.SeekSuccessEvent
import com.lc.media.components.base.event.SnapPicFailEvent
import com.lc.media.components.base.event.SnapPicSuccessEvent
import com.lc.media.components.base.event.SoundChangedEvent
import com.lc.media.components.base.event.StreamInfoEvent
import com.lc.media.components.base.event.StreamLogInfoEvent
import com.lc.media.components.base.event.StreamSourceSwitch
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.utils.LCObservable
import com.lc.media.components.utils.LCTimerTask
import com.lc.media.components.utils.ex.HandlerUtils
import com.lorreno.common.log.LCLogger
import com.lorreno.common.utils.MediaProcessor
import com.lorreno.lcsdk.LCSDK_PlayListener
import com.lorreno.lcsdk.rest.CustomExecutor
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Every observer notification runs as a block posted to handler, so observers see events on that
 * handler's thread in the order the blocks were posted.
 */
open class BasePlayListener(protected val handler: Handler) : LCObservable(), LCSDK_PlayListener {

    /**
     * Identifies the playback window on every event this class emits; it stays 0 until the owner
     * assigns it.
     */
    var winId = 0
    /**
     * Path of the recording in progress. onRecordSuccess sets it and onRecordFinish or
     * onRecordFail clears it. getFileDuration also reads it on an executor thread.
     */
    private var filePath: String? = null
    /**
     * Bound to the same handler as the events. The two timed entry points (onPlayLoading with a
     * delay, and coressSeekTime) start it. Begin, stop, error, both onPlayFailure overloads, bad
     * file and fisheye mode changes stop it.
     */
    internal val timerTask = LCTimerTask(handler)
    /**
     * Wall-clock milliseconds at onRecordSuccess, used only as the fallback for the recording
     * duration.
     */
    internal var recordStartTime: Long = 0L
    /**
     * Written only inside posted blocks, so it changes on the handler thread. Both onPlayFailure
     * overloads set STOPPED; only onPlayError sets PLAY_ERROR.
     */
    internal var playStatus = "STOPPED"// PLAYING, LOADING, PAUSE, PLAY_ERROR, STOPPED

    /**
     * Treats a code as a failure only when it parses as a negative integer. For example, "-3"
     * gives true and "0" gives false. A null or non-numeric code makes the parse throw, so the
     * method returns false.
     */
    internal fun isFailed(code: String?): Boolean {
        var codeInt = 0
        try {
            codeInt = Integer.valueOf(code)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return codeInt < 0
    }

    /**
     * Only logs the result; no event is emitted and no state changes.
     */
    override fun onPlayerResult(index: Int, code: String?, type: Int, info: String?) {
        LCMediaLogger.log(Log.INFO, "BasePlayListener",
                "onPlayerResult index:$index code:$code type:$type info:$info")
    }

    override fun onAutoTrackInfo(context: String?, enable: Boolean) {
        // Posting keeps observer calls on the handler thread whatever thread the player calls back
        // on.
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(AutoTrackInfoEvent(winId, context, enable))
        }
    }

    override fun onNetStatus(context: String?, status: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(NetStatusEvent(winId, context, status))
        }
    }

    /**
     * Starts true, so a stop that arrives before any loading is ignored. The loading methods clear
     * it and onPlayStop sets it. onPlayBegan drops the success event while it is true. It is
     * atomic because it is read and written on the caller's thread before work is posted.
     */
    private val iStop = AtomicBoolean(true)

    /**
     * iStop is cleared right away, before the block is posted, so that a begin callback arriving
     * soon after counts this session as active. Stopping the timer before starting it replaces any
     * timer left from an earlier load or seek with this delay and func.
     */
    fun onPlayLoading(delay: Long, func: () -> Unit) {
        iStop.set(false)
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            timerTask.startTimer(delay, func)
            LCLogger.d(TAG, "onPlayLoading----")
            playStatus = "LOADING"
            setChanged()
            notifyObservers(PlayLoadingEvent(winId))
        }
    }

    /**
     * Restarts the timer on the caller's thread without touching playStatus or posting an event.
     */
    fun coressSeekTime(delay: Long, func: () -> Unit) {
        LCLogger.d(TAG, "coressSeekTime---------")
        timerTask.stopTimer()
        timerTask.startTimer(delay, func)
    }

    fun cancelSeekTime() {
        LCLogger.d(TAG, "cancelSeekTime---------")
        timerTask.stopTimer()
    }

    /**
     * Asks MediaProcessor for the recorded file's duration. If that is not positive, it falls back
     * to whole seconds since recordStartTime: a recording started 12,500 ms ago gives 12. If there
     * is no start time it gives 0, and with no path it returns 0. onRecordFinish calls it on an
     * executor thread.
     */
    fun getFileDuration(): Int {

        filePath?.run {
            var duration = MediaProcessor.getFileDuration(this, 0)
            LCLogger.d("BasePlayListener getFileDuration", "duration:" + duration)
            if (duration.takeIf { it > 0 } == null) {
                // Fall back to the time elapsed since recording started
                duration = if (recordStartTime > 0L) {
                    ((System.currentTimeMillis() - recordStartTime) / 1000).toInt()
                } else {
                    0
                }
            }
            return duration
        }
        return 0

    }

    /**
     * Unlike the overload above, this one leaves the timer alone, so any timer already running
     * keeps going.
     */
    fun onPlayLoading() {
        iStop.set(false)
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayLoading-------3333")
            playStatus = "LOADING"

            setChanged()
            notifyObservers(PlayLoadingEvent(winId))
        }
    }

    /**
     * Emits at most one PlayStopEvent per loading. The first call after a loading sets iStop and
     * posts the event; later calls return early until onPlayLoading clears iStop again. isCallback
     * is only logged.
     */
    fun onPlayStop(isCallback: Boolean = true) {
        LCLogger.d(TAG, "onPlayStop iStop:$iStop")
        if (iStop.get()) {
            return
        }
        iStop.set(true)
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayStop-------111")
            timerTask.stopTimer()
            LCLogger.d(TAG, "onPlayStop----isCallback:$isCallback")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayStopEvent(winId))
        }
    }

    /**
     * Stops the pending timer and sets the status to PLAY_ERROR on the handler thread; iStop and
     * observers are left as they are.
     */
    fun onPlayError() {
        LCLogger.d(TAG, "onPlayError-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayError-------111")
            timerTask.stopTimer()
            LCLogger.d(TAG, "onPlayError----")
            playStatus = "PLAY_ERROR"
        }
    }

    fun onSoundChanged(isAudioOpen: Boolean) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SoundChangedEvent(winId, isAudioOpen))
        }
    }

    fun onSnapPicSuccess(filePath: String) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SnapPicSuccessEvent(winId, filePath))
        }
    }

    /**
     * The path and start time are set before the post. isRecording therefore turns true at once on
     * the calling thread, not when the event is delivered.
     */
    fun onRecordSuccess(filePath: String) {
        this.filePath = filePath
        recordStartTime = System.currentTimeMillis()
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(RecordSuccessEvent(winId))
        }
    }

    /**
     * A null or empty path means no recording is active, so a repeated finish is ignored. The
     * duration is measured on CustomExecutor. The path is copied into a local and the field
     * cleared before posting, so the event carries the path that was just finished.
     */
    fun onRecordFinish() {
        LCLogger.d("BasePlayListener onRecordFinish", "filePath:$filePath")
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        CustomExecutor.instance.sumbit {
            val duration = getFileDuration()
            val filePath = this.filePath
            this.filePath = null
            HandlerUtils.switchMainThread(handler) {
                // The event is sent only when a path was captured.
                if (filePath == null) {
                    return@switchMainThread
                }
                setChanged()
                notifyObservers(RecordFinishEvent(winId, filePath!!, duration))
            }

        }
    }

    /**
     * This is true from onRecordSuccess until onRecordFinish or onRecordFail clears the path.
     */
    fun isRecording(): Boolean {
        return filePath != null
    }

    fun onSnapPicFail() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SnapPicFailEvent(winId))
        }
    }

    /**
     * Deletes the partial file if it exists and clears the path. RecordFailEvent is posted even
     * when no path was set.
     */
    fun onRecordFail() {
        filePath?.run {
            val file = File(this)
            if (file.exists()) {
                file.delete()
            }
        }
        filePath = null
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(RecordFailEvent(winId))
        }
    }

    /**
     * Reported to observers as a PlayFailEvent with code 100001 and info "timeout". playStatus
     * becomes STOPPED.
     */
    fun onPlayerTimeOut() {
        LCLogger.d(TAG, "onPlayerTimeOut-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayerTimeOut-------111")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEvent(winId, 100001, "timeout"))
        }
    }

    fun onPlayPause() {
        LCLogger.d(TAG, "onPlayPause-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayPause-------111")
            playStatus = "PAUSE"
            setChanged()
            notifyObservers(PlayPauseEvent(winId))
        }
    }

    /**
     * Stops the timer, marks the status STOPPED and forwards the caller's numeric code and info
     * unchanged.
     */
    fun onPlayFailure(code: Int, info: String?) {
        LCLogger.d(TAG, "onPlayFailure-------code:$code info:$info winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayFailure-------111")
            timerTask.stopTimer()
            LCLogger.d(TAG, "onPlayFailure----code:$code")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEvent(winId, code, info))
        }
    }

    /**
     * Stops the timer and posts a FishEyeInfoEvent with the flag false. onFishEyeInfo posts the
     * same event with true when the mode comes from parsed info.
     */
    fun setFishEyeModeInfo(mode: Int) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            LCLogger.d(TAG, "setFishEyeModeInfo----mode:$mode")
            setChanged()
            notifyObservers(FishEyeInfoEvent(winId, mode, false))
        }
    }

    /**
     * String-code variant: same status and timer handling, but it posts PlayFailEventEx, which
     * also carries type.
     */
    fun onPlayFailure(code: String, type: Int, info: String?) {
        LCLogger.d(TAG, "onPlayFailure-------winId:$winId code:$code type:$type info:$info")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayFailure-------111")
            timerTask.stopTimer()

            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFailEventEx(winId, code, type, info))
        }

    }

    fun onStreamSourceSwitch() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(StreamSourceSwitch(winId))
        }
    }

    fun onStreamInfo(code: Int, info: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(StreamInfoEvent(winId, code, info))
        }
    }

    fun onSeekSuccess() {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(SeekSuccessEvent(winId))
        }
    }

    fun onPrepareSuccess() {
        LCLogger.d(TAG, "onPrepareSuccess-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPrepareSuccess-------111")
            setChanged()
            notifyObservers(PrepareSuccessEvent(winId))
        }
    }

    /**
     * Like the pass-through callbacks below, this ignores index and tags the event with winId.
     */
    override fun onResolutionChanged(index: Int, width: Int, height: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(ResolutionChangedEvent(winId, width, height))
        }
    }

    override fun onDevPassword(index: Int, psw: String, username: String) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(DevPasRetrievalEvent(winId, psw, username))
        }
    }

    override fun onDevPasswordStart(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(DevPasRetrievalStartEvent(winId))
        }
    }

    override fun onFrameLost(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(FrameLostEvent(winId))
        }
    }

    /**
     * iStop is checked inside the posted block. A stop that ran before this block executes
     * therefore suppresses the success event, and the status is not set to PLAYING. Otherwise the
     * status becomes PLAYING and the timer is stopped.
     */
    override fun onPlayBegan(index: Int) {
        LCLogger.d(TAG, "onPlayBegan iStop:$iStop")
        HandlerUtils.switchMainThread(handler) {
            if (iStop.get()) {
                return@switchMainThread
            }
            playStatus = "PLAYING"
            timerTask.stopTimer()
            LCLogger.d(TAG, "onPlayBegan----")
            setChanged()
            notifyObservers(PlaySuccessEvent(winId))
        }
    }

    /**
     * Any other error value is ignored, which leaves the path set and isRecording true.
     */
    override fun onRecordStop(index: Int, error: Int) {
        LCMediaLogger.log(Log.INFO, "BasePlayListener",
                "onRecordStop index:" + index + " error:" + error)
        // 0 and 1 finish the recording, 2 fails it
        when (error) {
            0 -> onRecordFinish()
            1 -> onRecordFinish()
            2 -> onRecordFail()
        }
    }

    override fun onReceiveData(index: Int, len: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(ReceiveDataEvent(winId, len))
        }
    }

    /**
     * Marks the status STOPPED and notifies observers that playback reached its end.
     */
    override fun onPlayFinished(index: Int) {
        LCLogger.d(TAG, "onPlayFinished-------winId:$winId")
        HandlerUtils.switchMainThread(handler) {
            LCLogger.d(TAG, "onPlayFinished-------111")
            playStatus = "STOPPED"
            setChanged()
            notifyObservers(PlayFinishedEvent(winId))
        }
    }

    override fun onFileTime(index: Int, begineTime: Long, endTime: Long) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(FileTimeEvent(winId, begineTime, endTime))
        }
    }

    override fun onPlayerTime(index: Int, time: Long) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(PlayerTimeEvent(winId, time))
        }
    }

    override fun onNetworkDisconnected(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(NetworkDisconnectedEvent(winId))
        }
    }

    /**
     * Reported as a PlayFailEvent with code 2002 and info "badFile". The timer is stopped but
     * playStatus is not changed.
     */
    override fun onBadFile(index: Int) {
        HandlerUtils.switchMainThread(handler) {
            timerTask.stopTimer()
            LCLogger.d(TAG, "onBadFile----------")
            setChanged()
            notifyObservers(PlayFailEvent(winId, 2002, "badFile"))
        }
    }

    /**
     * Handles two info types. For PTZ location, the info is JSON with TypeofRotation,
     * horizontalPosition and verticalPosition. Any parse error is printed and nothing is posted.
     * The returns keep location data out of the limit branch below.
     */
    override fun onIVSInfo(index: Int, ivsInfo: String?, type: Long, len: Long, realLen: Long) {
        if (type == IVSINFOTYPE_PTZ_LOCATION) {
            try {
                val jsonObject = JSONObject(ivsInfo)
                val rotation = jsonObject.getInt("TypeofRotation")
                val horizontal = jsonObject.getDouble("horizontalPosition")
                val vertical = jsonObject.getDouble("verticalPosition")
                HandlerUtils.switchMainThread(handler) {
                    setChanged()
                    notifyObservers(PtzAngleChangedEvent(winId, rotation,
                            horizontal,
                            vertical))
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }

        // For PTZ limits, the text must contain PtzLimitStatus. The part between the last '[' and
        // the last ']' is taken, spaces are removed and it is split on commas; exactly two fields
        // are required. For example, "[1, -1]" becomes "1" and "-1", which posts IVSInfoEvent 2
        // and then 0. A field other than 1 or -1 posts nothing for that field.
        try {
            if (type == IVSINFOTYPE_PTZ_LIMIT) {
                if (ivsInfo != null && ivsInfo.contains("PtzLimitStatus")) {
                    val ivsData: String = ivsInfo.substring(
                            ivsInfo.lastIndexOf("[") + 1,
                            ivsInfo.lastIndexOf("]"))
                    val ivsDatas = ivsData.replace(" ", "").split(",")
                    if (ivsDatas.size == 2) {
                        val ivsdata1 = ivsDatas[0]
                        val ivsdata2 = ivsDatas[1]
                        // The first field maps 1 to code 2 and -1 to code 3.
                        if (ivsdata1 == "1" || ivsdata1 == "-1") {
                            if (ivsdata1 == "1") {
                                HandlerUtils.switchMainThread(
                                        handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 2))
                                }
                            } else {
                                HandlerUtils.switchMainThread(
                                        handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 3))
                                }
                            }
                        }
                        // The second field maps 1 to code 1 and -1 to code 0, independently of the
                        // first field, so one message can produce two events.
                        if (ivsdata2 == "1" || ivsdata2 == "-1") {
                            if (ivsdata2 == "1") {
                                HandlerUtils.switchMainThread(
                                        handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 1))
                                }
                            } else {
                                HandlerUtils.switchMainThread(
                                        handler) {
                                    setChanged()
                                    notifyObservers(IVSInfoEvent(winId, 0))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the raw buffer and its type and lengths through unchanged.
     */
    override fun onIVSRawInfo(index: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(IVSRawInfoEvent(winId, pBuf, lType, lLen, lReallen))
        }
    }

    override fun onStreamLogInfo(index: Int, logMessage: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(StreamLogInfoEvent(winId, logMessage))
        }
    }

    override fun onProgressStatus(index: Int, logMessage: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(ProgressStatusEvent(winId, logMessage))
        }
    }

    override fun onDataAnalysis(index: Int, data: String?) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(DataAnalysisEvent(winId, data))
        }
    }

    override fun onAssistFrameInfo(mIndex: Int, assistFrameInfo: String) {
        HandlerUtils.switchMainThread(handler) {
            setChanged()
            notifyObservers(AssistFrameInfoEvent(winId, assistFrameInfo))
        }
    }

    /**
     * The JSON is parsed inside the posted block. If the info is not JSON or lacks correct_mode,
     * the info is logged and no event is posted.
     */
    override fun onFishEyeInfo(mIndex: Int, info: String?) {
        HandlerUtils.switchMainThread(handler) {

            try {
                val jsonObject = JSONObject(info)
                setChanged()
                notifyObservers(
                        FishEyeInfoEvent(winId, jsonObject.getInt("correct_mode"), true))
            } catch (e: Exception) {
                LCMediaLogger.log(Log.INFO, "onFishEyeInfo", "info:" + info)
            }
        }

    }

    /**
     * Destroys the timer and detaches all observers; subclasses can override this to add their own
     * teardown.
     */
    open fun onDestory() {
        timerTask.onDestory()
        deleteObservers()
    }

    companion object {

        private const val TAG = "BasePlayListener" + "---------"

        /**
         * Compared against the type argument of onIVSInfo to select the limit and location parsing
         * branches.
         */
        private const val IVSINFOTYPE_PTZ_LIMIT: Long = 0x0005
        private const val IVSINFOTYPE_PTZ_LOCATION: Long = 0x0018
    }
}
