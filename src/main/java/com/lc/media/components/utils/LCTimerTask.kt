/*
 * Runs a callback once after a delay on the given Handler's thread. A java.util.Timer fires on its
 * own thread and posts the callback to the handler. Starting again cancels the previous timer
 * first.
 */
package com.lc.media.components.utils

import android.os.Handler
import android.os.Looper
import com.lc.media.components.log.LCMediaLogger
import java.util.Timer
import java.util.TimerTask

class LCTimerTask(private val handler: Handler) {
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    fun startTimer(delay: Long, func: () -> Unit) {
        stopTimer()
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                LCMediaLogger.log(4, TAG, "${Looper.getMainLooper() == Looper.myLooper()}")
                handler.post {
                    func()
                }
            }
        }
        timerTask = task
        timer?.schedule(task, delay)
    }

    fun stopTimer() {
        LCMediaLogger.log(4, TAG, "stopTimer")
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    fun onDestory() {
        stopTimer()
        // stopTimer cannot recall a callback that a fired timer has already posted, so pending
        // handler messages are dropped here as well.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "LCTimerTask"
    }
}
