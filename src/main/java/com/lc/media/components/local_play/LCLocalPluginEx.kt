/*
 * Plays a local source in a main player plus one extra player for each of its associcatChannels,
 * and presents them to callers as a single player. comPlugin plays the source itself;
 * openCastWindow fills otherPluginList, and initCastView, initTwoCastView or initThreeCastView
 * places the windows in windowGroup according to how many channels there are. Every player reports
 * to the shared playObserver and pageLiveWindowObserver, which forward events to registered
 * listeners: most play events only for maxCid, while success and finish are reported once all
 * players have reached them. Control calls such as pause, seek, stop and zoom are sent to every
 * player. onCreateView must run before playLocalFile, because windowGroup and playCover come from
 * its layout and window placement is skipped while they are null.
 */
package com.lc.media.components.local_play

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.lc.media.components.R
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger

/**
 *  当[LCLocalPlugin]播放的LCLocalSource带有associcatChannels时，播放associcatChannels中的视频流
 */
class LCLocalPluginEx(
    val context: Context, private val replaceCoverPath: ((String, Int) -> String) = { s: String, _: Int ->
        s
    }
) : ILCLocalPluginEx {


    companion object {
        private const val TAG = "LCLocalPluginEx--------"
    }

    // Multi-window layout built by initTwoCastView or initThreeCastView. initCastView sets it to
    // null when only the main window is shown, and most methods act on it through ?. and return a
    // default while it is null.
    internal var twoCastView: BaseMultiCastLayout? = null
    // Taken from onCreateView and applied to each multi-window layout when it is built.
    private var gradientColor: Int? = null
    // Container from the inflated layout. It holds either the main window's root view or a
    // multi-window layout.
    private var windowGroup: ViewGroup? = null
    // Last mode given to setScreenMode. It is reapplied when a three-window layout is built or the
    // existing windows are reused; null keeps the layout's own mode.
    private var screenType: Int? = null
    // Host for the cover view that setAdapter builds.
    private var playCover: ViewGroup? = null
    // Child adapter kept so that players created later in openCastWindow receive it too.
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    private var isExIntelConsumed = false
    // Players for the associated channels, in channel order. Index i plays associcatChannels[i],
    // and its window is created with id i + 1 in onCreateView.
    private val otherPluginList = lazy { ArrayList<LCLocalPlugin>() }
    // Main player, created on first access. Its window is inflated with no parent and id 0, and
    // both shared observers are attached so its events are filtered the same way as those of the
    // other players.
    private val comPlugin: LCLocalPlugin by lazy {
        LCLocalPlugin(context).also {
            it.onCreateView(LayoutInflater.from(it.context), null, 0)
            it.addWindowObserver(pageLiveWindowObserver)
            it.addObserver(playObserver)
            it.setSupportSlide(true)
        }
    }
    // Applied to the two-window layout when it is built and passed on by the setPipMode overloads.
    private var isPip = true
    private var onSwapChanged: ((List<Int>, List<Int>) -> Unit) = { _, _ -> }
    private var onWindowChanged: ((List<Int>, List<Int>, Boolean) -> Unit) = { _, _, _ -> }
    private var onQuaChanged: ((Int) -> Unit) = {}
    // Counts onPlaySuccess callbacks from all players since the last reset. Loading, failure,
    // stop, pause, finish and seekAsync set it back to zero.
    private var successCount = 0
    // Counts onLocalPlayFinished callbacks from all players. Only onPlayLoading resets it.
    private var finishCount = 0
    private val playObservers = ArrayList<LCLocalObserver>()
    private var supportTranslate = false
    // Longest file span reported so far through onLocalFileTime.
    private var fileLength = 0L
    // Window that reported fileLength. At -1 no window matches, so every event filtered on maxCid
    // is dropped until the first onLocalFileTime arrives.
    private var maxCid = -1
    /**
     * 播放器状态回调
     */
    private val playObserver = object : LCLocalObserver() {
        // Forwarded only for the maxCid window, so listeners see a single stream instead of one
        // per player. The other callbacks that check maxCid follow the same rule.
        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId == maxCid) {
                playObservers.forEach { it.onAutoTrackInfo(winId, context, enable) }
            }
        }

        // Forwarded for every window under that window's own id.
        override fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) {
            super.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
            playObservers.forEach { it.onFishEyeInfo(winId, fishEyeMode, isInternalCallback) }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId == maxCid) {
                playObservers.forEach { it.onDataAnalysis(winId, data) }
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach { it.onIVSInfo(winId, ivsDirection) }
        }

        override fun onIVSRawInfo(
            winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long
        ) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == maxCid) {
                playObservers.forEach { it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen) }
            }
        }

        override fun onLocalFileTime(
            winId: Int, begineTime: Long, endTime: Long
        ) {
            super.onLocalFileTime(winId, begineTime, endTime)
            // Strictly greater, so on a tie the first window to report keeps maxCid. Example:
            // window 0 reports 0..120000, giving fileLength 120000 and maxCid 0; window 1 then
            // reports 0..120000, which is not greater, so maxCid stays 0.
            if (fileLength < endTime - begineTime) {
                fileLength = endTime - begineTime
                maxCid = winId
            }
            // Each window's span is forwarded, not only the longest.
            playObservers.forEach { it.onLocalFileTime(winId, begineTime, endTime) }
        }

        override fun onLocalPlayerTime(winId: Int, playTime: Long) {
            super.onLocalPlayerTime(winId, playTime)
            if (winId == maxCid) {
                playObservers.forEach { it.onLocalPlayerTime(winId, playTime) }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onNetworkDisconnected(winId) }
            }
        }

        // A failure of any one player stops all of them, the main player and the associated ones.
        // Listeners get the failure under the main window's id rather than the id of the failing
        // window.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            successCount = 0
            comPlugin.playStop(true, false)
            otherPluginList.value.forEach {
                it.playStop(true, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.getWinId(), code, info)
            }
        }

        // Loading from any window resets both counters. Only the main window's loading is
        // forwarded.
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            successCount = 0
            finishCount = 0
            if (winId == comPlugin.getWinId()) {
                playObservers.forEach { it.onPlayLoading(winId) }
            }
        }

        // Success is reported once, when every player has succeeded. Example: with two associated
        // channels the threshold is 3, so the third success is forwarded under the main id. A
        // fourth success gives 4, which does not match, so nothing more is forwarded until a
        // reset.
        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            ++successCount
            if (successCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach { it.onPlaySuccess(comPlugin.getWinId()) }
            }
        }

        // Resetting here makes the next success round count from zero.
        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            successCount = 0
            if (winId == maxCid) {
                playObservers.forEach { it.onPlayStop(winId) }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == maxCid) {
                playObservers.forEach { it.onProgressStatus(winId, logMessage) }
            }
        }

        // Data counts are forwarded for every window.
        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach { it.onReceiveData(winId, len) }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onRecordFail(winId) }
            }
        }

        // Each player records its own file, so each finish is forwarded with its own window id and
        // cover path.
        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach { it.onRecordFinish(winId, coverPath, duration) }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onRecordSuccess(winId) }
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == maxCid) {
                playObservers.forEach { it.onResolutionChanged(winId, width, height) }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == maxCid) {
                playObservers.forEach { it.onSnapPicFail(winId) }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach { it.onSnapPicSuccess(winId, filePath) }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach { it.onSoundChanged(winId, isAudioOpen) }
        }

        // Reported once, when all players have finished, using the same threshold as
        // onPlaySuccess. successCount is cleared so that a replay starts a fresh success round.
        override fun onLocalPlayFinished(winId: Int) {
            super.onLocalPlayFinished(winId)
            successCount = 0
            ++finishCount
            if (finishCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach { it.onLocalPlayFinished(comPlugin.getWinId()) }
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == maxCid) {
                playObservers.forEach { it.onStreamInfo(winId, code, info) }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == maxCid) {
                playObservers.forEach { it.onStreamLogInfo(winId, logMessage) }
            }
        }


        // A pause from any window resets the success count, so resuming needs every player to
        // succeed again before listeners hear of it.
        override fun onLocalPlayPuase(winId: Int) {
            super.onLocalPlayPuase(winId)
            successCount = 0
            if (winId == maxCid) {
                playObservers.forEach { it.onLocalPlayPuase(winId) }
            }
        }
    }

    // Listeners for gestures and window events coming from every player's window.
    internal val playWindowObservers = ArrayList<LCPlayWindowObserver>()

    /**
     * 视频窗口状态回调
     */
    private val pageLiveWindowObserver by lazy {
        // Created on first use. The comPlugin initializer and openCastWindow attach it to each
        // player.
        object : LCPlayWindowObserver() {
            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.onTranslateBegin(winId)
                }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach {
                    it.onTranslate(winId, dx, dy)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.onTranslateEnd(winId)
                }
            }

            /**
             * Tapping a small window while swapping is allowed moves it into the large position
             * and is not reported as a selection. Any other tap is forwarded.
             */
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                if (twoCastView?.isSmallWindow(winId) == true && twoCastView?.supportWindowSwap == true) {
                    twoCastView?.swap(winId)
                } else {
                    playWindowObservers.forEach { it.onWindowSelected(winId) }
                }
            }

            override fun onFishEyeEptzPos(
                winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean
            ) {
                super.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                playWindowObservers.forEach { it.onFishEyeEptzPos(winId, posX, posY, isGravitySensor) }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                playWindowObservers.forEach { it.onEZoomChanged(winId, scale) }
            }

            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                playWindowObservers.forEach { it.onDoubleClick(winId, rawX, rawY) }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach { it.onLongClick(winId) }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                playWindowObservers.forEach { it.onPTZZoomEndEvent(winId, zoomFocusType) }
            }
        }
    }

    override fun getScreenMode(): Int {
        // Returns 3 while no multi-window layout exists.
        return twoCastView?.screenMode ?: 3
    }

    // The mode is also stored, so a layout built or reused later gets it too.
    override fun setScreenMode(mode: Int) {
        twoCastView?.screenMode = mode
        screenType = mode
    }

    override fun onCreateView(
        container: ViewGroup?, gradientColor: Int?, winId: Int
    ) {
        // Inflates the layout and attaches it to container, then keeps the two child groups that
        // the window and cover code fill.
        with(LayoutInflater.from(context)
            .inflate(R.layout.play_compose_window_layout, container, true)) {
            this@LCLocalPluginEx.windowGroup = findViewById(R.id.cast_play_layout)
            this@LCLocalPluginEx.gradientColor = gradientColor
            this@LCLocalPluginEx.playCover = findViewById(R.id.cast_play_cover)
        }
    }

    // Sent to the main player and to each associated player.
    override fun setViewProportion(bEnable: Boolean) {
        comPlugin.setViewProportion(bEnable)
        otherPluginList.value.forEach {
            it.setViewProportion(bEnable)
        }
    }


    private fun openCastWindow(
        source: List<LCLocalSource>, cid: Int, isPip: Boolean
    ) {
        // Nothing happens while windowGroup is null. The height is forced to MATCH_PARENT before
        // windows are placed.
        windowGroup?.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // One plugin per source already exists, so they are reused for the new sources. Window
            // sizes, screen mode and layout are reapplied instead of inflating a new layout.
            if (otherPluginList.value.size == source.size) {
                // Example: the last source had one channel and the new one has one too, so that
                // player plays the new channel and the two-window layout stays.
                source.forEachIndexed { index, any ->
                    otherPluginList.value[index].playLocalFile(any)
                }
                (twoCastView as? LCThreeCastView)?.rectifyWindow()
                screenType?.let { type ->
                    twoCastView?.screenMode = type
                }
                twoCastView?.onWindowLayout()
                return
            }
            // Otherwise the plugins of the last source are stopped and dropped, and one plugin per
            // source is created inside windowGroup. Each gets the current translate setting and
            // child adapter, then starts playing its channel.
            closeCastWindow()
            source.forEachIndexed { index, _ ->
                otherPluginList.value.add(LCLocalPlugin(context).also {
                    it.onCreateView(LayoutInflater.from(this.context), this, index + 1)
                    it.addWindowObserver(pageLiveWindowObserver)
                    it.addObserver(playObserver)
                    it.setSupportSlide(true)
                    it.supportTranslate(supportTranslate)
                    coverViewAdapter?.run(it::setAdapter)
                })
                otherPluginList.value[index].playLocalFile(source[index])
            }
            // The layout depends on the number of sources: none shows only the main window, one
            // builds the two-window layout and two build the three-window layout. With more than
            // two, the players are created and started but no branch matches.
            if (source.isEmpty()) {
                initCastView()
            } else if (source.size == 1) {
                initTwoCastView(otherPluginList.value[0])
            } else if (source.size == 2) {
                initThreeCastView(otherPluginList.value[0], otherPluginList.value[1])
            }
        }
    }

    private fun initTwoCastView(otherPlugin: LCLocalPlugin) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        // An existing two-window layout is kept unchanged.
        if (twoCastView is LCTwoCastView) {
            return
        }
        // The old layout is cleared out before the new one is inflated into windowGroup.
        windowGroup?.removeAllViews()
        twoCastView?.stopAnimator()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_two_window_layout, windowGroup, true)
            .findViewById<LCTwoCastView>(R.id.two_cast_view)
            .apply {
                gradientColor?.run(this::setGradientDrawableColor)
                // The main window goes in at index 0 and the associated one at index 1. The !!
                // needs both windows to exist, so onCreateView must have run on both players.
                addView(comPlugin.getPlayWindow()!!, 0)
                addView(otherPlugin.getPlayWindow()!!, 1)
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCLocalPluginEx.onQuaChanged
                // Listeners stored earlier through the setters are attached here, so it does not
                // matter whether they were set before or after the layout was built.
                addSwapChanged(onSwapChanged)
                setPipMode(this@LCLocalPluginEx.isPip)
            }
    }

    private fun initThreeCastView(twoPlugin: LCLocalPlugin, threePlugin: LCLocalPlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        // An existing three-window layout is kept unchanged.
        if (twoCastView is LCThreeCastView) {
            return
        }
        windowGroup?.removeAllViews()
        twoCastView?.stopAnimator()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_three_window_layout, windowGroup, true)
            .findViewById<LCThreeCastView>(R.id.three_cast_view)
            .apply {
                gradientColor?.run(this::setGradientDrawableColor)
                addView(comPlugin.getPlayWindow()!!)
                addView(twoPlugin.getPlayWindow()!!)
                addView(threePlugin.getPlayWindow()!!)
                // The window positions are fixed after all three windows are added and before any
                // listener is attached.
                rectifyWindow()
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCLocalPluginEx.onQuaChanged
                addSwapChanged(onSwapChanged)
                // A stored screen mode replaces the layout's own mode.
                screenType?.let { type ->
                    screenMode = type
                }
            }
    }

    private fun initCastView() {
        // ret is true when the main window's root view is already a direct child of windowGroup.
        val ret = (comPlugin.getPlayWindow()?.rootView?.parent == windowGroup)
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        // Rebuilds only when a multi-window layout exists or the main window is not in place yet,
        // so repeated calls with no channels change nothing.
        if (twoCastView != null || !ret) {
            windowGroup?.removeAllViews()
            twoCastView?.stopAnimator()
            twoCastView?.removeAllViews()
            twoCastView = null
            LCMediaLogger.log(
                Log.INFO,
                tag = TAG,
                "initCastView isVisible:${comPlugin.getPlayWindow()?.rootView?.isVisible}  width:${comPlugin.getPlayWindow()?.rootView?.width} height:${comPlugin.getPlayWindow()?.rootView?.height}"
            )
            // The root view is made visible and fills windowGroup.
            comPlugin.getPlayWindow()?.rootView?.visibility=View.VISIBLE
            windowGroup?.addView(
                comPlugin.getPlayWindow()?.rootView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    // Only the three-window layout can expand a window; with any other layout this does nothing.
    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    // Each associated player is detached, stopped without keeping its last frame, cleared of its
    // adapter and its source, so getPlaySources no longer lists it. The list is emptied, so the
    // next openCastWindow creates fresh players. twoCastView itself is kept, and initTwoCastView
    // and initThreeCastView check its type.
    private fun closeCastWindow() {
        twoCastView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.value.forEach {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.playSource = null
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherPluginList.value.clear()
    }

    override fun playLocalFile(source: LCLocalSource?) {
        // The new files report their spans afresh, so the longest one picks maxCid again, and
        // the windows of the last play that stop below are not reported for it.
        fileLength = 0L
        maxCid = -1
        // The main player starts first; the associated windows are arranged after it.
        comPlugin.playLocalFile(source)
        // A null source has no associated channels, so the plugins of the last source are stopped
        // and only the main window is shown.
        source?.associcatChannels.let {
            if (it.isNullOrEmpty()) {
                closeCastWindow()
                initCastView()
            } else {
                openCastWindow(it, 0, isPip = this.isPip)
            }
        }
    }

    // Every player seeks to the same time. The success count restarts, so the next success is
    // reported only once all players have resumed.
    override fun seekAsync(playTime: Long) {
        successCount = 0
        comPlugin.seekAsync(playTime)
        otherPluginList.value.forEach {
            it.seekAsync(playTime)
        }
    }

    // Turns a channel id into a window id. When no associated player has that cid, the main
    // window's id is returned, and if several match, the last one wins. Example: cid 5 belonging
    // to the second player returns that player's window id.
    private fun getPriorityWinId(cid: Int): Int {
        var winId = comPlugin.getWinId()
        otherPluginList.value.forEach {
            if (it.playSource?.cid == cid) {
                winId = it.getWinId()
            }
        }
        return winId
    }

    override fun supportTranslate(support: Boolean) {
        // Stored so that players created later in openCastWindow get the same setting.
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.value.forEach {
            it.supportTranslate(support)
        }
    }

    override fun supportGestureZoom(support: Boolean) {
        comPlugin.supportGestureZoom(support)
        otherPluginList.value.forEach {
            it.supportGestureZoom(support)
        }
    }

    override fun setSwapChangedListener(onSwapChanged: ((List<Int>, List<Int>) -> Unit)?) {
        // A null listener adds nothing.
        onSwapChanged ?: return
        // The listener is kept and attached when initTwoCastView or initThreeCastView builds a
        // layout. With a layout present, it also goes straight to it. setWindowChangedListener
        // and onQuaChanged follow the same pattern.
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)

    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Returns true while no multi-window layout exists.
        return twoCastView?.isIntercepted(event) ?: true
    }

    // Sent to the main player and to each associated player.
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.value.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    override fun setFishEyeColor(color: Int) {
        comPlugin.setFishEyeColor(color)
        otherPluginList.value.forEach {
            it.setFishEyeColor(color)
        }
    }

    override fun pause() {
        comPlugin.pause()
        otherPluginList.value.forEach {
            it.pause()
        }
    }

    override fun resume() {
        comPlugin.resume()
        otherPluginList.value.forEach {
            it.resume()
        }
    }

    override fun playStopAsync(isByUser: Boolean) {
        comPlugin.playStopAsync(isByUser)
        otherPluginList.value.forEach {
            it.playStopAsync(isByUser)
        }
    }

    override fun getSmallWinId(): Int {
        // Returns -1 unless the current layout is the two-window one.
        return (twoCastView as? LCTwoCastView)?.getSmallWinId() ?: -1
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherPluginList.value.forEach {
            it.playStop(isKeepLastFrame)
        }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C?) {
        // A null adapter leaves the current cover.
        coverViewAdapter ?: return
        playCover?.let { playCover ->
            (coverViewAdapter as CoverViewAdapter).getView(
                comPlugin.getWinId(),
                null, playCover
            ).let { view ->
                playCover.removeAllViews()
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                view?.layoutParams = layoutParams
                playCover.addView(view)
            }
        }
    }

    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        // Kept so plugins created later in openCastWindow receive the same adapter. Existing
        // associated plugins are given it too.
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherPluginList.value.forEach { it.setAdapter(coverViewAdapter) }
    }

    override fun setWindowChangedListener(onWindowChanged: ((List<Int>, List<Int>, Boolean) -> Unit)?) {
        onWindowChanged ?: return
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }


    // Each associated player saves its snapshot to replaceCoverPath(filePath, winId); the default
    // mapper returns the path unchanged. Only the main player's result is returned.
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherPluginList.value.forEach {
            it.snapPic(replaceCoverPath(filePath, it.getWinId()))
        }
        return comPlugin.snapPic(filePath)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherPluginList.value.forEach {
            it.renderVideo(bEnable)
        }
    }

    // Associated players start first, each with paths run through replaceCoverPath; the main
    // player starts last.
    override fun startRecord(coverPath: String, filePath: String) {
        otherPluginList.value.forEach {
            it.startRecord(
                replaceCoverPath(coverPath, it.getWinId()),
                replaceCoverPath(filePath, it.getWinId())
            )
        }
        comPlugin.startRecord(coverPath, filePath)
    }

    // Reflects only the main player's state.
    override fun isRecording(): Boolean {
        return comPlugin.isRecording()
    }

    // Associated recordings stop before the main one, the same order in which they started.
    override fun stopRecord() {
        otherPluginList.value.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    // Returns 1.0f when no player has winId; if several match, the last one wins.
    override fun getEZoomScale(winId: Int): Float {
        return if (winId == comPlugin.getWinId()) {
            comPlugin.getEZoomScale()
        } else {
            var eZoomScale = 1.0f
            otherPluginList.value.forEach {
                if (it.getWinId() == winId) {
                    eZoomScale = it.getEZoomScale()
                }
            }
            eZoomScale
        }
    }

    // priorityCid is a channel id, turned into a window id before it reaches the layout.
    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, getPriorityWinId(priorityCid))
    }


    override fun setPipMode(isPip: Boolean) {
        // The mode is stored, so a two-window layout built later also uses it.
        this.isPip = isPip
        twoCastView?.setPipMode(isPip)
    }

    override fun isPipMode(): Boolean {
        // Returns false while no multi-window layout exists.
        return twoCastView?.isPipMode == true
    }

    override fun addObserver(observer: LCLocalObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }

    override fun getPlaySource(): LCLocalSource? {
        return comPlugin.playSource
    }

    // Returns null when no player has winId.
    override fun getPlaySource(winId: Int): LCLocalSource? {
        return if (winId == comPlugin.getWinId()) {
            comPlugin.playSource
        } else {
            var source: LCLocalSource? = null
            otherPluginList.value.forEach {
                if (it.getWinId() == winId) {
                    source = it.playSource
                }
            }
            source
        }
    }

    override fun getPlaySources(): ArrayList<LCLocalSource> {
        // A window without a source is left out.
        val arrayList = ArrayList<LCLocalSource>()
        comPlugin.playSource?.let { arrayList.add(it) }
        otherPluginList.value.forEach {
            it.playSource?.let { source -> arrayList.add(source) }
        }
        return arrayList
    }

    // All players get the same source. getAssocicatChannelsCount reads the main player's source,
    // so the success and finish thresholds follow this value.
    override fun setPlaySource(source: LCLocalSource?) {
        otherPluginList.value.forEach {
            it.playSource = source
        }
        comPlugin.playSource = source
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    override fun getWinId(): Int {
        return comPlugin.getWinId()
    }

    // Does nothing while no multi-window layout exists.
    override fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    // Stored so that the next layout built gets it too, and passed to the current layout if there
    // is one.
    fun onQuaChanged(onQuaChanged: ((Int) -> Unit)) {
        this.onQuaChanged = onQuaChanged
        twoCastView?.onQuaChanged = onQuaChanged
    }

    // Resets zoom on the main player and on every associated player.
    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.value.forEach {
            it.recoverEZoom()
        }
    }

    // Resets zoom only on the player whose window id matches winId.
    override fun recoverEZoom(winId: Int) {
        if (comPlugin.getWinId() == winId) {
            comPlugin.recoverEZoom()
        } else {
            otherPluginList.value.forEach {
                if (it.getWinId() == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override fun getPlayState(): String {
        // With no associated channels, the main player's state is returned as is.
        if (getAssocicatChannelsCount() == 0) {
            return comPlugin.getPlayState()
        }
        val allPlugin = ArrayList<LCLocalPlugin>()
        allPlugin.add(comPlugin)
        allPlugin.addAll(otherPluginList.value)
        // Precedence is LOADING, then PLAYING, then PAUSE, otherwise STOPPED. Example: main
        // PLAYING and one associated LOADING gives LOADING; main PAUSE and associated PLAYING
        // gives PLAYING.
        allPlugin.firstOrNull { lcPlayHelper -> lcPlayHelper.getPlayState() == "LOADING" }?.run {
            return "LOADING"
        }
        allPlugin.firstOrNull { lcPlayHelper -> lcPlayHelper.getPlayState() == "PLAYING" }?.run {
            return "PLAYING"
        }
        allPlugin.firstOrNull { lcPlayHelper -> lcPlayHelper.getPlayState() == "PAUSE" }?.run {
            return "PAUSE"
        }
        return "STOPPED"
    }

    override fun playAudio(isCallback: Boolean): Boolean {
        // Audio plays only on the maxCid window. Example: maxCid is -1 before any file time
        // arrives, so unless the main window id is -1, no player matches and false is returned.
        return if (maxCid == comPlugin.getWinId()) {
            comPlugin.playAudio(isCallback)
        } else {
            otherPluginList.value.firstOrNull { it.getWinId() == maxCid }?.run {
                return@run playAudio(isCallback)
            } ?: false
        }
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        // Uses the same maxCid lookup as playAudio, so stopAudio reaches the window whose audio
        // was started.
        return if (maxCid == comPlugin.getWinId()) {
            comPlugin.stopAudio(isCallback)
        } else {
            otherPluginList.value.firstOrNull { it.getWinId() == maxCid }?.run {
                return@run stopAudio(isCallback)
            } ?: false
        }
    }

    override fun setSupportWindowSwap(support: Boolean) {
        // Does nothing while no multi-window layout exists; onWindowSelected reads this flag when
        // deciding whether to swap.
        twoCastView?.supportWindowSwap = support
    }

    override fun isSmallWinId(winId: Int): Boolean {
        // Returns false while no multi-window layout exists.
        return twoCastView?.isSmallWindow(winId) == true
    }

    override fun setRequestId(requestId: String) {
        // Only the main player receives the request id.
        comPlugin.setRequestId(requestId)
    }

    override fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(
            TAG,
            "displayPlayWindow  winId:$winId isShow:$isShow isAnimator:$isAnimator"
        )
        // The matching window is shown or hidden, and then the layout's fill view is dismissed.
        if (winId == comPlugin.getWinId()) {
            comPlugin.displayPlayWindow(isShow, isAnimator)
        } else {
            otherPluginList.value.forEach {
                if (it.getWinId() == winId) {
                    it.displayPlayWindow(isShow, isAnimator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    private fun getAssocicatChannelsCount(): Int {
        // Count taken from the main player's source, 0 when there is no source or no channel list.
        // Plus one, it is the threshold for success and finish.
        return comPlugin.playSource?.associcatChannels?.size ?: 0
    }

    override fun onDestory() {
        // The list is copied first because closeCastWindow empties it, and the associated players
        // must still be destroyed afterwards.
        val otherPlugins = otherPluginList.value.toList()
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        otherPlugins.forEach {
            it.onDestroy()
        }
        // Listeners are dropped last, so callbacks raised while the players are destroyed can
        // still reach them.
        playObservers.clear()
        playWindowObservers.clear()
    }




}
