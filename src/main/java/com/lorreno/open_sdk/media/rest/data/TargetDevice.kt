/*
 * Immutable value holding three strings, pid, sn and chn.
 */
package com.lorreno.open_sdk.media.rest.data

data class TargetDevice(
    val pid: String,
    val sn: String,
    val chn: String,
    ) {
}
