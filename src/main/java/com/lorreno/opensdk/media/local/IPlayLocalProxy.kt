package com.lorreno.opensdk.media.local

/**
 * Controls local file playback. Kotlin, because PlayLocalProxy overrides seek with nullable
 * parameters and keeps a seek(Long, Boolean) of its own: against a Java seek(Long, Boolean) the
 * two would clash.
 */
interface IPlayLocalProxy {
    fun playFile(filePath: String)
    fun pause(isAsync: Boolean)
    fun resume(isAsync: Boolean)
    fun seek(second: Long?, isAsync: Boolean?)
    fun stopFilePlay(isAsync: Boolean)
}
