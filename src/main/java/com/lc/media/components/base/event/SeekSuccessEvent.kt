/*
 * Immutable data event that holds only a window id, compared by value.
 */
package com.lc.media.components.base.event

data class SeekSuccessEvent(val winId: Int)
