package com.lc.media.components.utils

/**
 * Global settings of the media components. The platform switch is read from player, download and
 * talk threads, so it is volatile.
 */
object LCMediaConfig {
    @Volatile
    private var easy4ip = false

    /**
     * True on the Easy4ip platform, where device PSKs are hashed with MD5Helper.encryptPsk instead of
     * LCSDKPlayHelper.getMd5Psk, and multi-window paging counts windows. Defaults to false.
     */
    @JvmStatic
    fun isEasy4ip(): Boolean {
        return easy4ip
    }

    /**
     * Selects the Easy4ip platform (true) or the default one (false).
     */
    @JvmStatic
    fun setEasy4ip(easy4ip: Boolean) {
        this.easy4ip = easy4ip
    }
}
