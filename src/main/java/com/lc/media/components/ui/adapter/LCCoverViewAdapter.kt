/*
 * Keeps int-keyed cover holders, each owning up to three optional timer helpers. onDestory stops
 * every holder's helpers and empties the map. format turns a millisecond duration into an mm:ss
 * label.
 */
package com.lc.media.components.ui.adapter

import android.util.SparseArray
import android.view.View

abstract class LCCoverViewAdapter<T : LCCoverViewAdapter.LCCoverHolder> : CoverViewAdapter {
    val coverHolders: SparseArray<T> = SparseArray()

    override fun onDestory() {
        val size = coverHolders.size()
        for (i in 0 until size) {
            val key = coverHolders.keyAt(i)
            val lcCoverHolder = coverHolders.valueAt(i)
            lcCoverHolder.recordTimerTask?.onDestory()
            lcCoverHolder.loadingTask?.onDestory()
            lcCoverHolder.staticsTask?.onDestory()
        }
        coverHolders.clear()
    }

    open class LCCoverHolder(val itemView: View) {
        var recordTimerTask: RecordTimerTaskHelper? = null
        var loadingTask: LCLoadingTimerTaskHelper? = null
        var staticsTask: StaticsTimerTaskHelper? = null
    }

    companion object {
        /**
         * Minutes are never wrapped into hours. For example, 125000 ms gives minute 2 and second
         * 5, so "02:05", and 3660000 ms gives "61:00".
         */
        fun format(time: Long): String {
            val minute: Long = time.div(60 * 1000)
            val second: Long = (time - minute * 60 * 1000).div(1000)
            var time_str = if (minute < 10) "0$minute" else "$minute"
            time_str += ":"
            time_str += if (second < 10) "0$second" else "$second"
            return time_str
        }
    }
}
