package com.lc.media.components.ui.adapter

import android.view.View
import android.view.ViewGroup

/**
 * Builds the cover (overlay) view that a play window shows above its video.
 */
interface CoverViewAdapter {

    /**
     * Returns the cover view of the window whose id is position, or null for no cover. Callers
     * pass a null convertView, so a new view is built each call; parent is the layout the view
     * will be added to and may be null.
     */
    fun getView(position: Int, convertView: View?, parent: ViewGroup?): View?

    /**
     * Releases whatever the covers hold (timers, pending messages).
     */
    fun onDestory()
}
