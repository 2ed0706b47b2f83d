/*
 * Serializable talk settings: a screen name, with talk type defaulting to talk.
 */
package com.lorreno.lcsdk.Data

import java.io.Serializable

data class LCTalkConfig(
    val screen_name: String,
    val talk_type: String = "talk"
): Serializable
