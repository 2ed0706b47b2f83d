package com.lc.media.components.base.event

// 对讲音量分贝
data class SoundDbEvent(val soundDb: Int)
