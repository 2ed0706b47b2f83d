package com.lc.media.components.utils

import com.lc.media.components.log.LCMediaLogger

/**
 * Runs logging code only while the media log is open, so that building the message costs nothing
 * otherwise.
 */
object LCMediaLog {

    /**
     * Runs block only when LCMediaLogger.isLogOpen(), that is when its logLevel is above 0.
     */
    fun showLog(block: () -> Unit) {
        if (LCMediaLogger.isLogOpen()) {
            block()
        }
    }
}
