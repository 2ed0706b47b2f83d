package com.lorreno.lc_common.talk

/**
 * Audio capture settings sent with the player's talk parameters (serialised by Gson under these
 * names): sample rate in Hz, bits per sample and the encode type. Built with the defaults.
 */
data class AudioSampleCfg constructor (
    val sampleRate: Int = 8000,
    val sampleDepth: Int = 16,
    val encodeType: Int = 0
)
