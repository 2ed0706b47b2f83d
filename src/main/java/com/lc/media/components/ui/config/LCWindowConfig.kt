/*
 * Holds window settings: a ratio defaulting to 9/16, a mutable order and a flag.
 */
package com.lc.media.components.ui.config

data class LCWindowConfig(
    val windowRadio: Double = 9 / 16.0,
    var order: Int = 0,
    val stdVideoOrder: Boolean = false
)
