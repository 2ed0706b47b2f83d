// Stand-in for the vendor Kotlin extensions' View.visibleOrInvisible.
package com.lc.kotlin.ext

import android.view.View

/** VISIBLE when [visible], else INVISIBLE (the view keeps its place in the layout). */
fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
