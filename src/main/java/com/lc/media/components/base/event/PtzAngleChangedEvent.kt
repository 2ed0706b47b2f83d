package com.lc.media.components.base.event

// 云台角度信息改变
data class PtzAngleChangedEvent(
    val winId: Int,
    val typeofRotation: Int,
    val horizontalAngle: Double,
    val verticalAngle: Double
)
