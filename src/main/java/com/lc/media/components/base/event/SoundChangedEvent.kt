package com.lc.media.components.base.event

// 声音状态变化
data class SoundChangedEvent(val winId: Int, val isAudioOpen: Boolean)
