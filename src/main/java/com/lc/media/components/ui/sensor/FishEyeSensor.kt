/*
 * Reads the gyroscope and forwards its x and y readings, scaled and remapped to the screen
 * orientation, to the abstract onSensorChanged(dx, dy, timestamp, isGravitySensor) that subclasses
 * implement. start registers this object with the SensorManager at game rate only when a gyroscope
 * is present, and stop unregisters it, so readings arrive only between those two calls.
 */
package com.lc.media.components.ui.sensor

import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.lorreno.common.log.LCLogger

/**
* 描述：对于陀螺仪的手动实现
*/
abstract class FishEyeSensor(private val context: Context) : IFishEyeSensor, SensorEventListener {

    companion object {
        // 陀螺仪数值的放大倍数
        private const val MULTIPLE = 6
    }

    private var sensorManager: SensorManager? = null
    /**
     * Set true only when start finds a gyroscope; stop sets it back to false.
     */
    private var isSensorOpen = false

    override fun onSensorChanged(event: SensorEvent?) {
        try {
            if (null == event) {
                return
            }
            val values = event.values
            LCLogger.d("FishEyeSensor---111", "onSensorChanged start")
            // With x=0.5 and y=-1, landscape gives dx=-3 and dy=6. Portrait swaps the axes, giving
            // dx=6 and dy=3.
            val orientation = context.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The current wall-clock time is sent instead of event.timestamp, and the flag is
                // always true.
                onSensorChanged(
                    (-values[0]) * MULTIPLE,
                    (-values[1]) * MULTIPLE,
                    System.currentTimeMillis(),
                    true
                )
            } else {
                onSensorChanged(
                    (-values[1]) * MULTIPLE,
                    (values[0]) * MULTIPLE,
                    System.currentTimeMillis(),
                    true
                )
            }
        } catch (e: Exception) {
            // Any exception, such as a values array shorter than two, is printed and that reading
            // is dropped.
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(
        sensor: Sensor?,
        accuracy: Int
    ) {

    }


    override fun start() {
        LCLogger.d("FishEyeSensor---111", "FishEyeSensor start")
        val sensorService = context.getSystemService(Context.SENSOR_SERVICE)
        sensorManager = sensorService as? SensorManager
        sensorManager?.let {
            val type = Sensor.TYPE_GYROSCOPE
            val sensorList: List<Sensor>? = it.getSensorList(type)
            // With no gyroscope listed, nothing is registered and no readings ever arrive.
            if (!sensorList.isNullOrEmpty()) {
                isSensorOpen = true
                val sensor = it.getDefaultSensor(type)
                it.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
            }
        }

    }

    override fun stop() {
        LCLogger.d("FishEyeSensor---111", "FishEyeSensor stop")
        isSensorOpen = false
        // If start never got a SensorManager, this call does nothing.
        sensorManager?.unregisterListener(this)
    }

}
