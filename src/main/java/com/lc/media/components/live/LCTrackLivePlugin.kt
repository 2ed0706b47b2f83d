/*
 * Manages an auto-tracking child window layered over a live player. onCreateView builds the track
 * container: the page plugin's cast view goes at index 0, and a cover view from the adapter fills
 * the cover layout. startTrack then asks the page plugin for a child view, inserts it at index 1,
 * and turns auto tracking on. The flags isTrackOpen, isPTZVisible, isInPictureInPictureMode and
 * isMainTrack are shared by the public methods and the player observer. They decide subView
 * visibility and whether tracking is bound to the main or the child window. onCreateView must run
 * before startTrack, because a null trackView makes the first start a no-op.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCTrackView

class LCTrackLivePlugin(val context: Context, val pageLivePlugin: LCPageLivePluginEx) {

    companion object {
        private const val TAG = "LCTrackLivePlugin"
    }


    private var trackView: LCTrackView? = null
    private var subView: ViewGroup? = null

    /**
     * Set only by the first successful startTrack and cleared by stopTrack; it gates setPickRegion
     * and the window swap in setPipMode.
     */
    private var isTrackOpen = false
    private var isInPictureInPictureMode = false
    private var isPTZVisible: Boolean = true// 默认显示云控
    private var trackListener: TrackWindowListener? = null
    /**
     * Remembers whether tracking sat on the main window when the PTZ control was hidden, so
     * showing it again can restore that binding.
     */
    private var isMainTrack = false

    private var coverLayout: ViewGroup? = null

    private var winId = 0

    // 追踪场景类型，由 startTrack 的 senceType 转换为 0 或 1
    private var senceType = 0

    fun onCreateView(
        container: ViewGroup?,
        adapter : CoverViewAdapter,
        gradientColor: Int? = null,
        winId:Int = 0
    ) {
        this.winId = winId
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // so the lookups below search the whole container.
        val root = LayoutInflater.from(context).inflate(
            R.layout.play_track_window_layout,
            container,
            true
        ) as ViewGroup
        trackView = root.findViewById(R.id.cast_play_layout)
        if (gradientColor != null) {
            trackView!!.setGradientDrawableColor(gradientColor)
        }
        // The cast view goes at index 0 so it stays beneath the child track view that startTrack
        // adds at index 1.
        trackView!!.addView(pageLivePlugin.onCastCreateView(container, gradientColor,winId) as ViewGroup,0)
        coverLayout =  root.findViewById(R.id.cast_play_cover)
        // Any earlier cover is cleared and the adapter view for this winId is stretched to fill
        // the cover layout.
        val view = adapter.getView(winId,null,coverLayout!!)
        coverLayout!!.removeAllViews()
        view?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        coverLayout!!.addView(view)

        // Because && binds tighter than ||, the child is hidden when (the flag is true and the
        // state is not "PLAYING"), when in picture-in-picture, or when PTZ is hidden. For example,
        // a false flag while stopped, not in PiP, with PTZ shown, leaves it visible.
        trackView!!.addWindowChanged {
            // 窗口变化时，根据播放状态、画中画和云台显示状态切换子窗口可见性
            if (it && pageLivePlugin.getPlayState() != "PLAYING" || isInPictureInPictureMode || !isPTZVisible){
                subView?.visibility = View.INVISIBLE
            }else{
                subView?.visibility = View.VISIBLE
            }
        }
    }

    fun setQua(mQua: Int) {
        trackView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: ((Int) -> Unit)) {
        trackView?.onQuaChanged = onQuaChanged

    }

    // isPip 是否画中画
    fun startTrack(
        centerX: Int,
        centerY: Int,
        xSize: Int,
        ySize: Int,
        isPip: Boolean,
        senceType : Boolean,
        adapter : CoverViewAdapter? = null,
        trackListener: TrackWindowListener? = null
    ) {
        LCMediaLogger.log(Log.INFO, TAG, "startTrack:$isPip  isTrackOpen:$isTrackOpen  senceType = $senceType")
        // The flag is stored as 1 or 0 because both setMutiWindowAutoTrackEnable calls take it as
        // an Int.
        this.senceType = if (senceType) 1 else 0
        this.trackListener = trackListener
        // 如果已经开启自动追踪，只调整轨迹大小
        if (isTrackOpen) {
            trackView?.setPipMode(isPip, true)
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
        } else {
            // If trackView is null, nothing happens and isTrackOpen stays false, so a later call
            // retries the full open.
            trackView?.let {
                isTrackOpen = true
                val view =  pageLivePlugin.openChildView(it, adapter ,object : LCChildWindowListener {

                    // Left and right slides are ignored in PiP mode; up and down slides are always
                    // forwarded.
                    override fun onSlideLastPage() {
                        if (trackView?.isPipMode() == true) {
                            return
                        }
                        pageLivePlugin.slideLastPage()
                    }

                    override fun onSlideNextPage() {
                        if (trackView?.isPipMode() == true) {
                            return
                        }
                        pageLivePlugin.slideNextPage()
                    }

                    override fun onSlideUpPage() {
                        pageLivePlugin.slideUpPage()
                    }

                    override fun onSlideDownPage() {
                        pageLivePlugin.slideDownPage()
                    }

                    override fun onDoubleTap() {
                        trackListener?.onTrackDoubleTap()
                    }

                    // In PiP mode, a tap swaps the tracked window and reports the swap; otherwise
                    // it is passed on as a plain tap.
                    override fun onSingleTapUp() {
                        if (trackView?.isPipMode() == true) {
                            pageLivePlugin.swapAutoTrack()
                            trackListener?.onSwapAutoTrack()
                        } else {
                            trackListener?.onTrackSingleTapUp()
                        }
                    }
                })
                // If no child view comes back, subView stays null and PiP mode is not applied, yet
                // tracking is still enabled below.
                if (view != null) {
                    it.addView(view as ViewGroup,1)
                    subView = view
                    it.setPipMode(isPip)
                }
                // Order: enable multi-window tracking, set the region, open tracking, then bind
                // the window.
                pageLivePlugin.setMutiWindowAutoTrackEnable(0, true, 1, this.senceType)
                pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
                pageLivePlugin.openAutoTrack()
                if (!isPip) {
                    pageLivePlugin.setChildTrackWindow()
                }else{
                    trackListener?.onSwapAutoTrack()
                }
            }
        }
    }

    /**
     * The region is logged but not applied unless tracking is open.
     */
    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "setPickRegion centerX:$centerX  centerY:$centerY  xSize:$xSize  ySize:$ySize")
        if (isTrackOpen) {
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
        }
    }


    fun isOpenTrack(): Boolean {
        return isTrackOpen
    }


    // 设置追踪窗口是否画中画
    // isPip 是否画中画
    fun setPipMode(isPip: Boolean, priorityWinId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "setPipMode:$isPip")
        // isChange is true when the view is already in the requested mode, so the swap below runs
        // only on a real change. A null trackView compares null to a Boolean and counts as a
        // change.
        val isChange = trackView?.isPipMode() == isPip
        trackView?.setPipMode(isPip)
        if (isTrackOpen && !isChange) {
            if (isPip) {
                // 画中画状态，切换轨迹窗口到主窗口
                if (!pageLivePlugin.isMainTrackWindow()) {
                    pageLivePlugin.setMainTrackWindow()
                    this.trackListener?.onSwapAutoTrack()
                }
            } else {
                // 非画中画状态，切换轨迹窗口到子窗口
                if (pageLivePlugin.isMainTrackWindow()) {
                    pageLivePlugin.setChildTrackWindow()
                    this.trackListener?.onSwapAutoTrack()
                }
            }
        }
        // The page plugin is always told the new mode, whether or not tracking is open.
        pageLivePlugin.setPipMode(isPip,priorityWinId)

    }


    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    fun onPTZControlChanged(isVisible: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "onPTZControlChanged  isVisible:$isVisible")
        // Repeated calls with the same value are ignored. Hiding records whether tracking was on
        // the main window and moves it to the child; showing moves it back only if it was
        // recorded.
        if (isPTZVisible != isVisible) {
            isPTZVisible = isVisible
            if (isVisible) {
                subView?.visibility = View.VISIBLE
                if (isMainTrack) {
                    pageLivePlugin.setMainTrackWindow()
                }
            } else {
                subView?.visibility = View.INVISIBLE
                isMainTrack = pageLivePlugin.isMainTrackWindow()
                if (isMainTrack) {
                    pageLivePlugin.setChildTrackWindow()
                }
            }
        }
    }

    fun setTrackViewVisible(isVisible: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "setTrackViewVisible:$isVisible  isMainTrack:$isMainTrack  isInPictureInPictureMode:$isInPictureInPictureMode")
        // Picture-in-picture forces the child hidden whatever the caller asks.
        val isVisible = isVisible && !isInPictureInPictureMode
        subView?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    fun setMargin(marginLeft: Int = -1,marginTop: Int = -1,marginRight: Int = -1,marginBottom: Int = -1) {
        trackView?.setMargin(marginLeft,marginTop,marginRight,marginBottom)
    }


    // 停止追踪
    fun stopTrack() {
        LCMediaLogger.log(Log.INFO, TAG, "stopTrack")
        // -1 is MATCH_PARENT, so the player gets back its full height.
        trackView?.let { it.layoutParams.height = -1 } // 重置播放器的高度
        isTrackOpen = false
        isPTZVisible = true
        isMainTrack = false
        // Disabling reuses the scene value saved by the last startTrack.
        pageLivePlugin.setMutiWindowAutoTrackEnable(0, false, 1, senceType)
        // Once subView is null, later visibility changes from the observer or listeners have no
        // effect until the next start.
        subView = null
        pageLivePlugin.closeAutoTrack()
        trackView?.removeView()
    }

    fun onDestroy() {
        // Tracking is stopped first, then the view is destroyed.
        stopTrack()
        trackView?.onDestroy()
    }

    /**
     * Every callback ignores winId. Loading, stop and failure hide the child only in PiP mode, and
     * success shows it unless in picture-in-picture or with PTZ hidden.
     */
    private val pageLivePluginObserver = object : LCLiveObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            if (trackView?.isPipMode() == true) {
                subView?.visibility = View.INVISIBLE
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            if (!isInPictureInPictureMode && isPTZVisible) {
                subView?.visibility = View.VISIBLE
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (trackView?.isPipMode() == true) {
                subView?.visibility = View.INVISIBLE
            }
        }

        override fun onPlayFailure(winId: Int, code: Int, info: String) {
            super.onPlayFailure(winId, code, info)
            if (trackView?.isPipMode() == true) {
                subView?.visibility = View.INVISIBLE
            }
        }
    }

    interface TrackWindowListener {
        fun onTrackSingleTapUp()
        fun onSwapAutoTrack() // 交换自动追踪的窗口
        fun onTrackDoubleTap()
    }

    /**
     * Property initializers and init blocks run in their written order, so pageLivePluginObserver
     * is already assigned when it is registered here.
     */
    init {
        pageLivePlugin.addObserver(pageLivePluginObserver)
    }
}
