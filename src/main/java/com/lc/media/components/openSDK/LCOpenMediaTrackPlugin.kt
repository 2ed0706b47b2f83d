/*
 * Drives an auto-tracking child window layered over a live player view. onCreateView must run
 * first: it inflates the track layout, hands the track view to the live plugin, installs a cover
 * from the adapter and registers a window-change callback, and until then every trackView call
 * does nothing. startTrack asks the live plugin for a child view, inserts it into the track view
 * and enables auto tracking with a pick region. Whether that child view (subView) is shown depends
 * on the observer set in init, the window-change callback, picture-in-picture state and the PTZ
 * flag. stopTrack resets the flags, disables auto tracking and drops subView.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCTrackView

/**
 * @description 轨道通道
 */
class LCOpenMediaTrackPlugin(val context: Context,
                             val pageLivePlugin: LCOpenMediaLivePlugin) {

    companion object {
        private const val TAG = "LCTrackLivePlugin"
    }

    /**
     * Set by onCreateView; while it is null every trackView?.call is skipped, so startTrack opens
     * nothing before the layout exists.
     */
    private var trackView: LCTrackView? = null
    private var coverLayout: ViewGroup? = null

    /**
     * True from the first startTrack until stopTrack; it decides whether startTrack opens a new
     * child view or only switches mode, and it gates setPickRegion and the window swaps in
     * setPipMode.
     */
    private var isTrackOpen = false
    /**
     * Changed only by onPictureInPictureModeChanged; every path that would make subView visible
     * checks it first.
     */
    private var isInPictureInPictureMode = false
    /**
     * Starts true and stopTrack sets it back to true; while false, the play-success and
     * window-change paths keep subView invisible.
     */
    private var isPTZVisible = true
    /**
     * Recorded when PTZ is hidden: whether the track window was the main one, so it can be made
     * main again when PTZ is shown.
     */
    private var isMainTrack = false
    /**
     * Child window returned by openChildView; null before a successful startTrack and after
     * stopTrack.
     */
    private var subView: ViewGroup? = null
    /**
     * Holds 1 or 0 from startTrack's Boolean so that stopTrack disables auto tracking with the
     * same scene value it was enabled with.
     */
    private var senceType = 0

    init {
        // Shows the child window when playback succeeds, unless in picture-in-picture or with PTZ
        // hidden, and hides it on failure, stop or loading only while the track view is in pip
        // mode.
        pageLivePlugin.addLiveObserver(object :LCOpenLiveObserver(){
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                if (!isInPictureInPictureMode&&isPTZVisible)
                    subView?.visibility = View.VISIBLE
            }

            override fun onPlayFailure(winId: Int, code: String, type: Int) {
                super.onPlayFailure(winId, code, type)
                if (trackView?.isPipMode() == true)
                    subView?.visibility = View.INVISIBLE
            }

            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                if (trackView?.isPipMode() == true)
                    subView?.visibility = View.INVISIBLE
            }

            override fun onPlayLoading(winId: Int) {
                super.onPlayLoading(winId)
                if (trackView?.isPipMode() == true)
                    subView?.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * 创建轨道图层
     */
    fun onCreateView(container: ViewGroup?, adapter: CoverViewAdapter, gradientColor: Int? = null) {
        // With attachToRoot true and a non-null container, inflate returns the container itself,
        // so the ids below are looked up inside it; with a null container the inflated layout is
        // returned.
        val root = LayoutInflater.from(context).inflate(R.layout.play_track_window_layout, container, true) as ViewGroup
        trackView = root.findViewById(R.id.cast_play_layout)
        // 可选指定颜色值
        if (gradientColor != null) {
            trackView!!.setGradientDrawableColor(gradientColor)
        }
        // The live view goes into the track layer, where startTrack adds the child window beside it.
        pageLivePlugin.onCreateView(trackView!!, gradientColor)
        val fl = root.findViewById<ViewGroup>(R.id.cast_play_cover)!!
        // Only adapter position 0 is used, and the cover frame is emptied first so repeated calls
        // do not stack covers.
        val view = adapter.getView(0, null, fl)
        fl.removeAllViews()
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view?.layoutParams = params
        fl.addView(view)
        coverLayout = fl

        // The condition reads (playState && not PLAYING) || pip || PTZ hidden. For example,
        // playState true while the player is loading hides subView, and playState false with no
        // pip and PTZ visible shows it.
        trackView!!.addWindowChanged { playState ->
            if (playState && pageLivePlugin.getPlayState() != "PLAYING" || isInPictureInPictureMode || !isPTZVisible) {
                subView?.visibility = View.INVISIBLE
                return@addWindowChanged
            }
            subView?.visibility = View.VISIBLE
        }
    }

    /**
     * 设置清晰度
     */
    fun setQua(mQua:Int){
        trackView?.setQua(mQua)
    }

    /**
     * 清晰度切换的回调
     */
    fun onQuaChanged(onQuaChanged:(Int)->(Unit)){
        // The callback is stored on trackView, so it is dropped if this runs before onCreateView.
        trackView?.onQuaChanged = onQuaChanged
    }

    /**
     * 开启轨道
     * @param xSize View的Width的宽度
     * @param ySize View的height的高度
     */
    fun startTrack(
        centerX: Int, centerY: Int, xSize: Int, ySize: Int, isPip: Boolean,
        senceType:Boolean, adapter: CoverViewAdapter? = null, trackListener: TrackWindowListener? = null
    ) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "startTrack:" + isPip + "  isTrackOpen:" + isTrackOpen + "  senceType = "+senceType
        )
        // Stored so that stopTrack passes the same value when it disables auto tracking.
        this.senceType = if (senceType) 1 else 0

        // If the track is already open, only the pip mode changes, and leaving pip makes the track
        // the child window again.
        if (isTrackOpen) {
            trackView?.setPipMode(isPip, true)
            if (!isPip) {
                pageLivePlugin.setChildTrackWindow()
            }
        } else {
            // isTrackOpen is set before openChildView, so it stays true even if no child view
            // comes back.
            trackView?.let { view ->
                isTrackOpen = true
                pageLivePlugin.openChildView(view, adapter, object : LCChildWindowListener {
                    override fun onSlideLastPage() {
                        // In pip mode horizontal slides are ignored, but vertical slides are
                        // always forwarded.
                        if (trackView?.isPipMode() == true) return
                        pageLivePlugin.slideLastPage()
                    }

                    override fun onSlideNextPage() {
                        if (trackView?.isPipMode() == true) return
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

                    override fun onSingleTapUp() {
                        // In pip mode a single tap swaps the auto-track windows; otherwise it is
                        // reported as a plain tap.
                        if (trackView?.isPipMode() == true) {
                            pageLivePlugin.swapAutoTrack()
                            trackListener?.onSwapAutoTrack()
                        } else {
                            trackListener?.onTrackSingleTapUp()
                        }
                    }

                }).apply {
                    // openChildView may return null; then nothing is inserted and subView stays
                    // null, but auto tracking below is still enabled. Index 1 puts the child
                    // directly after the track view's first child.
                    if (this != null){
                        view.addView(this as ViewGroup,1)
                        subView = this
                        view.setPipMode(isPip)
                    }
                }
                // Order: enable multi-window tracking, set the pick region, open tracking, then
                // choose the child window when not in pip.
                pageLivePlugin.setMutiWindowAutoTrackEnable(0, true, 1, this.senceType)
                pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
                pageLivePlugin.openAutoTrack()
                if (!isPip) {
                    pageLivePlugin.setChildTrackWindow()
                }
            }
        }
    }

    /**
     * 设置移动位置
     */
    fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setPickRegion centerX:" + centerX + "  centerY:" + centerY + "  xSize:" + xSize + "  ySize:" + ySize
        )
        // The region is forwarded only while the track is open; otherwise the call is just logged.
        var plugin:LCOpenMediaTrackPlugin? = this
        plugin = plugin.takeIf { isTrackOpen }
        plugin?.let {
            pageLivePlugin.setPickRegion(centerX, centerY, xSize, ySize)
        }
    }

    /**
     * 当前是否开启轨道
     */
    fun isOpenTrack(): Boolean {
        return isTrackOpen
    }

    /**
     * 切换轨道模式
     */
    fun setPipMode(isPip: Boolean,priorityWinId: Int) {
        LCMediaLogger.log(Log.INFO, TAG, "setPipMode:" + isPip)
        // Compared before the change, so windows are swapped only on a real transition, for
        // example false to true, and not on a repeated call.
        val isPipModeSame = trackView?.isPipMode() == isPip
        trackView?.setPipMode(isPip)
        if (isTrackOpen && !isPipModeSame) {
            if (isPip) {
                (this.takeIf { !pageLivePlugin.isMainTrackWindow() }) ?: return
                pageLivePlugin.setMainTrackWindow()
            } else {
                (this.takeIf { pageLivePlugin.isMainTrackWindow() }) ?: return
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    /**
     * 画中画监听回调
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Only stores the flag; subView visibility follows on the next play or window event, or on
        // the next setTrackViewVisible or PTZ change.
        this.isInPictureInPictureMode = isInPictureInPictureMode
    }

    /**
     * PTZ是否显示
     */
    fun onPTZControlChanged(isVisible: Boolean) {
        LCMediaLogger.log(Log.INFO, TAG, "onPTZControlChanged  isVisible:" + isVisible)
        // A repeated value is ignored, so a second hide cannot overwrite the saved isMainTrack.
        if (isPTZVisible == isVisible) {
            return
        }
        isPTZVisible = isVisible
        (this.takeIf { isVisible })?.let {
            if (!isInPictureInPictureMode)
                subView?.visibility = View.VISIBLE
            // 切换到主窗口
            if (isMainTrack) {
                pageLivePlugin.setMainTrackWindow()
            }
        } ?: let {
            subView?.visibility = View.INVISIBLE
            isMainTrack = pageLivePlugin.isMainTrackWindow()
            // 切换到子窗口
            if (isMainTrack) {
                pageLivePlugin.setChildTrackWindow()
            }
        }
    }

    /**
     * 设置轨道子窗口是否显示
     */
    fun setTrackViewVisible(isVisible: Boolean) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "setTrackViewVisible:" + isVisible + "  isMainTrack:" + isMainTrack + "  isInPictureInPictureMode:" + isInPictureInPictureMode
        )
        // Picture-in-picture overrides the requested value, so subView stays invisible while it is
        // active.
        val visable = if (isInPictureInPictureMode) false else isVisible
        subView?.visibility = if (visable) View.VISIBLE else View.INVISIBLE
    }

    fun stopTrack() {
        LCMediaLogger.log(Log.INFO, TAG, "stopTrack")
        // Puts the track view's height back to MATCH_PARENT in its existing layout params.
        trackView?.apply {
            val params = layoutParams
            params.height =  ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Restores the initial flags; isInPictureInPictureMode is kept because it follows the
        // activity.
        isTrackOpen = false
        isPTZVisible = true
        isMainTrack = false
        pageLivePlugin.setMutiWindowAutoTrackEnable(0, false, 1, senceType)
        subView = null
        pageLivePlugin.closeAutoTrack()
        trackView?.removeView()
    }

    fun onDestroy() {
        stopTrack()
    }

    /**
     * Receives gestures from the child window opened in startTrack: a double tap, a single tap
     * outside pip, and the swap a tap triggers in pip.
     */
    interface TrackWindowListener {
        /**
         * 轨道双击
         */
        fun onTrackDoubleTap()

        /**
         * 轨道点击
         */
        fun onTrackSingleTapUp()

        /**
         * 轨道切换
         */
        fun onSwapAutoTrack()
    }

}
