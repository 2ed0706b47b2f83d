package com.lc.media.components.base.event

// 云台限位：PtzLimitStatus 的第一个值 1→2、-1→3，第二个值 1→1、-1→0
data class IVSInfoEvent(val winId: Int, val ivsDirection: Int)
