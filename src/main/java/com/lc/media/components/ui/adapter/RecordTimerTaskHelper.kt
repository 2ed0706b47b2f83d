package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Recording-time ticker of a cover: once started, it reports the elapsed recording time in
 * milliseconds at once and then every second, on the main thread. Format it with
 * LCCoverViewAdapter.format.
 */
class RecordTimerTaskHelper(private var callback: OnRecordTimeChangeListener? = null) {

    interface OnRecordTimeChangeListener {
        fun updateRecordTime(time: Long)
    }

    private var startTime: Long = 0L
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        if (it.what == WHAT_RECORD) {
            callback?.updateRecordTime(SystemClock.elapsedRealtime() - startTime)
            // Each tick queues the next one until stopRecordTime or onDestory.
            scheduleNext()
        }
        return@Handler true
    }

    /**
     * Restarts the count from 0, dropping any tick of an earlier run.
     */
    fun startRecordTime() {
        handler.removeCallbacksAndMessages(null)
        startTime = SystemClock.elapsedRealtime()
        handler.sendEmptyMessage(WHAT_RECORD)
    }

    private fun scheduleNext() {
        handler.sendEmptyMessageDelayed(WHAT_RECORD, PERIOD)
    }

    fun stopRecordTime() {
        handler.removeCallbacksAndMessages(null)
        startTime = 0L
    }

    fun onDestory() {
        stopRecordTime()
        callback = null
    }

    companion object {
        private const val WHAT_RECORD = 0x31
        private const val PERIOD = 1000L
    }
}
