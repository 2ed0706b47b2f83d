/*
 * Inflates a layout that holds an LCTwoCastView and a cover container, and passes nearly every
 * ILCTwoCastWindow call straight to that view. The host must attach rootView itself. The window,
 * swap and quality callbacks are registered on the view. Cover content comes from a
 * CoverViewAdapter and is placed in the cover layout. Calling onDestroy runs the view's own
 * onDestroy.
 */
package com.lc.media.components.ui.live

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.adapter.CoverViewAdapter

class LCTwoCastWindow(
    inflater: LayoutInflater, private val container: ViewGroup, private val isPip: Boolean
) : ILCTwoCastWindow {

    val rootView: ViewGroup
    private val castView: LCTwoCastView
    private val castCoverView: ViewGroup

    init {
        // Passing attachToRoot as false keeps rootView out of container, which only supplies
        // layout params here, so the caller must add rootView itself.
        rootView = inflater.inflate(R.layout.play_track_cast_layout, container, false) as ViewGroup
        castView = rootView.findViewById(R.id.track_cast_view)
        castCoverView = rootView.findViewById(R.id.cover_layout)
        // The constructor flag sets the starting picture-in-picture state, and any later
        // setPipMode call overrides it.
        castView.setPipMode(isPip)
    }

    fun onDestroy() {
        castView.onDestroy()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        castView.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        castView.supportWindowSwap = support
    }

    override fun setGradientDrawableColor(color: Int) {
        castView.setGradientDrawableColor(color)
    }

    override fun swap(winId: Int) {
        castView.swap(winId)
    }

    override fun setPriorityWinId(winId: Int) {
        castView.setPriorityWinId(winId)
    }

    override fun setPipMode(isPip: Boolean) {
        castView.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean {
        return castView.isPipMode
    }

    override fun getSmallWinId(): Int {
        return castView.getSmallWinId()
    }

    override fun setFillViewColor(color: Int) {
        castView.setFillViewColor(color)
    }

    /**
     * Goes through addWindowChanged, whereas onQuaChanged below assigns a property, so a second
     * quality callback replaces the first.
     */
    override fun onWindowChanged(onWindowChaned: (List<Int>, List<Int>, Boolean) -> Unit) {
        castView.addWindowChanged(onWindowChaned)
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        return castView.isIntercepted(event)
    }

    override fun setQua(mQua: Int) {
        castView.setQua(mQua)
    }

    override fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        castView.onQuaChanged = onQuaChanged
    }

    override fun onSwapChanged(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        castView.addSwapChanged(onSwapChanged)
    }

    override fun reverseQuadrant(toLeft: Boolean) {
        castView.reverseQuadrant(toLeft)
    }

    override fun setWindowSpace(windowSpace: Int) {
        castView.windowSpace = windowSpace
    }

    override fun addView(child: LCPlayWindow?, index: Int) {
        // A null child is ignored rather than added.
        child?.let { castView.addView(it, index) }
    }

    override fun setAdapter(winId: Int, adapter: CoverViewAdapter) {
        // A null convertView makes the adapter build a fresh view on each call, with rootView
        // passed as its parent.
        val view = adapter.getView(winId, null, rootView)
        // Clearing first keeps one cover at a time, so switching winId replaces the old cover.
        castCoverView.removeAllViews()
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        view?.layoutParams = params
        castCoverView.addView(view)
    }

    companion object {
        private const val TAG = "LCMultiCastWindow"
    }

}
