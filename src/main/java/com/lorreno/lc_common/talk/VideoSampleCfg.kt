/*
 * Immutable video sampling settings whose toString() writes every field into a JSON-style object
 * string.
 */
package com.lorreno.lc_common.talk

data class VideoSampleCfg constructor (
    val width: Int,
    val height: Int,
    val I_frame_interval: Int,
    val encodeType: Int,
    val frameRate: Int,
    val cameraStatus: Boolean
) {
    override fun toString(): String {
        // Values are added without quotes, so each field appears as a bare number or boolean.
        return "{ \"width\":" + width +
            ", \"height\":" + height +
            ", \"I_frame_interval\":" + I_frame_interval +
            ", \"encodeType\":" + encodeType +
            ", \"frameRate\":" + frameRate +
            ", \"cameraStatus\":" + cameraStatus + "}"
    }
}
