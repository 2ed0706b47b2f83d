package com.lc.media.components.ui.sensor

/**
 * 描述：鱼眼相机变更回调
 */
interface IFishEyeSensor {
    /**
     * 陀螺仪数据回调
     * @param dx x轴偏移量
     * @param dy y轴偏移量
     * @param timestamp 当前时间戳
     * @param isGravitySensor true:重力感应模式
     */
    fun onSensorChanged(dx: Float, dy: Float, timestamp: Long, isGravitySensor: Boolean)

    /**
     * 开启传感
     */
    fun start()

    /**
     * 关闭传感
     */
    fun stop()

}
