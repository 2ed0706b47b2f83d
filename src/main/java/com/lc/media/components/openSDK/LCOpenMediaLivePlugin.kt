/*
 * Runs one main LCLivePlugin plus one extra LCLivePlugin per associated channel of the play
 * source, and lays their windows out as a single window, a two-window LCTwoCastView or a
 * three-window LCThreeCastView according to how many associated channels there are. Every plugin
 * reports through the same two observers. Gestures are filtered against the three-window point
 * view and small windows, then fanned out to the registered gesture observers. Play events are
 * mostly passed on only for the main window, and play success is reported once the main window and
 * every associated channel have succeeded. onCreateView has to run before playRtspReal, because
 * the layouts are built inside the container it creates; screen mode, fill colour, gradient and
 * listeners are cached in fields and applied again whenever a layout is rebuilt. Snapshot, record,
 * stop and render commands go to every plugin, while audio and auto-track calls go only to the
 * main one.
 */
package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayManager

/**
 * 多个LCLivePlugin 进行管理;
 */
class LCOpenMediaLivePlugin(
    private val context: Context,
    private val configFilePath: (did: String, cid: Int) -> String = { _, _ -> "" },
    private val configVideoPath: (did: String, cid: Int) -> Array<String> = { _, _ -> Array(2) { "" } }
) : ILCOpenMediaLivePlugin {
    /**
     * 第一个播放器主播放，其他为辅播放
     */
    private val groupHandle by lazy {
        // Created on first use and reused for the life of this object; initTwoCastView and
        // initThreeCastView add the main plugin to it as primary (true) and the extra plugins as
        // secondary (false).
        return@lazy PlayManager.createPlayerGroup()
    }
    // Index i holds the player for associated channel i and was built with window index i + 1.
    // openCastWindow only appends to this list, so players are reused by later plays; the list is
    // emptied only in uninitPlayWindow.
    private val otherPluginList by lazy {
        return@lazy arrayListOf<LCLivePlugin>()
    }
    // Built on first access with a null container and window index 0, so its play window exists
    // before any layout takes it. It registers the shared gesture and play observers, so its
    // events go through the same filters as the extra players.
    private val livePlugin: LCLivePlugin by lazy {
        LCLivePlugin(context).also {
            it.addWindowObserver(pageLiveWindowObserver)
            it.onCreateView(LayoutInflater.from(it.context), null, 0)
            it.addObserver(playObserver)
            it.setSupportSlide(true)
        }
    }
    // Receivers of the filtered gestures, added and removed through addWindowObserver and
    // removeWindowObserver.
    private val mulPlayWindowObservers = arrayListOf<LCOpenGestureObserver>()
    // Receivers of the play events passed on by playObserver, managed through addLiveObserver and
    // removeLiveObserver.
    private val playObservers = arrayListOf<LCOpenLiveObserver>()
    // One instance is shared by the main player and every extra player, so the winId argument is
    // the only way to tell which window a gesture came from.
    private val pageLiveWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // A swipe is dropped while the three-window point view is visible, or when it
                // starts on a window the current layout treats as small. For example, a left swipe
                // on a small picture-in-picture window never reaches onLeftSwipe.
                if ((twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE) || (twoCastView?.isSmallWindow(winId) == true))
                    return
                mulPlayWindowObservers.forEach { it.onLeftSwipe(winId) }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                // Long presses are filtered only by the point view, so they still pass on small
                // windows, unlike swipes.
                if (twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE)
                    return
                mulPlayWindowObservers.forEach { it.onLongClick(winId) }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                if (twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE)
                    return
                mulPlayWindowObservers.forEach { it.onLongUpClick(winId) }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                if ((twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE) || (twoCastView?.isSmallWindow(winId) == true))
                    return
                mulPlayWindowObservers.forEach { it.onRightSwipe(winId) }
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                if ((twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE) || (twoCastView?.isSmallWindow(winId) == true))
                    return
                mulPlayWindowObservers.forEach { it.onDownSwipe(winId) }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                if ((twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE) || (twoCastView?.isSmallWindow(winId) == true))
                    return
                mulPlayWindowObservers.forEach { it.onUpSwipe(winId) }
            }

            /**
             * A tap on a small window swaps it with the large one and is not reported as a single
             * click; a tap on a large window is reported to the gesture observers.
             */
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                if ((twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE))
                    return
                if (twoCastView?.isSmallWindow(winId) == true) {
                    twoCastView?.swap(winId)
                } else {
                    mulPlayWindowObservers.forEach { it.onSingleClick(winId) }
                }
            }

            /**
             * Only the winId goes on to the observers; the raw touch coordinates are dropped here.
             */
            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                if (twoCastView is LCThreeCastView && (twoCastView as LCThreeCastView).pointView?.visibility == View.VISIBLE)
                    return
                mulPlayWindowObservers.forEach { it.onDoubleClick(winId) }
            }

            /**
             * Zoom events skip the point-view check, so zooming is still reported while the
             * three-window point view is open.
             */
            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                mulPlayWindowObservers.forEach { it.onEZoomChanged(winId, scale) }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                mulPlayWindowObservers.forEach {
                    it.onPTZZoomEndEvent(
                        winId,
                        zoomFocusType
                    )
                }
            }
        }
    }
    // Shared by every player. Many of its handlers compare winId with livePlugin.winId, so events
    // from extra windows reach the live observers only where that check is absent.
    private val playObserver: LCLiveObserver = object : LCLiveObserver() {
        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            // Progress status is passed on only for the main window; the same filter is used for
            // stream info, stop, resolution, record, snapshot failure, network loss, stream log
            // and raw IVS events.
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onProgressStatus(winId, logMessage) }
            }
        }

        override fun onPtzAngleChanged(
            winId: Int,
            typeofRotation: Int,
            horizontalAngle: Double,
            verticalAngle: Double
        ) {
            // PTZ angle changes are passed on from every window, with no main-window filter.
            super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            playObservers.forEach {
                it.onPtzAngleChanged(
                    winId,
                    typeofRotation,
                    horizontalAngle,
                    verticalAngle
                )
            }
        }


        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach { it.onSnapPicSuccess(winId, filePath) }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onStreamInfo(winId, code, info) }
            }
        }

        override fun onNetStatus(winId: Int, context: String?, status: Int) {
            super.onNetStatus(winId, context, status)
            playObservers.forEach { it.onNetStatus(winId, context, status) }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach { it.onIVSInfo(winId, ivsDirection) }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach { it.onDevPasRetrievalStart(winId) }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            playObservers.forEach { it.onDataAnalysis(winId, data) }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach { it.onDevPasRetrieval(winId, password, username) }
        }

        // In picture-in-picture mode, a window that reports success while it is small has
        // private-data rendering switched off. The check sits inside the loop over the extra
        // players, so with no extra players nothing is switched off here.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            for (plugin in otherPluginList) {
                if (twoCastView != null && twoCastView!!.isPipMode && twoCastView!!.isSmallWindow(
                        winId
                    )
                ) {
                    if (livePlugin.winId == winId)
                        livePlugin.setRenderPrivateData(false)
                    else if (plugin.winId == winId) plugin.setRenderPrivateData(false)
                }
            }
            LCMediaLogger.log(
                Log.INFO,
                "LCOpenMediaLivePlugin",
                "onPlaySuccess updatePlayStatus winId:" + winId + "  successCount:" + successCount + " otherPluginList.size:" + otherPluginList.size + " "
            )
            // The pre-increment counts this success before the comparison. With two associated
            // channels, the third success (main + 2) fires onPlaySuccess exactly once, reported
            // under the main winId. Later successes do not match again until onPlayLoading resets
            // the count.
            if (++successCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach { it.onPlaySuccess(livePlugin.winId) }
            }
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // A loading event from any window resets the count, so after the last loading event
            // every window has to succeed again before success is reported.
            successCount = 0
            if (livePlugin.winId == winId) {
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            LCMediaLogger.log(
                Log.INFO,
                "onPlayStop",
                "updatePlayStatus winId:" + winId
            )
            if (winId == livePlugin.winId) {
                playObservers.forEach { it.onPlayStop(winId) }
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach { it.onReceiveData(winId, len) }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach { it.onSoundChanged(winId, isAudioOpen) }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onRecordStart(winId)
                }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onSnapPicFail(winId)
                }
        }

        override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
            super.onPlayFailure(winId, code, type, info)
            // A failure in any window stops the main player and every extra player without
            // waiting. The failure is then reported under the main winId, and the info string is
            // not passed on.
            livePlugin.playStopAsync(false, false)
            otherPluginList.forEach { it.playStopAsync(false, false) }
            playObservers.forEach { it.onPlayFailure(livePlugin.winId, code, type) }
        }

        override fun onAssistFrameInfo(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, dataType, frameInfo)
            // dataType is not passed on; observers receive only the winId and the frame.
            playObservers.forEach { it.onAssistFrameInfo(winId, frameInfo) }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logMessage)
                }
        }

        override fun onIVSRawInfo(
            winId: Int,
            pBuf: String?,
            lType: Long,
            lLen: Long,
            lReallen: Long
        ) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == livePlugin.winId)
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
        }

    }

    /**
     * 拼视图容器
     */
    private var windowGroup: ViewGroup? = null
    // Overlay container from onCreateView; setAdapter puts the main window's cover view into it.
    private var playCover: ViewGroup? = null

    // The current two- or three-window layout, or null in single-window mode. Most layout calls
    // below do nothing while it is null.
    private var twoCastView: BaseMultiCastLayout? = null

    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    private var gradientColor: Int? = null
    // The value is always stored. It is applied at once only when a three-window layout exists and
    // the value is non-null; initThreeCastView applies the stored value when it builds a new
    // layout.
    override var pointChanged: ((Int, Float, Float) -> Unit)? = null
        set(value) {
            field = value
            (twoCastView as? LCThreeCastView)?.onPointChanged(value ?: return)
        }
    // Cached by setScreenMode so a rebuilt or reused layout gets the same mode again.
    private var screenType: Int? = null
    private var fillColor: Int? = null

    // 已成功播放的窗口数，主窗口与关联通道全部成功后才回调 onPlaySuccess
    private var successCount = 0
    // These three listeners are cached so each newly built cast layout can be wired to them.
    private var onQuaChanged: ((Int) -> Unit) = {}
    private var onSwapChanged: ((List<Int>, List<Int>) -> Unit) = { _, _ -> }
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ -> }
    override fun getScreenMode(): Int {
        // With no multi-window layout the mode reads as 3.
        return twoCastView?.screenMode ?: 3
    }

    override fun setScreenMode(mode: Int) {
        twoCastView?.screenMode = mode
        screenType = mode
    }

    override fun setWatchPoint(isOpen: Boolean) {
        // Only a three-window layout has a point view, so other layouts ignore the call. Opening
        // it also resets electronic zoom on every window, while closing it leaves zoom unchanged.
        val twoCastViews: LCThreeCastView = twoCastView as? LCThreeCastView ?: return
        twoCastViews.openPointView(isOpen)
        if (!isOpen)
            return
        livePlugin.recoverEZoom()
        otherPluginList.forEach { it.recoverEZoom() }
    }

    override fun onCreateView(container: ViewGroup, gradientColor: Int?) {
        // The layout is inflated straight into container. Any old content of the previous
        // windowGroup is cleared before the reference is replaced, and initCastView then attaches
        // the main window alone.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.open_media_live_layout, container, true)
        windowGroup?.removeAllViews()
        windowGroup = contentView.findViewById(R.id.page_play_layout)
        playCover = contentView.findViewById<ViewGroup>(R.id.cover_layout)
        this.gradientColor = gradientColor
        initCastView()
    }

    override fun setMainWindow(cid: Int) {
        // Only the two-window layout has a priority window. The channel id is mapped to a winId
        // through getPriorityWinId, so an unknown cid picks the main window.
        val twoCastViews: LCTwoCastView = twoCastView as? LCTwoCastView ?: return
        twoCastViews.setPriorityWinId(getPriorityWinId(cid))
    }

    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        // The adapter is kept so extra players created later by openCastWindow get it too, and it
        // is applied to every existing player now.
        this.coverViewAdapter = coverViewAdapter
        livePlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach { it.setAdapter(coverViewAdapter) }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.run {
            // The adapter must be a CoverViewAdapter, or this cast throws. One cover view is built
            // for the main winId and replaces anything already in the overlay; before
            // onCreateView, playCover is null and nothing happens.
            val childView = (coverViewAdapter as CoverViewAdapter).getView(livePlugin.winId, null, this)
            this.removeAllViews()
            addView(
                childView?.also {
                    it.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                })
        }
    }

    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        // The listener is stored and attached when a two- or three-window layout is built. One
        // given while a layout exists also goes straight to the current layout.
        this.onSwapChanged = onSwapChanged
        // Passed to the current layout only if one exists; the stored value is wired into each
        // layout built later.
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    override fun setQuadrant(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    override fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
        // Stored for later layouts and set on the current one if there is one.
        twoCastView?.onQuaChanged = onQuaChanged
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        // Same pattern as setSwapChangedListener: the listener is stored and also added to the
        // current layout if there is one.
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    private fun getPriorityWinId(cid: Int): Int {
        // Starts from the main window and takes the winId of any extra player whose source has
        // this cid. If two match, the last one wins, and an unknown cid keeps the main winId; for
        // example, a cid held by otherPluginList[1] returns that player's winId.
        var winId = livePlugin.winId
        otherPluginList.forEach {
            if (it.playSource?.getCid() == cid) {
                winId = it.winId
            }
        }
        return winId

    }


    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Cover layouts are hidden in picture-in-picture mode and shown again when it ends, on
        // every window, before the layout is told.
        livePlugin.playWindow?.coverLayout?.visibility =
            if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        otherPluginList.forEach { otherPlugin ->
            otherPlugin.playWindow?.coverLayout?.visibility =
                if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        }
        twoCastView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    /**
     * 三目接入，方案调整，已弃用
     *
     */
    @Deprecated("三目接入，方案调整，已弃用")
    private fun closeCastWindow() {
        twoCastView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.forEachIndexed { _, plugin ->
            plugin.delFromPlayGroup()
            plugin.playStop(false, false)
            plugin.clearAdapter()
            plugin.playSource = null
        }
        livePlugin.delFromPlayGroup()
        twoCastView?.removeView()
    }

    override fun playRtspReal(openLiveSource: LCOpenLiveSource?) {
        // A null argument replays the main player's current source. When there are associated
        // channels, the extra windows and layout are set up first; otherwise the view falls back
        // to a single window. The main stream is started last in both cases.
        val playSource = openLiveSource ?: livePlugin.playSource as? LCOpenLiveSource
        if (playSource != null) {
            val associcatChannels = playSource.getAssocicatChannels()
            if (associcatChannels.isNotEmpty()) {
                openCastWindow(associcatChannels)
            } else {
                initCastView()
            }
        }
        livePlugin.playDeviceRTStream(playSource)
    }

    override fun stopRtspReal(isKeepLastFrame: Boolean) {
        // Extra players are stopped before the main one, each keeping or clearing its last frame
        // as asked.
        otherPluginList.forEach { it.playStop(isKeepLastFrame) }
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        otherPluginList.forEach { it.renderVideo(bEnable) }
        livePlugin.renderVideo(bEnable)
    }

    private fun getAssocicatChannelsCount(): Int {
        // Zero when there is no source or it is not an LCOpenLiveSource, so onPlaySuccess then
        // waits only for the main window.
        return (livePlugin.playSource as? LCOpenLiveSource)?.getAssocicatChannels()?.size ?: 0
    }

    internal fun slidePageAnimation(nextPage: Boolean) {
        // The main window starts one full width to the right for the next page, or one width to
        // the left otherwise, and slides back to 0 over 150 ms. For example, a width of 1080 moves
        // from x = 1080 to 0; with no root view the animation is null.
        val animationWidth: Float? =
            if (nextPage) livePlugin.playWindow?.rootView?.width?.toFloat()
            else (-(livePlugin.playWindow?.rootView?.width ?: 0)).toFloat()
        val animation = animationWidth?.let { TranslateAnimation(it, 0f, 0f, 0f) }
        animation?.duration = 150
        livePlugin.playWindow?.rootView?.startAnimation(animation)
    }

    internal fun slideLastPage() {
        // These internal slide calls report window 0 straight to the gesture observers and skip
        // the point-view and small-window filters.
        mulPlayWindowObservers.forEach { it.onLeftSwipe(0) }
    }

    internal fun slideNextPage() {
        mulPlayWindowObservers.forEach { it.onRightSwipe(0) }
    }

    internal fun slideUpPage() {
        mulPlayWindowObservers.forEach { it.onUpSwipe(0) }
    }

    internal fun slideDownPage() {
        mulPlayWindowObservers.forEach { it.onDownSwipe(0) }
    }

    override fun getPlaySource(): LCOpenLiveSource? = livePlugin.playSource as? LCOpenLiveSource

    /**
     * 初始化播放容器
     */
    private fun initCastView() {
        // Extra players lose their source and group membership, and the main player leaves the
        // group, so in single-window mode no player stays grouped.
        otherPluginList.forEach {
            //清除其他剩余的播放器
            it.playSource = null
            it.delFromPlayGroup()
        }
        livePlugin.delFromPlayGroup()
        val ret = livePlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        // If there is no multi-window layout and the main window is already inside windowGroup,
        // the view is already single-window and nothing is rebuilt.
        if (twoCastView == null && ret) return
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "initCastView isVisible:" + livePlugin.playWindow?.rootView?.let { it.visibility == View.VISIBLE } + "  width:" + livePlugin.playWindow?.rootView?.width + " height:" + livePlugin.playWindow?.rootView?.height
        )
        // The root is made visible again, since a previous layout may have hidden it, and then
        // added to fill the container.
        livePlugin.playWindow?.rootView?.visibility = View.VISIBLE
        windowGroup?.addView(
            livePlugin.playWindow?.rootView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * 双目接入方案
     */
    private fun initTwoCastView(otherPlugin: LCLivePlugin) {
        // Only the first extra player is kept. Players from a previous three-window session lose
        // their source and group so they stop taking part.
        otherPluginList.forEachIndexed { index, plugin ->
            //清除其他剩余的播放器
            if (index > 0) {
                plugin.playSource = null
                plugin.delFromPlayGroup()
            }
        }
        livePlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        // An existing two-window layout is reused: only the cached screen mode is applied again
        // and the windows are laid out once more.
        if (twoCastView is LCTwoCastView) {
            screenType?.let {
                twoCastView?.screenMode = it
            }
            (twoCastView as LCTwoCastView).onWindowLayout()
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView =
            LayoutInflater.from(context).inflate(
                R.layout.play_page_two_window_layout,
                windowGroup,
                true
            ).findViewById<LCTwoCastView>(R.id.two_cast_view).also {
                gradientColor?.let { color -> it.setGradientDrawableColor(color) }
                // The main window goes in at position 0 and the other at 1, which fixes their
                // initial places in the layout.
                it.addView(livePlugin.playWindow!!, 0)
                it.addView(otherPlugin.playWindow!!, 1)
                it.addWindowChanged(onWindowChanged)
                it.onQuaChanged = onQuaChanged
                it.addSwapChanged(onSwapChanged)
                screenType?.let { screenMode -> it.screenMode = screenMode }
                fillColor?.let { fillColor -> it.setFillViewColor(fillColor) }
                // Double clicks inside this layout reach the gesture observers directly, without
                // the point-view check.
                it.onDoubleClick = { winId, _, _ ->
                    mulPlayWindowObservers.forEach { observer -> observer.onDoubleClick(winId) }
                }
                // After a swap, each window that is now small renders private data only if its
                // source's getTargetDetectFrame() is true, and each large window stops rendering
                // it.
                it.addSwapChanged { small: List<Int>, _: List<Int> ->
                    val livePlayer = livePlugin
                    val isSmallWindow = small.contains(livePlayer.winId)
                    val source = livePlayer.playSource as? LCOpenLiveSource
                    source?.let { livePlayer.setRenderPrivateData(if (isSmallWindow) it.getTargetDetectFrame() else false) }
                    otherPluginList.forEach { otherPlayer ->
                        val isSmallWindow = small.contains(otherPlayer.winId)
                        val source = otherPlayer.playSource as? LCOpenLiveSource
                        source?.let { otherPlayer.setRenderPrivateData(if (isSmallWindow) it.getTargetDetectFrame() else false) }
                    }
                }
                // On a window change, a window listed as small while isSmallWindow is true has
                // private-data rendering off; every other window uses its source's
                // getTargetDetectFrame() value.
                it.addWindowChanged { small: List<Int>, _: List<Int>, isSmallWindow: Boolean ->
                    val livePlayer = livePlugin
                    val isSmall = small.contains(livePlayer.winId) && isSmallWindow
                    val source = livePlayer.playSource as? LCOpenLiveSource
                    source?.let { livePlayer.setRenderPrivateData(if (isSmall) false else it.getTargetDetectFrame()) }
                    otherPluginList.forEach { otherPlayer ->
                        val isSmall = small.contains(otherPlayer.winId) && isSmallWindow
                        val source = otherPlayer.playSource as? LCOpenLiveSource
                        source?.let { otherPlayer.setRenderPrivateData(if (isSmall) false else it.getTargetDetectFrame()) }
                    }
                }
            }
    }

    /**
     * 三目接入方案
     */
    private fun initThreeCastView(twoPlugin: LCLivePlugin, threePlugin: LCLivePlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        // An existing three-window layout is reused with only the screen mode applied again and a
        // relayout; players and group membership stay as they were.
        if (twoCastView is LCThreeCastView) {
            (twoCastView as? LCThreeCastView)?.let {
                screenType?.let { type -> twoCastView?.screenMode = type }
                it.onWindowLayout()
            }
            return
        }
        // The main player joins the group as primary before the two extra ones, matching the order
        // used for the two-window layout.
        livePlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        val view = LayoutInflater.from(context).inflate(
            R.layout.play_page_three_window_layout,
            windowGroup,
            true
        )
        // The point view comes from the same inflated layout and is given to the cast view; the
        // gesture handlers check its visibility.
        val pointView = view.findViewById<LCPointToPointView>(R.id.ptp_view)
        twoCastView =
            view.findViewById<LCThreeCastView>(R.id.three_cast_view).let { threeCastView ->
                gradientColor?.let { threeCastView.setGradientDrawableColor(it) }
                threeCastView.pointView = pointView
                threeCastView.addView(livePlugin.playWindow!!)
                threeCastView.addView(twoPlugin.playWindow!!)
                threeCastView.addView(threePlugin.playWindow!!)
                // Called only after all three windows have been added, so the layout sees the full
                // set.
                threeCastView.rectifyWindow()
                threeCastView.addWindowChanged(onWindowChanged)
                threeCastView.onQuaChanged = onQuaChanged
                threeCastView.addSwapChanged(onSwapChanged)
                pointChanged?.let { threeCastView.onPointChanged(it) }
                screenType?.let { threeCastView.screenMode = it }
                fillColor?.let { threeCastView.setFillViewColor(it) }
                return@let threeCastView
            }
    }

    /**
     * 开启二目3目容器
     */
    private fun openCastWindow(channels: ArrayList<LCOpenLiveSource>) {
        // Does nothing before onCreateView, because windowGroup is null until then; the container
        // height is forced to MATCH_PARENT for the multi-window layouts.
        windowGroup?.also { container ->
            container.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            channels.forEachIndexed { index, source ->
                if (otherPluginList.size <= index) {
                    otherPluginList.add(LCLivePlugin(container.context).also {
                        // Window index is index + 1 because 0 belongs to the main player.
                        it.onCreateView(LayoutInflater.from(container.context), container, index + 1)
                        it.addWindowObserver(pageLiveWindowObserver)
                        it.addObserver(playObserver)
                        it.setSupportSlide(true)
                        coverViewAdapter?.let { coverAdapter -> it.setAdapter(coverAdapter) }
                        it.setExIntelConsumed(isExIntelConsumed)
                        it.playDeviceRTStream(source)
                        // For a new player, streaming starts before private-data rendering is set;
                        // a reused player gets both flags before its stream starts.
                        it.setRenderPrivateData(isRenderPrivateDataEnabled)
                    })
                } else {
                    val plugin = otherPluginList[index]
                    plugin.setExIntelConsumed(isExIntelConsumed)
                    plugin.setRenderPrivateData(isRenderPrivateDataEnabled)
                    plugin.playDeviceRTStream(source)
                }
            }
            // The layout follows the channel count: none gives single window, one gives two
            // windows and two gives three. With any larger count no branch runs, so the streams
            // start but the layout stays as it was.
            when (channels.size) {
                0 -> {
                    initCastView()
                }
                1 -> {
                    initTwoCastView(otherPluginList[0])
                }
                2 -> {
                    initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            }
        }
    }

    override fun getPlayState(): String = livePlugin.getPlayState()

    override fun getEZoomScale(cid: Int): Float {
        // The cid picks a window through getPriorityWinId. If the winId matches no extra player,
        // the scale reads as 1f, meaning no zoom.
        val winId = getPriorityWinId(cid)
        if (winId == livePlugin.winId) {
            return livePlugin.getEZoomScale()
        }
        val plugin = otherPluginList.firstOrNull { it.winId == winId }
        return plugin?.getEZoomScale() ?: 1f
    }

    override fun recoverEZoom(cid: Int) {
        val winId = getPriorityWinId(cid)
        if (livePlugin.winId == winId) {
            livePlugin.recoverEZoom()
            return
        }
        // An unmatched winId resets nothing.
        otherPluginList.find { it.winId == winId }?.recoverEZoom()
    }

    override fun recoverEZooms() {
        livePlugin.recoverEZoom()
        otherPluginList.forEach { it.recoverEZoom() }
    }

    override fun supportGestureZoom(cid: Int, support: Boolean) {
        val winId = getPriorityWinId(cid)
        if (livePlugin.winId == winId) {
            livePlugin.setOpenPTZ(support)
            return
        }
        // An unmatched winId changes nothing; a matched one enables or disables PTZ gestures on
        // that window only.
        otherPluginList.find { it.winId == winId }?.setOpenPTZ(support)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.supportWindowSwap = support
    }

    override fun isRecording() = livePlugin.isRecording()

    override fun snapShot(isCallback: Boolean): Boolean {
        // Extra windows are shot first and their results are ignored. The return value comes from
        // the main window only, and is false when it has no source.
        otherPluginList.forEach {
            val source = it.playSource
            source?.let { plugin -> it.snapPic(configFilePath(plugin.getDid(), plugin.getCid()), isCallback) }
        }
        val source = livePlugin.playSource
        if (source != null)
            return livePlugin.snapPic(configFilePath(source.getDid(), source.getCid()), isCallback)
        return false
    }

    override fun startRecord() {
        otherPluginList.forEach {
            val source = it.playSource
            if (source != null) {
                // The callback must return at least two entries; the first and second become the
                // two arguments of startRecord. The default callback gives two empty strings.
                val videoPathAndFileName = configVideoPath(source.getDid(), source.getCid())
                it.startRecord(videoPathAndFileName[0], videoPathAndFileName[1])
            }
        }
        val source = livePlugin.playSource
        if (source != null) {
            val videoPathAndFileName = configVideoPath(source.getDid(), source.getCid())
            livePlugin.startRecord(videoPathAndFileName[0], videoPathAndFileName[1])
        }
    }

    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        livePlugin.stopRecord()
    }

    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(isEnable)
        }
        // Every extra player gets the setting, but only the main player's result is returned.
        return livePlugin.setEnableHWDecode(isEnable)
    }

    // Audio is played and stopped on the main window only.
    override fun playAudio(isCallback: Boolean) = livePlugin.playAudio(isCallback)

    override fun continuePlay() {
        otherPluginList.forEach {
            it.continuePlay()
        }
        livePlugin.continuePlay()
    }

    override fun stopAudio(isCallback: Boolean) = livePlugin.stopAudio(isCallback)

    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        mulPlayWindowObservers.add(observer)
    }

    override fun removeWindowObserver(observer: LCOpenGestureObserver) {
        mulPlayWindowObservers.remove(observer)
    }

    override fun addLiveObserver(observer: LCOpenLiveObserver) {
        playObservers.add(observer)
    }

    override fun removeLiveObserver(observer: LCOpenLiveObserver) {
        playObservers.remove(observer)
    }

    override fun showLittleScreen(isShow: Boolean, isAnimator: Boolean) {
        // Each small window of the layout is shown or hidden, and the fill view is dismissed in
        // both cases.
        twoCastView?.smallWindows
            ?.forEach { it.displayPlayWindow(isShow, isAnimator) }
        twoCastView?.dismissFillView()
    }

    override fun expandWindow(cid: Int, isExpand: Boolean) {
        val winId = getPriorityWinId(cid)
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // With no multi-window layout every event counts as intercepted.
        return twoCastView?.isIntercepted(event) ?: true
    }

    // Cached so extra players created later in openCastWindow get the same value.
    private var isExIntelConsumed: Boolean = false
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        livePlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    // Auto-track calls from here to openChildView act only on the main player.
    internal fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    internal fun isMainTrackWindow() = livePlugin.isMainTrackWindow()

    override fun getCurrentStreamMode(): String {
        val livePlayer = livePlugin.playSource
        // Empty when the main player has no source or the presenter returns null.
        return if (livePlayer != null) {
            livePlugin.presenter.getPlayLinkType(livePlayer.getDid(), livePlayer.getPid())
                ?: ""
        } else ""
    }

    internal fun setMutiWindowAutoTrackEnable(winId: Int, isEnable: Boolean, trackType: Int, senceType: Int) {
        livePlugin.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    internal fun setPickRegion(centerX: Int, centerY: Int, xSize: Int, ySize: Int) {
        livePlugin.setPickRegion(centerX, centerY, xSize, ySize)
    }

    internal fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    internal fun setChildTrackWindow() {
        livePlugin.setChildTrackWindow()
    }

    internal fun setMainTrackWindow() {
        livePlugin.setMainTrackWindow()
    }

    internal fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    // Applied to every extra player when openCastWindow creates or reuses it.
    private var isRenderPrivateDataEnabled = false
    internal fun openChildView(container: ViewGroup, adapter: CoverViewAdapter?, childWindowListener: LCChildWindowListener?): View? {
        return livePlugin.openChildView(container, adapter, childWindowListener)
    }

    override fun uninitPlayWindow() {
        // Destroys the layout and every player, then drops all observers. The list is cleared, so
        // a later openCastWindow has to build new extra players.
        twoCastView?.onDestroy()
        otherPluginList.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        livePlugin.onDestroy()
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }

    companion object {
        /**
         * Log tag for initCastView and the layout builders.
         */
        private const val TAG = "LCOpenMediaLivePlugin-------------"
    }
}
