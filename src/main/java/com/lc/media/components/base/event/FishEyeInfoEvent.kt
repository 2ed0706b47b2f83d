package com.lc.media.components.base.event

// 鱼眼模式回调
data class FishEyeInfoEvent(
    val winId: Int,
    val fishEyeMode: Int,
    val isInternalCallback: Boolean // 是否内部回调
)
