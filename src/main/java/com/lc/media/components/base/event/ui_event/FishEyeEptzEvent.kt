/*
 * Carries a window id, a Long x/y position and a gravity-sensor flag for fish-eye view events.
 */
package com.lc.media.components.base.event.ui_event

data class FishEyeEptzEvent(val winId: Int, val posX: Long, val posY: Long, val isGravitySensor: Boolean)
