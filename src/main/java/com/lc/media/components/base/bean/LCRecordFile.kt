/*
 * Pairs a recording's cover and file paths with a duration that can change later and defaults to
 * 0.
 */
package com.lc.media.components.base.bean

data class LCRecordFile(val coverPath: String, val filePath: String, var duration: Int = 0)
