/*
 * Declares the contract of a single play-window plugin: recording, snapshots, stop, gestures,
 * auto-track, fisheye, adapters, freeze mode, audio, play groups and view creation through
 * onCreateView. Many flags have defaults so Kotlin callers can omit them, with isCallback
 * defaulting to true and isKeepLastFrame to false.
 */
package com.lc.media.components.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.config.LCWindowConfig
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * T is the observer type accepted by addObserver. The state getters (winId, winPos, playState,
 * eZoomScale, isRecording, isMainTrackWindow) come from the Java IBasePlayInfo.
 */
interface IBasePlayPlugin<T> : IBasePlayInfo {
   /**
    * Unlike IBasePresenter.startRecord, this takes a cover path as well as the file path and
    * returns nothing.
    */
   fun startRecord(coverPath: String, filePath: String)
    fun stopRecord()
    fun snapPic(filePath:String, isCallback: Boolean = true):Boolean

    fun setSupportSlide(isSupportSlide: Boolean)
    fun setSupportLongClick(isSupport: Boolean)
    fun setSupportDoubleClick(isSupport: Boolean)
    /**
     * isAnimator defaults to false, so a plain call shows or hides the window without animation.
     */
    fun displayPlayWindow(isShow: Boolean, isAnimator: Boolean = false)
    fun playStop(isKeepLastFrame : Boolean = false, isCallback: Boolean = true)
    fun playStopAsync(isKeepLastFrame : Boolean = false, isCallback: Boolean = true)
    fun openChildView(
        container: ViewGroup?,
        coverViewAdapter: CoverViewAdapter? = null,
        childWindowListener: LCChildWindowListener? = null
    ): View?

    fun swapAutoTrack()
    fun setEnableHWDecode(isEnable: Boolean): Boolean
    fun setViewProportion(bEnable: Boolean)
    fun setExIntelConsumed(isExIntelConsumed : Boolean)
    fun onViewSizeChange(width: Int, height: Int)
    fun addObserver(observer: T)
    fun setWindowConfig(windowConfig: LCWindowConfig)
    fun addWindowObserver(observer: LCPlayWindowObserver)
    fun openAutoTrack()
    fun closeAutoTrack()
    /**
     * Takes no surface, unlike the presenter method of the same name.
     */
    fun setMutiWindowAutoTrackEnable(isEnable: Boolean, trackType: Int, senceType: Int)
    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int)
    fun setRequestId(requestId: String)
    fun setFishEyeModeInfo(mode: Int): Boolean
    fun onDestroy()
    fun setFishEyeColor(color: Int)
    fun clearAdapter()
    /**
     * C may be any LCCoverViewAdapter subtype, whatever its type argument.
     */
    fun <C: LCCoverViewAdapter<*>> setAdapter(coverViewAdapter: C)
    fun isFreezeMode(): Boolean
    fun supportGestureZoom(support :Boolean)
    fun supportTranslate(support: Boolean)
    fun doEZooming(scale:Float)
    fun recoverEZoom()
    fun renderVideo(bEnable:Boolean)
    fun setFreezeMode(isFreezeMode :Boolean)

    /*****************audio*****************/
    fun playAudio(isCallback : Boolean = true):Boolean
    fun stopAudio(isCallback :Boolean = true):Boolean
    /**************group*****************/
    fun addPlayerGroup(groupHandle: Long, isRefrence: Boolean)

    fun delFromPlayGroup()

    /**
     * winId defaults to 0 when omitted.
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, winId: Int =0) : View
}
