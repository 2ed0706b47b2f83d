/*
 * Drives several single-channel LCLivePlugin players as one multi-window live view inside an
 * LCTwoCastWindow. The init block builds channelNum players, one per window id from startIndex
 * upward, and registers a shared play observer and a shared window observer on each of them.
 * onCreateView then lays their windows into the cast window and joins them into one player group.
 * Callers register LCLiveObserver instances through addObserver, and the shared observer passes
 * per-window events on to them: many only for the startIndex window, some merged into a single
 * report under startIndex. Most window-facing methods do nothing until onCreateView has created
 * multiCastWindow, and setAdapter keeps its adapter until then.
 */
package com.lc.media.components.multi_cast

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.LCLivePlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCTwoCastWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.play.PlayManager

/**
 * 多模组件插件
 */
class LCMultiCastLivePlugin(
    private val context: Context,
    private val isPipMode: Boolean,
    private val replaceCoverPath: (String, Int) -> String,
    private val channelNum: Int = 2,
    private val startIndex: Int = 0
) : ILCMultiCastLivePlugin {
    /**
     * Created only in onCreateView. Until then, every call made through it with ?. does nothing,
     * isIntercepted returns true and getSmallWinId returns 0.
     */
    private var multiCastWindow: LCTwoCastWindow? = null
    /**
     * Position i holds the player for window id startIndex + i; with startIndex 2 and channelNum
     * 2, windows 2 and 3 sit at positions 0 and 1. Methods taking a winId subtract startIndex, so
     * an id outside that range throws on the array index.
     */
    private val livePluginList: Array<LCLivePlugin?> = arrayOfNulls(channelNum)

    /**
     * Adapter given to setAdapter before the view existed; onCreateView applies it to the
     * startIndex window.
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null

    /**
     * Counts onPlaySuccess callbacks since the startIndex window last reported loading; its parity
     * decides when success is forwarded.
     */
    private var successCount: Int = 0

    /**
     * Created on first use, which is in onCreateView, and shared by every player in this view.
     */
    private val groupHandle by lazy {
        PlayManager.createPlayerGroup()
    }

    /**
     * Registered on every player, so selecting any window asks the cast window to swap that
     * window.
     */
    private val mulPlayWindowObserver = object : LCPlayWindowObserver() {
        override fun onWindowSelected(winId: Int) {
            super.onWindowSelected(winId)
            multiCastWindow?.swap(winId)
        }
    }

    /**
     * Registered on every player, so each callback fires once per window; each handler decides
     * whether it reaches playObservers and under which window id.
     */
    private val playObserver = object : LCLiveObserver() {
        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            // Preparation is reported once, when the last window (id channelNum + startIndex - 1)
            // is ready, and it is reported under startIndex; with startIndex 0 and two channels,
            // that is when window 1 is ready.
            if (winId == channelNum + startIndex - 1) {
                for (playObserver in playObservers) {
                    playObserver.onPrepareSuccess(startIndex)
                }
            }
        }

        override fun onResolutionChanged(
            winId: Int,
            width: Int,
            height: Int
        ) {
            super.onResolutionChanged(winId, width, height)
            // Only the startIndex window's resolution is passed on.
            if (startIndex == winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // A new load on the startIndex window restarts the success count, so success is
            // reported afresh for this load.
            if (winId == startIndex) {
                successCount = 0
                for (playObserver in playObservers) {
                    playObserver.onPlayLoading(winId)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)

            // In picture-in-picture mode, the small window turns off private-data rendering as
            // soon as it starts playing.
            if (multiCastWindow?.isPipMode() == true) {
                multiCastWindow?.also {
                    if (it.getSmallWinId() == winId) {
                        getLivePlugin(winId)?.also { plugin->
                            plugin.setRenderPrivateData(false)
                        }
                    }
                }
            }

            // Forwarding happens only when the count is odd before it is incremented, that is on
            // the second, fourth and later even-numbered successes after a reset. With two
            // channels, loading sets it to 0, the first window's success moves it to 1 without
            // forwarding, and the second window's success reports onPlaySuccess(startIndex) once.
            if (successCount % 2 != 0) {
                for (playObserver in playObservers) {
                    playObserver.onPlaySuccess(startIndex)
                }
            }
            successCount++
        }

        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            // A failure on any window stops every player, and the failure is reported once under
            // startIndex, whichever window failed.
            livePluginList.forEach {
                it?.playStopAsync(false, false)
            }
            for (playObserver in playObservers) {
                playObserver.onPlayFailure(startIndex, code, info)
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            // Stops of other windows are not passed on.
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onPlayStop(winId)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            // Sound changes are forwarded for every window and keep their own window id.
            for (playObserver in playObservers) {
                playObserver.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            // Received-data counts are forwarded for every window, not only startIndex.
            for (playObserver in playObservers) {
                playObserver.onReceiveData(winId, len)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, fullPicPath: String) {
            super.onSnapPicSuccess(winId, fullPicPath)
            // Snapshot success is forwarded for every window with its own path, while snapshot
            // failure above is only forwarded for startIndex.
            for (playObserver in playObservers) {
                playObserver.onSnapPicSuccess(winId, fullPicPath)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onRecordSuccess(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onRecordFail(winId)
                }
            }
        }

        override fun onRecordFinish(
            winId: Int,
            fileName: String,
            recordTime: Int
        ) {
            super.onRecordFinish(winId, fileName, recordTime)
            // Every window's finished recording is forwarded, so a multi-window recording yields
            // one report per window.
            for (playObserver in playObservers) {
                playObserver.onRecordFinish(winId, fileName, recordTime)
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            // Only the startIndex window's disconnect is passed on.
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logInfo: String?) {
            super.onStreamLogInfo(winId, logInfo)
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onStreamLogInfo(winId, logInfo)
                }
            }
        }

        override fun onAutoTrackInfo(
            winId: Int,
            message: String?,
            isCallback: Boolean
        ) {
            super.onAutoTrackInfo(winId, message, isCallback)
            // Forwarded for all windows with their own id.
            for (playObserver in playObservers) {
                playObserver.onAutoTrackInfo(winId, message, isCallback)
            }
        }

        override fun onPtzAngleChanged(winId: Int, sType: Int, v1: Double, v2: Double) {
            super.onPtzAngleChanged(winId, sType, v1, v2)
            for (playObserver in playObservers) {
                playObserver.onPtzAngleChanged(winId, sType, v1, v2)
            }
        }

        override fun onFishEyeInfo(
            winId: Int,
            info: Int,
            isCallback: Boolean
        ) {
            super.onFishEyeInfo(winId, info, isCallback)
            for (playObserver in playObservers) {
                playObserver.onFishEyeInfo(winId, info, isCallback)
            }
        }

        override fun onDataAnalysis(winId: Int, message: String?) {
            super.onDataAnalysis(winId, message)
            for (playObserver in playObservers) {
                playObserver.onDataAnalysis(winId, message)
            }
        }

        override fun onProgressStatus(winId: Int, message: String?) {
            super.onProgressStatus(winId, message)
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onProgressStatus(winId, message)
                }
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            for (playObserver in playObservers) {
                playObserver.onDevPasRetrievalStart(winId)
            }
        }

        override fun onDevPasRetrieval(
            winId: Int,
            password: String,
            username: String
        ) {
            super.onDevPasRetrieval(winId, password, username)
            // Password retrieval is forwarded for every window unchanged.
            for (playObserver in playObservers) {
                playObserver.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onStreamInfo(winId: Int, sType: Int, value: String?) {
            super.onStreamInfo(winId, sType, value)
            // Stream info from other windows is dropped.
            if (winId == startIndex) {
                for (playObserver in playObservers) {
                    playObserver.onStreamInfo(winId, sType, value)
                }
            }

        }

        override fun onIVSInfo(winId: Int, direction: Int) {
            super.onIVSInfo(winId, direction)
            for (playObserver in playObservers) {
                playObserver.onIVSInfo(winId, direction)
            }
        }

        override fun onIVSRawInfo(winId: Int, info: String?, num: Long, length: Long, reserved: Long) {
            super.onIVSRawInfo(winId, info, num, length, reserved)
            // Raw IVS data is limited to the startIndex window, whereas onIVSInfo above is
            // forwarded for every window.
            if (winId == startIndex) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, info, num, length, reserved)
                }
            }
        }
    }

    init {
        // Window ids run from startIndex to channelNum + startIndex - 1, and each player is stored
        // at its id minus startIndex. Sliding is off and double-click is on for each player.
        for (index in startIndex until channelNum + startIndex) {
            val livePlugin = LCLivePlugin(context).apply {
                setSupportSlide(false)
                setSupportDoubleClick(true)
                addWindowObserver(mulPlayWindowObserver)
                addObserver(playObserver)
            }
            livePluginList[index - startIndex] = livePlugin
        }
    }

    /**
     * Before onCreateView this call has no effect; the window is built with the constructor's
     * isPipMode.
     */
    override fun setPipMode(isPip: Boolean) {
        multiCastWindow?.setPipMode(isPip)
    }


    fun supportGestureZoom(winId: Int, support: Boolean) {
        // winId is a window id, so it is shifted by startIndex to find the player.
        livePluginList[winId - startIndex]?.setOpenPTZ(support)
    }

    override fun setWindowSpace(windowSpace: Int) {
        multiCastWindow?.setWindowSpace(windowSpace)
    }

    fun supportGestureZoom(support: Boolean) {
        livePluginList.forEach {
            it?.setOpenPTZ(support)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        onQuaChanged: (Int) -> Unit,
        gradientColor: Int?
    ): View {
        // Each call builds a new cast window that replaces any earlier one.
        multiCastWindow = LCTwoCastWindow(inflater, container, isPipMode).apply {
            gradientColor?.let {
                setGradientDrawableColor(it)
            }
            this.onQuaChanged(onQuaChanged)
            onSwapChanged { small, _ ->
                livePluginList.forEach {
                    // A player whose winId is in the small list renders private data only if its
                    // source supports bounding boxes; every other player has it turned off.
                    // Players without an LCLiveSource are left unchanged.
                    val isSwap = small.contains(it?.winId)
                    val liveSource = (it?.playSource as? LCLiveSource)
                    liveSource?.also { source ->
                        it?.setRenderPrivateData(if (isSwap) source.isSupportBoundingBox else false)
                    }
                }
            }
            onWindowChanged { small, _, isPip ->
                livePluginList.forEach {
                    // This is the inverse of the swap rule: a window that is small while in PiP
                    // has it turned off, and every other window follows isSupportBoundingBox.
                    var isSwap = small.contains(it?.winId) && isPip
                    val liveSource = (it?.playSource as? LCLiveSource)
                    liveSource?.also { source ->
                        it?.setRenderPrivateData(if (isSwap) false else source.isSupportBoundingBox)
                    }
                }
            }
        }
        // Windows are added from the last channel to the first
        for (index in (channelNum + startIndex - 1) downTo startIndex) {
            livePluginList[index - startIndex]?.also {
                it.onCreateView(inflater, container, index)
                // Only the startIndex window passes true as the group flag.
                it.addPlayerGroup(groupHandle, index==startIndex)
                // Position is channelNum + startIndex - 1 - index, so with startIndex 0 and two
                // channels, window 1 goes to position 0 and window 0 to position 1. The !! needs
                // playWindow to exist after the player's onCreateView.
                multiCastWindow!!.addView(it.playWindow!!, channelNum + startIndex - 1 - index)
            }
        }
        // Applies an adapter that setAdapter stored before the view existed.
        coverViewAdapter?.also {
            multiCastWindow!!.setAdapter(startIndex, it)
        }
        return multiCastWindow!!.rootView
    }

    override fun getPlaySources(): ArrayList<LCLiveSource?> {
        // Returns one entry per player, in window order. An entry is null where a player has no
        // source or its source is not an LCLiveSource.
        val playSources = arrayListOf<LCLiveSource?>()
        livePluginList.forEach {
            playSources.add(it?.playSource as? LCLiveSource)
        }
        return playSources
    }

    override fun reverseQuadrant(toLeft: Boolean) {
        multiCastWindow?.reverseQuadrant(toLeft)
    }

    override fun startPlay() {
        // Players already PLAYING or LOADING are skipped so that a running stream is not
        // restarted; a player in any other state starts its real-time stream.
        livePluginList.forEach {
            (if (it?.playState == "PLAYING"
                || it?.playState == "LOADING"
            ) {
                null
            } else {
                it
            })?.playDeviceRTStream()
        }
    }

    override fun addLiveSources(realSource: LCLiveSource, pairSource: LCLiveSource) {
        // For a mixed stream, both sources are marked as a two-stream mix, and only the real
        // source is flagged isMixStreamCid.
        if (realSource.isMixStream) {
            realSource.mixStreamNum = 2
            realSource.isMixStreamCid = true
            pairSource.isMixStream = true
            pairSource.mixStreamNum = 2
            pairSource.isMixStreamCid = false
        }
        // Channel cid plays in window cid + startIndex, which sits at position cid.
        livePluginList[realSource.cid]?.prepareLiveSource(realSource as LCRealSource)
        // Both casts throw unless the sources are LCRealSource, and a cid outside 0 until
        // channelNum throws on the array index.
        livePluginList[pairSource.cid]?.prepareLiveSource(pairSource as LCRealSource)
    }

    override fun playStop(isKeepLastFrame: Boolean) {
        livePluginList.forEach {
            it?.playStop(isKeepLastFrame)
        }
    }

    override fun recoverEZoom(winId: Int) {
        livePluginList.forEach {
            // Matches by the window's id rather than by position, so a winId that no window has
            // changes nothing.
            if (it?.playWindow?.winId == winId) {
                it?.recoverEZoom()
            }
        }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        // When multiCastWindow is still null, the adapter is kept in coverViewAdapter for
        // onCreateView to apply.
        multiCastWindow?.setAdapter(startIndex, coverViewAdapter)
            ?: kotlin.run {
                this.coverViewAdapter = coverViewAdapter
            }
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setChildAdapter(coverViewAdapter: C) {
        // Unlike setAdapter, this gives the same adapter to each player's own window.
        livePluginList.forEach {
            it?.setAdapter(coverViewAdapter)
        }
    }

    override fun isIntercepted(event: MotionEvent?): Boolean {
        // Before onCreateView, every event counts as intercepted.
        return multiCastWindow?.isIntercepted(event) ?: true
    }

    override fun setPriorityWinId(cid: Int) {
        // Looks the player up by its source's channel id, not by window id; if no player has that
        // cid, nothing changes.
        var livePlugin = livePluginList.firstOrNull {
            it?.playSource?.cid == cid
        }
        livePlugin?.also {
            multiCastWindow?.setPriorityWinId(it.winId)
        }
    }

    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        multiCastWindow?.onSwapChanged(onSwapChanged)
    }

    /**
     * Always returns true, whatever the players do with the setting.
     */
    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        livePluginList.forEach {
            it?.setEnableHWDecode(isEnable)
        }
        return true
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        multiCastWindow?.onWindowChanged(onWindowChanged)
    }

    override fun getSmallWinId(): Int {
        return multiCastWindow?.getSmallWinId() ?: 0
    }

    override fun setFillViewColor(color: Int) {
        multiCastWindow?.setFillViewColor(color)
    }

    override fun snapPic(winId: Int, filePath: String, isCallback: Boolean): Boolean {
        // winId is shifted by startIndex; an id outside the player range throws instead of
        // returning false.
        return livePluginList[winId - startIndex]?.snapPic(filePath, isCallback) ?: false
    }

    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        var isSuccess = false
        // Snaps from the last window to the first, each to the path replaceCoverPath(filePath,
        // window id). The flag is overwritten on every pass, so the result is the startIndex
        // window's; with two channels, index 1 and then index 0 are snapped, and index 0's outcome
        // is returned.
        for (index in (channelNum - 1) downTo 0) {
            livePluginList[index]?.also {
                isSuccess =
                    it.snapPic(
                        replaceCoverPath.invoke(
                            filePath,
                            startIndex + index
                        ), isCallback
                    )
            }
        }
        return isSuccess
    }

    override fun startRecord(coverPath: String, filePath: String) {
        // Same order and same per-window path scheme as snapPic, applied to both the cover path
        // and the video file path.
        for (index in (channelNum - 1) downTo 0) {
            livePluginList[index]?.also {
                it.startRecord(
                    replaceCoverPath.invoke(
                        coverPath,
                        startIndex + index
                    ),
                    replaceCoverPath.invoke(
                        filePath,
                        startIndex + index
                    )
                )
            }
        }
    }

    override fun isRecording(): Boolean {
        // Recording state, play state, selected window id, play source and audio all use only
        // position 0, the startIndex window.
        return livePluginList[0]?.isRecording() ?: false
    }

    override fun renderVideo(bEnable: Boolean) {
        livePluginList.forEach {
            it?.renderVideo(bEnable)
        }
    }

    override fun stopRecord() {
        // Stops recording in the same last-to-first order used by startRecord.
        for (index in (channelNum - 1) downTo 0) {
            livePluginList[index]?.stopRecord()
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Each player's cover layout is hidden in PiP and shown again when PiP ends.
        livePluginList.forEach {
            it?.playWindow?.coverLayout?.visibility =
                if (isInPictureInPictureMode) View.GONE else View.VISIBLE
        }
        multiCastWindow?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun isPipMode(): Boolean {
        return multiCastWindow?.isPipMode() ?: false
    }

    override fun addObserver(observer: LCLiveObserver) {
        // Observers added here receive only the events that playObserver forwards.
        this.playObservers.add(observer)
    }

    override fun getPlayState(): String {
        // Falls back to "STOPPED" when position 0 has no player.
        return livePluginList[0]?.playState ?: "STOPPED"
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        livePluginList.forEach {
            it?.addWindowObserver(observer)
        }
    }

    override fun getSelectWinId(): Int {
        // Returns position 0's window id, whichever window is currently selected.
        return livePluginList[0]?.winId ?: 0
    }

    override fun setQua(mQua: Int) {
        multiCastWindow?.setQua(mQua)
    }

    override fun getPlaySource(): LCLiveSource? {
        return (livePluginList[0]?.playSource as? LCLiveSource)
    }

    override fun playAudio(isCallback: Boolean) {
        livePluginList[0]?.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean) {
        livePluginList[0]?.stopAudio(isCallback)
    }

    private fun getLivePlugin(winId: Int): LCLivePlugin? {
        // Finds a player by window id; returns null if no window has that id.
        return livePluginList.firstOrNull {
            it?.winId == winId
        }
    }

    override fun setSupportWindowSwap(support: Boolean) {
        multiCastWindow?.setSupportWindowSwap(support)
    }

    override fun onDestory() {
        // The cast window is destroyed first, then each player.
        multiCastWindow?.onDestroy()
        livePluginList.forEach {
            it?.onDestroy()
        }
    }


    /**
     * Declared after the init block, so it is initialized after that block runs. addObserver fills
     * it, and every playObserver handler reads it.
     */
    private val playObservers = arrayListOf<LCLiveObserver>()
}
