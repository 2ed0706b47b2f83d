/*
 * Filters log output by a global level and sends each message to android.util.Log at a priority
 * chosen from the message level, splitting long text into chunks. The public logLevel starts at
 * -1, so nothing prints until it is raised.
 */
package com.lc.media.components.log

import android.util.Log

object LCMediaLogger {

    /**
     * describe: 日志等级
     */
    var logLevel: Int = -1

    /**
     * describe: 日志打印
     * @param logLevel 日志等级
     * @param tag 标签
     * @param content 内容
     */
    internal fun log(logLevel: Int, tag: String, content: String) {
        // A message prints only when its level is at or below the configured level. For example,
        // with logLevel 3, levels 0 to 3 print and 4 does not. Levels outside 0 to 6 match no
        // branch and print nothing.
        if (this.logLevel >= logLevel) {
            when (logLevel) {
                0, 1 -> log(tag, content) { t, c ->
                    Log.e(
                        t,
                        c
                    )
                }
                2 -> log(tag, content) { t, c ->
                    Log.w(
                        t,
                        c
                    )
                }
                3 -> log(tag, content) { t, c ->
                    Log.i(
                        t,
                        c
                    )
                }
                4 -> log(tag, content) { t, c ->
                    Log.d(
                        t,
                        c
                    )
                }
                5, 6 -> log(tag,
                    content) { t, c -> Log.v(t, c) }
            }
        }
    }

    /** Splits long messages into chunks so each printed line stays within the logcat limit */
    private fun log(tag : String, message : String, func : (tag : String, msg : String) -> Unit) {
        var str = message
        var len = str.length
        // The chunk size shrinks by the tag length. A 5-character tag gives 1996-character chunks,
        // so a 4000-character message prints as 1996, 1996 and 8.
        val max = 2001 - tag.length
        val logLimit = max
        while (len > logLimit) {
            val subStr = str.substring(0, max)
            func(tag, subStr)
            str = str.substring(subStr.length)
            len = str.length
        }
        func(tag, str)
    }

    /**
     * describe:日志是否打开
     */
    fun isLogOpen(): Boolean {
        return logLevel > 0
    }
}
