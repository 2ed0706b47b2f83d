/*
 * Immutable value holding a pid, sn and chn, with data-class equality and copy.
 */
package com.lorreno.lcsdk.rest

data class TargetDevice(
    val pid: String,
    val sn: String,
    val chn: Int
)
