/*
 * Holds the voice-change switch, effect and pitch values for setSpeechChange.
 */
package com.lc.media.components.talk.entity

data class SpeechEntity(
    val bStart: Boolean,
    val scEffect: Int,//变声效果
    val scTsm: Float//音调变换
)
