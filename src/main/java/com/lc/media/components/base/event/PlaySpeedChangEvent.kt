/*
 * Immutable data event pairing a window id with two Float values, oSpeed and nSpeed.
 */
package com.lc.media.components.base.event

data class PlaySpeedChangEvent(val winId: Int, val oSpeed: Float, val nSpeed: Float)
