package com.lc.media.components.base.event

// 播放成功：已出画面
data class PlaySuccessEvent(val winId: Int)
