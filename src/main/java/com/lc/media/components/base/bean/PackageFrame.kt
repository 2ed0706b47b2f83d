/*
 * Holds one text string with its position, font size, type, alignment and colour, as a BaseFrame
 * subtype.
 */
package com.lc.media.components.base.bean

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses these snake_case property names as its field keys.
 */
@Serializable
data class PackageFrame(
    val pos_x: Int,
    val pos_y: Int,
    val font_size: Int,
    val font_type: Int,
    val font_align: Int,
    val font_color: Int,
    val str: String
) : BaseFrame()
