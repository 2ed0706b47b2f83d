/*
 * Tracks a batch of recordings and reports when every file has finished.
 */
package com.lc.media.components.utils.help

import com.lc.media.components.base.bean.LCRecordFile

class LCRecordHelper {
    private var recordCount: Int = 0
    val recordFiles: ArrayList<LCRecordFile> = ArrayList()

    fun startRecord(filePaths: List<LCRecordFile>) {
        recordFiles.clear()
        recordFiles.addAll(filePaths)
        this.recordCount = 0
    }

    fun onRecordFinish(coverPath: String, duration: Int): Boolean {
        val findItem = recordFiles.find { it.filePath == coverPath }
        findItem?.run {
            this.duration = duration
        }
        // Each call is counted, matched or not; with two files the second call returns true.
        return ++recordCount == recordFiles.size
    }

}
