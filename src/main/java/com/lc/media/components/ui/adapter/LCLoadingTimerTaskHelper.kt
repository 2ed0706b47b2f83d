/*
 * Drives a random-paced loading percentage on the main thread. startLoading either posts a
 * one-second sleep countdown or adds a random step to progress and posts it. The handler reports
 * each value to the listener and calls startLoading again until 99 is reached. stopLoading resets
 * progress and drops pending messages, and onDestory also drops the listener.
 */
package com.lc.media.components.ui.adapter

import android.os.Handler
import android.os.Looper

class LCLoadingTimerTaskHelper(private var callback: OnLoadingProgressChangeListener? = null) {

    interface OnLoadingProgressChangeListener {
        fun updateLoadingCountDown(progress: Int)
        fun updateSleepCountDown(sleepCount: Int)
    }

    private var progress: Int = 0
    private var sleepCount: Int = 0
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            WHAT_LOADING -> {
                callback?.updateLoadingCountDown(it.arg1)
                // Re-arming stops once 99 has been reported, so 99 is the final loading update.
                if (it.arg1 < 99) {
                    startLoading()
                }
            }
            WHAT_SLEEP -> {
                callback?.updateSleepCountDown(it.arg1)
                startLoading(sleepCount)
            }
        }
        return@Handler true
    }

    fun startLoading(sleepCount: Int = 0) {
        // Clearing pending messages first keeps a restart from running two chains at once.
        handler.removeCallbacksAndMessages(null)
        this.sleepCount = sleepCount
        // For example, startLoading(3) reports 3, 2 and 1 one second apart, then reaches
        // startLoading(0) and begins loading from the current progress.
        if (sleepCount > 0) {
            val msg = handler.obtainMessage()
            msg.what = WHAT_SLEEP
            msg.arg1 = this.sleepCount
            handler.sendMessageDelayed(msg, 1000)
            this.sleepCount -= 1
        } else {
            // random step in [0, 10), progress capped at 99; the delay follows the same random value
            val random = 10 * Math.random()
            var nextSecond = random.toInt()
            // For example, progress 95 plus step 7 is capped to 99.
            nextSecond = if (progress + nextSecond >= 99) {
                progress = 99
                nextSecond
            } else {
                progress += nextSecond
                nextSecond
            }
            val msg = handler.obtainMessage()
            msg.what = WHAT_LOADING
            msg.arg1 = progress
            // The delay is the same random value times 100, so each step waits under one second.
            handler.sendMessageDelayed(msg, (random * 100).toLong())
        }
    }

    fun stopLoading() {
        progress = 0
        handler.removeCallbacksAndMessages(null)
    }

    fun onDestory() {
        stopLoading()
        callback = null
    }

    companion object {
        private const val WHAT_LOADING = 0x21
        private const val WHAT_SLEEP = 0x22
    }
}
