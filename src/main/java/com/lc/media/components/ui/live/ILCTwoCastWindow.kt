/*
 * Declares the controls of a two-window cast layout whose small window can be dragged, swapped
 * with the other window or shown picture-in-picture, plus colour, spacing and quadrant settings.
 * Callers register listener lambdas through the on...Changed methods to learn of quadrant, swap
 * and visibility changes.
 */
package com.lc.media.components.ui.live

import android.view.MotionEvent
import com.lc.media.components.ui.LCPlayWindow
import com.lc.media.components.ui.adapter.CoverViewAdapter

interface ILCTwoCastWindow {

    fun getSmallWinId(): Int

    fun setPipMode(isPip: Boolean)

    fun isPipMode(): Boolean

    fun setFillViewColor(color: Int)

    fun setGradientDrawableColor(color: Int)

    fun setWindowSpace(windowSpace: Int)

    fun setQua(mQua: Int)

    fun reverseQuadrant(toLeft: Boolean)

    fun setPriorityWinId(winId: Int)

    fun setAdapter(winId: Int, adapter: CoverViewAdapter)

    fun setSupportWindowSwap(support: Boolean)

    fun swap(winId: Int)

    fun onQuaChanged(onQuaChanged: (quaId: Int) -> Unit)
    /**
     * Both lists are typed List<Int>, as BaseMultiCastLayout.addSwapChanged hands them on.
     */
    fun onSwapChanged(onSwapChanged: (srcWinIds: List<Int>, desWinIds: List<Int>) -> Unit)
    /**
     * The listener gets the window ids now visible and now hidden, and whether the change came
     * from a swap.
     */
    fun onWindowChanged(onWindowChaned: (visibleWinId: List<Int>, invisibleWinId: List<Int>, isSwaped: Boolean) -> Unit)

    /**
     * 小窗拖动监听
     *
     * @param event
     * @return
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    fun addView(child: LCPlayWindow?, index: Int)

    /**
     * 画中画模式切换
     *
     * @param isInPictureInPictureMode
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean)
}
