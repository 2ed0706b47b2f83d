/*
 * Estimates stream throughput. onReceiveData adds to a running byte count. The Timer task that
 * startCalculateStreamSpeed schedules samples the byte delta each period into a four-slot window,
 * averages it to KB per second and posts the result to the callback on the main thread. Shared
 * counters are guarded by the instance lock. Starting first stops and resets any earlier run, and
 * onDestory also removes speed posts that are still queued.
 */
package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper
import com.lc.media.components.log.LCMediaLogger
import java.util.Timer
import java.util.TimerTask

class StaticsTimerTaskHelper(
    private val callback: UpdateStaticsCallback? = null,
    private val period: Long = 1000
) {

    interface UpdateStaticsCallback {
        fun updateStaticsSpeed(streamRate: Float)
    }

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var nLastBytes: Long = 0
    private val nLastBytesPerSecond = LongArray(STATICS_SECONDS)


    private var nTotalBytes: Long = 0
    private var speed = 0f

    @Synchronized
    fun startCalculateStreamSpeed() {
        stopCalculateStreamSpeed()
        if (period > 0) {
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    synchronized(this@StaticsTimerTaskHelper) {
                    // A task that was cancelled and replaced can still be waiting for the lock, so
                    // this identity check makes stale tasks skip the tick.
                    if (timerTask !== this) return@synchronized
                    // Shifts the window left by one slot, dropping the oldest sample.
                    System.arraycopy(
                        nLastBytesPerSecond,
                        1,
                        nLastBytesPerSecond,
                        0,
                        nLastBytesPerSecond.size - 1
                    )
                    nLastBytesPerSecond[nLastBytesPerSecond.size - 1] = nTotalBytes - nLastBytes
                    LCMediaLogger.log(
                        4,
                        "pingping",
                        "${this@StaticsTimerTaskHelper.hashCode()}  startCalculateStreamSpeed nTotalBytes:$nTotalBytes  nLastBytes:$nLastBytes"
                    )
                    var nLastTotal = 0
                    // Sums the window only when the newest delta is positive, so a tick with no
                    // new bytes reports 0. For example, slots [1024, 2048, 1024, 4096] sum to
                    // 8192, and 8192 / 1024 / 4 gives 2.0.
                    if (nLastBytesPerSecond[nLastBytesPerSecond.size - 1] > 0) {
                        nLastTotal = 0
                        for (i in 0 until STATICS_SECONDS) {
                            nLastTotal += nLastBytesPerSecond[i].toInt()
                        }
                    }
                    nLastBytes = nTotalBytes
                    // average speed in KB per second over the last STATICS_SECONDS samples
                    speed = nLastTotal / 1024f / STATICS_SECONDS
                    LCMediaLogger.log(
                        4,
                        "pingping",
                        "${this@StaticsTimerTaskHelper.hashCode()}  startCalculateStreamSpeed speed:$speed  nLastTotal:$nLastTotal"
                    )
                    if (speed <= 0.0f) {
                        speed = 0.0f
                    }
                    // Captures this tick's value for the posted lambda, since speed may change
                    // before the post runs.
                    val postedSpeed = speed
                    handler.post {
                        callback?.updateStaticsSpeed(postedSpeed)
                    }
                    }
                }
            }
            // The first run is immediate, then the task repeats every period milliseconds.
            timer?.schedule(timerTask, 0, period)
        } else {
            throw RuntimeException("period must be greater than 0")
        }
    }

    @Synchronized
    fun stopCalculateStreamSpeed() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
        // Resetting the counters and all four window slots lets a restart begin from an empty
        // window.
        nTotalBytes = 0
        nLastBytes = 0
        nLastBytesPerSecond[0] = 0
        nLastBytesPerSecond[1] = 0
        nLastBytesPerSecond[2] = 0
        nLastBytesPerSecond[3] = 0
        speed = 0.0f
    }

    @Synchronized
    fun onReceiveData(len: Int) {
        // This can be called from a data thread; the lock keeps it from racing the tick's read and
        // reset of nTotalBytes.
        nTotalBytes += len
        LCMediaLogger.log(4, "pingping", "${hashCode()}  onReceiveData:$len  nTotalBytes:$nTotalBytes")
    }

    fun onDestory() {
        stopCalculateStreamSpeed()
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val STATICS_SECONDS = 4
    }
}
