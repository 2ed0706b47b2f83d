/*
 * Counts snapshot callbacks against a batch of file paths; onSnapPicSuccess returns true on the
 * call that matches the batch size.
 */
package com.lc.media.components.utils.help

class LCSnapHelper {
    private var snapCount: Int = 0
    val snapFiles: ArrayList<String> = ArrayList()

    fun snapPic(filePaths: List<String>) {
        snapFiles.clear()
        snapFiles.addAll(filePaths)
        this.snapCount = 0
    }

    fun onSnapPicSuccess():Boolean {
        return ++snapCount == snapFiles.size
    }

}
