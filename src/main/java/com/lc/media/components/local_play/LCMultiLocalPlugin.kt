/*
 * Combines a main local-file player with an optional second player inside a two-window cast view,
 * so one plugin drives either one picture or a paired picture. The main LCLocalPlugin is placed in
 * the view by onCreateView, and playLocalStream then either builds a second player in window slot
 * 1 and joins both to a shared player group, or tears the second player down. Both players report
 * to one shared event observer and one shared window observer, which filter or merge events before
 * relaying them to the observers registered here. Listeners and settings given before the view or
 * second player exist are cached in fields and applied when those are built.
 */
package com.lc.media.components.local_play

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter.LCCoverHolder
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.play.PlayManager

/**
 * replaceCoverPath maps a path and a window id to the path used by the second window in snapPic
 * and startRecord; by default it returns the path unchanged, so both windows would get the same
 * path.
 */
class LCMultiLocalPlugin(
    val context: Context,
    private val replaceCoverPath: (filePath: String, index: Int) -> String = { path, _ -> path }
) : ILCMultiLocalPlugin {
    // The group handle is created on first use, which is the first time openCastWindow pairs the
    // two players; both players then share this one handle.
    private val groupHandle: Long by lazy {
        PlayManager.createPlayerGroup()
    }
    // The main player's winId is the id that event filtering and single-window calls treat as the
    // primary window.
    private val comPlugin: LCLocalPlugin by lazy {
        LCLocalPlugin(context)
    }
    // Stays null until onCreateView, so every view-level call before that is skipped through the
    // safe calls.
    private var twoCastView: LCTwoCastView? = null
    private var playCover: ViewGroup? = null
    // Non-null only while a paired source is playing; the observers use it to tell paired mode
    // from single mode.
    private var otherComPlugin: LCLocalPlugin? = null
    // Starts true and is handed to openCastWindow, so the second window opens in
    // picture-in-picture unless setPipMode changed it.
    private var isPip: Boolean = true

    // 未创建时托管设置
    private var onQuaChanged: (Int) -> Unit = {}
    // The defaults do nothing, so onCreateView can hand these to the view even when no listener
    // was set.
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { _, _ -> }
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ -> }

    private val playObservers = ArrayList<LCLocalObserver>()
    // Both players register this one observer, so it sees every event from both windows. Events
    // that have a main-window filter below drop anything from the second window.
    private val playObserver: LCLocalObserver = object : LCLocalObserver() {
        // In paired mode these count success and finish callbacks so that observers get only one
        // callback for the pair.
        private var successCount = 0
        private var finishCount = 0
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Both counters restart on loading from either window, so each new start counts its
            // pair from zero.
            successCount = 0
            finishCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onPlayLoading(winId) }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            if (otherComPlugin != null) {
                // Only every second success is forwarded, and it is reported under the main winId.
                // Example: the first success arrives with count 0 and is skipped, the second
                // arrives with count 1 and is forwarded, and the count becomes 2.
                if (successCount % 2 != 0) {
                    playObservers.forEach { it.onPlaySuccess(comPlugin.winId) }
                }
                successCount++
            } else {
                // In single mode each success is passed on with its own window id.
                playObservers.forEach { it.onPlaySuccess(winId) }
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onAutoTrackInfo(winId, context, enable) }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String) {
            super.onDataAnalysis(winId, data)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onDataAnalysis(winId, data) }
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            // IVS info is relayed for both windows without the main-window filter.
            playObservers.forEach { it.onIVSInfo(winId, ivsDirection) }
        }

        override fun onPlayFailure(winId: Int, code: Int, info: String) {
            super.onPlayFailure(winId, code, info)
            // In paired mode a failure in either window stops both players, so the pair never
            // keeps playing with one side.
            otherComPlugin?.run {
                comPlugin.playStopAsync(false, false)
                playStopAsync(false, false)
            }
            // The failure is reported under the main winId whichever window failed.
            playObservers.forEach { it.onPlayFailure(comPlugin.winId, code, info) }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onPlayStop(winId) }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onRecordFail(winId) }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onNetworkDisconnected(winId) }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String) {
            super.onProgressStatus(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onProgressStatus(winId, logMessage) }
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            // Received-data counts are relayed for both windows.
            playObservers.forEach { it.onReceiveData(winId, len) }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            // Record-finish and snapshot-success events are relayed for both windows, so observers
            // can see one per window when both record or snap.
            playObservers.forEach { it.onRecordFinish(winId, coverPath, duration) }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onRecordSuccess(winId) }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onSnapPicFail(winId) }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach { it.onSnapPicSuccess(winId, filePath) }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onResolutionChanged(winId, width, height) }
            }
        }

        override fun onLocalPlayFinished(winId: Int) {
            super.onLocalPlayFinished(winId)
            if (otherComPlugin != null) {
                // Uses the same two-step pairing as onPlaySuccess, so playback is reported
                // finished only after both windows finish.
                if (finishCount % 2 != 0) {
                    playObservers.forEach { it.onLocalPlayFinished(comPlugin.winId) }
                }
                finishCount++
            } else {
                playObservers.forEach { it.onLocalPlayFinished(winId) }
            }
        }

        override fun onLocalPlayPuase(winId: Int) {
            super.onLocalPlayPuase(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onLocalPlayPuase(winId) }
            }
        }

        override fun onLocalPlayerTime(winId: Int, playTime: Long) {
            super.onLocalPlayerTime(winId, playTime)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onLocalPlayerTime(winId, playTime) }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            // Sound changes are relayed with their own window id.
            playObservers.forEach { it.onSoundChanged(winId, isAudioOpen) }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String) {
            super.onStreamInfo(winId, code, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onStreamInfo(winId, code, info) }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach { it.onStreamLogInfo(winId, logMessage) }
            }
        }

        override fun onIVSRawInfo(
            winId: Int,
            pBuf: String,
            lType: Long,
            lLen: Long,
            lReallen: Long
        ) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

    }

    // Receives window events gathered from both players and from the cast view's double click.
    internal val playWindowObservers = ArrayList<LCPlayWindowObserver>()
    // Created lazily and registered on both players, so touch events from either window pass
    // through here.
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                // A tap on the small window swaps the two windows, and the return ends
                // onWindowSelected (run is inline), so no selection is reported.
                twoCastView?.run {
                    if (this.getSmallWinId() == winId) {
                        twoCastView?.swap(winId)
                        return
                    }
                }
                playWindowObservers.forEach { it.onWindowSelected(winId) }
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

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach { it.onTranslateEnd(winId) }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach { it.onTranslate(winId, dx, dy) }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach { it.onTranslateBegin(winId) }
            }
        }
    }
    // Cached so a second player created later can get the same setting.
    private var supportTranslate = false

    // Builds the cast view and places the main player's window in it at index 0, while the second
    // player later goes to index 1.
    override fun onCreateView(container: ViewGroup?, gradientColor: Int?, winId: Int) {
        // With attachToRoot true, inflate returns the container itself when one is given, so the
        // lookups below search the whole container.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.play_compose_window_layout, container, true)
        twoCastView = view.findViewById(R.id.cast_play_layout)
        gradientColor?.let { twoCastView!!.setGradientDrawableColor(it) }
        playCover = view.findViewById(R.id.cast_play_cover)
        comPlugin.run {
            onCreateView(LayoutInflater.from(view.context), container, winId)
            addWindowObserver(pageLiveWindowObserver)
            addObserver(playObserver)
            setSupportSlide(true)
            twoCastView!!.addView(playWindow!!, 0)
        }
        // Hands the listeners stored before the view existed to the new cast view.
        twoCastView!!.onQuaChanged = onQuaChanged
        twoCastView!!.addSwapChanged(onSwapChanged)
        twoCastView!!.addWindowChanged(onWindowChanged)
        // Double clicks caught by the cast view go straight to the window observers.
        twoCastView!!.onDoubleClick = { i, x, y ->
            playWindowObservers.forEach {
                it.onDoubleClick(i, x, y)
            }
        }
    }

    // Cached so a second player created later gets the same value.
    private var isExIntelConsumed = false

    private fun openCastWindow(
        source: LCLocalSource,
        isPip: Boolean
    ) {
        // Does nothing before onCreateView, because twoCastView is still null.
        twoCastView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The second player is built only once and reused for later paired sources until
            // closeCastWindow clears it. The main player joins the group with true and the second
            // with false.
            if (otherComPlugin == null) {
                LCLocalPlugin(context).also { plugin ->
                    otherComPlugin = plugin
                    plugin.onCreateView(LayoutInflater.from(this.context), this, 1)
                    plugin.addWindowObserver(pageLiveWindowObserver)
                    plugin.addObserver(playObserver)
                    plugin.setSupportSlide(true)
                    comPlugin.addPlayerGroup(groupHandle, true)
                    plugin.addPlayerGroup(groupHandle, false)
                    // Applies a child adapter given earlier through setChildAdapter.
                    childAdapter?.let { plugin.setAdapter(it) }
                    addView(plugin.playWindow!!, 1)
                }
            }
            // Cached settings are reapplied on every open, including when the second player is
            // reused.
            otherComPlugin!!.supportTranslate(supportTranslate)
            otherComPlugin!!.setExIntelConsumed(isExIntelConsumed)
            if (source is LCLocalSource) otherComPlugin!!.playLocalFile(source) else otherComPlugin!!.showExcetion { throw IllegalArgumentException("source is invalid") }
            // Picture-in-picture mode is applied with priority id 0, which also updates the stored
            // isPip.
            setPipMode(isPip, 0)
        }
    }

    // Detaches and stops the second player, removes the main player from the group and asks the
    // view to drop its second window. With no second player, only the main player leaves the group
    // and the view is still asked to remove a window.
    private fun closeCastWindow() {
        twoCastView?.apply {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        otherComPlugin?.let {
            it.delFromPlayGroup()
            it.playStop(false, false)
            it.clearAdapter()
            it.playSource = null
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        // Clearing the field puts the event handlers back into single-window mode.
        otherComPlugin = null
    }

    // The main source always goes to the main player first. A non-null pair source opens or reuses
    // the second window, while a null one closes it.
    override fun playLocalStream(
        source : LCLocalSource?,
        pairSource: LCLocalSource?
    ) {
        comPlugin.playLocalFile(source)
        pairSource?.let {
            openCastWindow(it, isPip)
        } ?: closeCastWindow()
    }

    override fun supportTranslate(support: Boolean) {
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherComPlugin?.supportTranslate(support)
    }

    override fun setSwapChangedListener(onSwapChanged: ((List<Int>, List<Int>) -> Unit)?) {
        // A null listener adds nothing.
        onSwapChanged ?: return
        // With a view, the listener is added to it directly. Before that only one listener is
        // held, and each call replaces the one stored earlier.
        twoCastView?.addSwapChanged(onSwapChanged) ?: let { this.onSwapChanged = onSwapChanged }
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Returns true until onCreateView has built the view.
        return twoCastView?.isIntercepted(event) ?: true
    }

    // 通用设置
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherComPlugin?.setExIntelConsumed(isExIntelConsumed)
    }

    override fun pause() {
        comPlugin.pause()
        otherComPlugin?.pause()
    }

    override fun resume() {
        comPlugin.resume()
        otherComPlugin?.resume()
    }

    override fun playStopAsync(isByUser: Boolean) {
        comPlugin.playStopAsync(isByUser)
        otherComPlugin?.playStopAsync(isByUser)
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherComPlugin?.playStop(isKeepLastFrame)
    }

    // Replaces everything in the cover layer with the adapter's view for the main window, sized to
    // fill it (-1 is MATCH_PARENT). Before onCreateView this does nothing.
    override fun <C : LCCoverViewAdapter<out LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.apply {
            val view = coverViewAdapter.getView(comPlugin.winId, null, this)
            removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            view?.layoutParams = layoutParams
            addView(view)
        }
    }

    // Kept so a second player built later gets the same child adapter.
    private var childAdapter: LCCoverViewAdapter<out LCCoverHolder>? = null
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverHolder>) {
        childAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherComPlugin?.setAdapter(coverViewAdapter)
    }

    override fun setWindowChangedListener(onWindowChanged: ((List<Int>, List<Int>, Boolean) -> Unit)?) {
        onWindowChanged ?: return
        twoCastView?.addWindowChanged(onWindowChanged) ?: let { this.onWindowChanged = onWindowChanged }
    }

    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        // The second window's snapshot goes to the path given by replaceCoverPath, but only the
        // main player's result is returned.
        otherComPlugin?.snapPic(replaceCoverPath(filePath, otherComPlugin!!.winId))
        return comPlugin.snapPic(filePath)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherComPlugin?.renderVideo(bEnable)
    }

    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    override fun startRecord(coverPath: String, filePath: String) {
        // The second player starts recording first, with both paths passed through
        // replaceCoverPath for its window id.
        otherComPlugin?.startRecord(
            replaceCoverPath(coverPath, otherComPlugin!!.winId),
            replaceCoverPath(filePath, otherComPlugin!!.winId)
        )
        comPlugin.startRecord(coverPath, filePath)
    }

    override fun isRecording(): Boolean {
        // Reflects only the main player.
        return comPlugin.isRecording()
    }

    override fun stopRecord() {
        otherComPlugin?.stopRecord()
        comPlugin.stopRecord()
    }

    override fun getEZoomScale(winId: Int): Float {
        // Any id other than the main one is treated as the second window, and 1f is returned when
        // there is no second player.
        return when (winId) {
            comPlugin.winId -> comPlugin.eZoomScale
            else -> otherComPlugin?.eZoomScale ?: 1f
        }
    }

    override fun doEZooming(winId: Int, scale: Float) {
        when (winId) {
            comPlugin.winId -> comPlugin.doEZooming(scale)
            else -> otherComPlugin?.doEZooming(scale)
        }
    }

    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        // The value is stored even before the view exists, so openCastWindow can use it later.
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, priorityCid)
    }

    override fun isPipMode(): Boolean {
        // False while unpaired, whatever mode the view last had.
        return otherComPlugin?.let {
            twoCastView?.isPipMode
        } ?: false
    }

    override fun addObserver(observer: LCLocalObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }

    // Returns the main player's source even in paired mode.
    override fun getPlaySource(): LCLocalSource? = comPlugin.playSource

    override fun getPlaySources(): ArrayList<LCLocalSource> {
        // Main source first, then the second one when paired. A window without a source is left
        // out.
        return ArrayList<LCLocalSource>().apply {
           // Main source first, then the second one when paired; a window without a source is left
           // out.
           comPlugin.playSource?.let { add(it) }
           otherComPlugin?.playSource?.let { add(it) }
       }
    }

    override fun setPlaySource(source: LCLocalSource?) {
        // Both players get the same source object.
        otherComPlugin?.playSource = source
        comPlugin.playSource = source
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        // Only takes effect while paired.
        otherComPlugin?.let { twoCastView?.reverseQuadrant(toLeft, isAnimator) }
    }

    override fun getWinId(): Int = comPlugin.winId

    override fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        // Sets the listener on the view if it exists, otherwise stores it for onCreateView.
        twoCastView?.apply { this.onQuaChanged = onQuaChanged } ?: let { this.onQuaChanged = onQuaChanged }
    }

    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherComPlugin?.recoverEZoom()
    }

    override fun recoverEZoom(winId: Int) {
        // Ids that match neither window are ignored. While unpaired the second branch compares
        // against null, so it never matches.
        when (winId) {
            comPlugin.winId -> comPlugin.recoverEZoom()
            otherComPlugin?.winId -> otherComPlugin?.recoverEZoom()
        }
    }

    override fun getPlayState(): String {
        return comPlugin.playState
    }

    override fun playAudio(isCallback : Boolean): Boolean {
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback : Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    // 双画面窗口切换设置
    override fun setSupportWindowSwap(support: Boolean) {
        // No effect before onCreateView.
        twoCastView?.supportWindowSwap = support
    }

    override fun isSmallWinId(winId: Int): Boolean {
        // False while unpaired, even when the view reports a small window id.
        return otherComPlugin?.let {
            twoCastView?.getSmallWinId() == winId
        } ?: false
    }

    override fun setRequestId(requestId: String) {
        comPlugin.setRequestId(requestId)
    }

    override fun setWindowSpace(windowSpace: Int) {
        twoCastView?.windowSpace = windowSpace
    }

    // The second player is captured before closeCastWindow clears the field, so it can still be
    // destroyed after being detached. Observer lists are cleared last, so nothing is relayed after
    // teardown.
    override fun onDestory() {
        val other = otherComPlugin
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        other?.onDestroy()
        playObservers.clear()
        playWindowObservers.clear()
    }
}
