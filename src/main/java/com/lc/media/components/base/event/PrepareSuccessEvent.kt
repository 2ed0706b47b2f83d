package com.lc.media.components.base.event

// 播放准备完成
data class PrepareSuccessEvent(val winId: Int)
