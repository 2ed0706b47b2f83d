/*
 * Holds one time range as a start and an end Long, the same pair that corssfileSeekPlay takes.
 */
package com.lc.media.components.compose.data

data class CorssData(val startTime:Long,val endTime:Long)
