/*
 * Callback interface with one method that takes a nullable analysis data string.
 */
package com.lorreno.lcsdk

interface LCSDK_TalkReportListener {
    fun onDataAnalysis(data: String?)
}
