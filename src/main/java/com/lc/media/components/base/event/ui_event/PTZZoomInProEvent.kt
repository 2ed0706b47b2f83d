/*
 * Carries a window id, a Float scale step and a String zoom focus type.
 */
package com.lc.media.components.base.event.ui_event

data class PTZZoomInProEvent(val winId: Int, val dScale: Float, val zoomFocusType :String)
