/*
 * Combines one main LCLivePlugin with extra LCLivePlugin instances, one per associated channel of
 * the main LCLiveSource, into a single page of video. The extras are shown together with the main
 * window in a two-window or three-window cast layout. A PagePlayerManagerImpl holds the page's
 * list of sources, and prepareLiveSource, addLiveSources and the slide methods move the main
 * plugin through it; each time, openCastWindow rebuilds the extras and the layout from the new
 * source's channels. Every plugin reports to the one shared playObserver, which passes events on
 * to the registered LCLiveObserver list; many events pass only for the main window, and success is
 * reported once all windows have started. onCastCreateView must be called first: windowGroup and
 * playCover stay null until liveRootGroup is inflated, and until then openCastWindow and
 * setMediaAdapter do nothing.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.base.IBasePlayPlugin
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.live.manager.PagePlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.LCPointToPointView
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.interface_.LCChildWindowListener
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.ex.getCid
import com.lc.media.components.utils.ex.isEquals
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayManager
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * replaceCoverPath turns a snapshot or record path plus a channel cid into the path for one extra
 * plugin. The default returns the key unchanged, so every extra then gets the same path as the
 * main window.
 */
class LCPageLivePluginEx(private val context: Context, private val replaceCoverPath: (String, Int) ->
String = { key, _ -> key }) : ILCPageLivePluginEx {

    // Inflating also fills windowGroup and playCover and runs initCastView, which creates
    // livePlugin through its own lazy block and puts the main play window into the layout.
    private val liveRootGroup: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.play_page_window_layout, null, false).apply {
            windowGroup = this.findViewById(R.id.page_play_layout)
            playCover = this.findViewById(R.id.cover_layout)
            initCastView()
        }
    }
    private var windowGroup: ViewGroup? = null
    private var playCover: ViewGroup? = null
    // Holds the current multi-window layout (LCTwoCastView or LCThreeCastView), or null when the
    // page shows the main window alone. Setters that forward to it also keep their value in a
    // field such as gradientColor, fillColor or onQuaChanged, so that a cast view built later gets
    // the same value.
    internal var twoCastView: BaseMultiCastLayout? = null
    private var onQuaChanged: (Int) -> Unit = {
    }
    private var gradientColor: Int? = null
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    // Both flags are kept here so that extra plugins created later in openCastWindow start with
    // the current values.
    private var isRenderPrivateDataEnabled: Boolean = false
    private var isExIntelConsumed = false
    private var fillColor: Int? = null
    // Holds the page's sources by slot; getStartIndex, nextPage and previousPage choose which slot
    // the main window plays.
    private val playerManager: PagePlayerManagerImpl by lazy { PagePlayerManagerImpl(1) }
    // Time of the last slide that was accepted. Any slide within SLIDE_DUTION ms of it is dropped.
    private var slideStartTime = 0L

    // The main plugin is created with window index 0 and shares pageLiveWindowObserver and
    // playObserver with the extras, so events from every window go through one path.
    private val livePlugin: LCLivePlugin by lazy {
        LCLivePlugin(context).apply {
            addWindowObserver(pageLiveWindowObserver)
            onCreateView(LayoutInflater.from(this.context), null, 0)
            addObserver(playObserver)
            this.setSupportSlide(true)
        }
    }

    // A single player group, created on first use. The cast views add the main plugin with true
    // and the extras with false.
    private val groupHandle by lazy {
        PlayManager.createPlayerGroup()
    }

    // Entry i is the extra plugin for associated channel i. Entries are reused from page to page
    // and are only removed in onDestroy, so the list can be longer than the current channel count;
    // initCastView and initTwoCastView clear the sources of the unused entries. Being a
    // CopyOnWriteArrayList, each forEach walks a snapshot of the list.
    private val otherPluginList: CopyOnWriteArrayList<LCLivePlugin> by lazy { CopyOnWriteArrayList() }

    // Returns to the one-window layout: every extra loses its source and leaves the group, and
    // then the main plugin leaves the group too.
    private fun initCastView() {
        otherPluginList.forEach { secondPlugin ->
            secondPlugin.playSource = null
            secondPlugin.delFromPlayGroup()
        }
        livePlugin.delFromPlayGroup()
        // True when the main window's root view is already a direct child of windowGroup.
        val ret = livePlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        // The views are only rebuilt when a cast view exists or the main window is not yet in
        // windowGroup; otherwise the layout stays as it is.
        if (twoCastView != null || !ret) {
            windowGroup?.removeAllViews()
            twoCastView?.stopAnimator()
            twoCastView?.removeAllViews()
            twoCastView = null
            LCMediaLogger.log(Log.INFO, TAG, "initCastView isVisible:${livePlugin.playWindow?.rootView?.visibility == View.VISIBLE}  width:${livePlugin.playWindow?.rootView?.width} " +
                    "height:${livePlugin.playWindow?.rootView?.height}")
            // Makes the main window visible, whatever state the previous layout left it in, before
            // it is added again at full size.
            livePlugin.playWindow?.rootView?.visibility = View.VISIBLE
            windowGroup?.addView(livePlugin.playWindow?.rootView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    // Expected number of extra windows: the associated channels of the main source. It is 0 when
    // the source is null or not an LCLiveSource. onPlaySuccess and getPlayState rely on this
    // count.
    private fun getAssocicatChannelsCount(): Int {
        return (livePlugin.playSource as? LCLiveSource)?.getAssocicatChannels()?.size ?: 0
    }

    // Keeps only the first extra plugin active and detaches any beyond index 0. Group membership
    // is set again on every call. An existing LCTwoCastView is only laid out again; any other
    // state is torn down and replaced by a newly inflated two-window layout.
    private fun initTwoCastView(otherPlugin: LCLivePlugin) {
        otherPluginList.forEachIndexed { index, secondPlugin ->
            if (index > 0){
                secondPlugin.playSource = null
                secondPlugin.delFromPlayGroup()
            }
        }
        livePlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        if (twoCastView is LCTwoCastView) {
            (twoCastView as LCTwoCastView).onWindowLayout()
        } else {
            windowGroup?.removeAllViews()
            twoCastView?.stopAnimator()
            twoCastView?.removeAllViews()
            twoCastView = null
            // With attachToRoot true, inflate returns windowGroup itself, so both lookups below
            // search the whole group.
            val rootView = LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true)
            val pointView = rootView.findViewById<LCPointToPointView>(R.id.ptp_view)
            rootView.findViewById<LCTwoCastView>(R.id.two_cast_view).apply {
                gradientColor?.let {
                    setGradientDrawableColor(it)
                }
                this.pointView = pointView
                // The main window goes in at position 0 and the extra at position 1. The !! throws
                // if either plugin has no play window yet.
                addView(livePlugin.playWindow!!, 0)
                addView(otherPlugin.playWindow!!, 1)
                // The stored listeners, callbacks and colours are applied here, so values set
                // before the cast view existed still take effect.
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCPageLivePluginEx.onQuaChanged
                addSwapChanged(onSwapChanged)
                watchPointConfig?.let {
                    onPointChanged(it)
                }
                fillColor?.let {
                    setFillViewColor(it)
                }
                // Double clicks on the two-window layout are passed on to every multi-window
                // observer.
                onDoubleClick = { userPt: Int, winX: Float, winY: Float ->
                    mulPlayWindowObservers.forEach {
                        it.onDoubleClick(userPt, winX, winY)
                    }
                }
                // After a swap, a plugin renders private data only when its window is in the small
                // list, and then only if its source supports bounding boxes. For example, with
                // small = [extra's winId], the extra follows isSupportBoundingBox and the main
                // plugin gets false.
                addSwapChanged { small, _ ->
                    livePlugin.apply {
                        val isNeed = small.contains(winId)
                        (livePlugin.playSource as? LCLiveSource)?.let { playSource ->
                            setRenderPrivateData(if (isNeed) playSource.isSupportBoundingBox else false)
                        }
                    }
                    otherPluginList.forEach { plugin ->
                        plugin.apply {
                            val isNeed = small.contains(winId)
                            (playSource as? LCLiveSource)?.let { playSource ->
                                setRenderPrivateData(if (isNeed) playSource.isSupportBoundingBox else false)
                            }
                        }
                    }
                }
                // During a window change, a plugin renders private data unless its window is small
                // and the switch has ended. For example, main in smallWinId with isSwitchEnd true
                // gives false; the same with isSwitchEnd false gives the source's
                // isSupportBoundingBox.
                addWindowChanged { smallWinId: List<Int>, _: List<Int>, isSwitchEnd: Boolean ->
                    livePlugin.apply {
                        val isNeed = !(smallWinId.contains(winId) && isSwitchEnd)
                        (livePlugin.playSource as? LCLiveSource)?.let { playSource ->
                            setRenderPrivateData(if (isNeed) playSource.isSupportBoundingBox else false)
                        }
                    }
                    otherPluginList.forEach { plugin ->
                        plugin.apply {
                            val isNeed = !(smallWinId.contains(winId) && isSwitchEnd)
                            (playSource as? LCLiveSource)?.let { playSource ->
                                setRenderPrivateData(if (isNeed) playSource.isSupportBoundingBox else false)
                            }
                        }
                    }
                }
                this@LCPageLivePluginEx.twoCastView = this
            }
        }
    }

    // Sets group membership and rebuilds only when the current view is not already an
    // LCThreeCastView; otherwise it only lays the view out again. Unlike the two-window case, no
    // double-click or private-data listeners are attached here.
    private fun initThreeCastView(twoPlugin: LCLivePlugin, threePlugin: LCLivePlugin) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            (twoCastView as LCThreeCastView).onWindowLayout()
        } else {
            livePlugin.addPlayerGroup(groupHandle, true)
            twoPlugin.addPlayerGroup(groupHandle, false)
            threePlugin.addPlayerGroup(groupHandle, false)
            windowGroup?.removeAllViews()
            twoCastView?.stopAnimator()
            twoCastView?.removeAllViews()
            twoCastView = null
            val rootView = LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true)
            val pointView = rootView.findViewById<LCPointToPointView>(R.id.ptp_view)
            rootView.findViewById<LCThreeCastView>(R.id.three_cast_view).apply {
                gradientColor?.let {
                    setGradientDrawableColor(it)
                }
                this.pointView = pointView
                // Windows are added in the order main, second, third; the !! calls throw if a
                // plugin has no play window.
                addView(livePlugin.playWindow!!)
                addView(twoPlugin.playWindow!!)
                addView(threePlugin.playWindow!!)
                rectifyWindow()
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCPageLivePluginEx.onQuaChanged
                addSwapChanged(onSwapChanged)
                watchPointConfig?.let {
                    onPointChanged(it)
                }
                fillColor?.let {
                    setFillViewColor(it)
                }
                this@LCPageLivePluginEx.twoCastView = this
            }
        }
    }

    // Returns the window id of the last extra window whose source matches cid, else the main
    // window's id. setPipMode passes it on as the priority window.
    private fun getPriorityWinId(cid: Int): Int {
        var windId = livePlugin.winId
        otherPluginList.forEach {
            if (it.playSource.isEquals(cid)) {
                windId = it.winId
            }
        }
        return windId
    }

    // The latest listeners registered from outside. Each cast view built later receives them.
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { _, _ ->
    }
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ ->
    }
    // Receive double clicks, slides, page changes, empty-window notices and zoom changes.
    internal val mulPlayWindowObservers = arrayListOf<LCMulPlayWindowObserver>()
    // One instance, bound to this object, is registered on the main plugin and on every extra
    // plugin.
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        PageLiveWindowObserver(this)
    }
    // Counts onPlaySuccess callbacks since the last stop, loading or failure on any window. Each
    // of those three events sets it back to 0.
    private var successCount = 0
    private val playObservers = arrayListOf<LCLiveObserver>()
    // Shared by all plugins. Events about stream, progress, resolution, prepare, stop, loading,
    // network loss, record result, snapshot failure, raw IVS and stream log are passed on only for
    // the main winId. Most other events are passed on for every window, and success is combined
    // across windows.
    private val playObserver: LCLiveObserver = object : LCLiveObserver() {

        // A failure on any window stops every plugin and is reported once, under the main window's
        // id, so listeners see the whole page fail.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            successCount = 0
            livePlugin.playStopAsync(false, false)
            otherPluginList.forEach {
                it.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(livePlugin.winId, code, info)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            if (livePlugin.winId == winId) {
                playObservers.forEach {
                    it.onPrepareSuccess(winId)
                }
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            // Stop events from any window reset the success count, but only the main window's stop
            // is passed on.
            successCount = 0
            LCMediaLogger.log(Log.INFO, "onPlayStop", "updatePlayStatus winId:$winId")
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
            }
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            successCount = 0
            if (livePlugin.winId == winId) {
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            // In PiP mode, a small window that has just started has private-data rendering turned
            // off. The check runs inside the loop over the extras, so with no extras nothing here
            // changes.
            if(twoCastView?.isPipMode == true){
                otherPluginList?.forEach {
                    if (twoCastView?.isSmallWindow(winId) == true) {
                        if (livePlugin.winId == winId) {
                            livePlugin.setRenderPrivateData(false)
                        } else if (it.winId == winId) {
                            it.setRenderPrivateData(false)
                        }
                    }
                }
            }

            LCMediaLogger.log(
                Log.INFO, "LCPageLivePluginEx-------------",
                "onPlaySuccess updatePlayStatus winId:$winId  successCount:$successCount " +
                        "otherPluginList.size:${otherPluginList.size} "
            )
            // For example, a main source with two associated channels reports success on the third
            // callback; with none, it reports on the first. Further successes go past the target
            // and report nothing until a reset.
            successCount++
            // notify once the main window and every associated channel have started
            if(successCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach {
                    it.onPlaySuccess(livePlugin.winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach {
                it.onDevPasRetrievalStart(winId)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach {
                it.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach {
                it.onReceiveData(winId, len)
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            playObservers.forEach {
                it.onDataAnalysis(winId, data)
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)

            playObservers.forEach {
                it.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)

            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onRecordSuccess(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)

            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, filePath)
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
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
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

        override fun onNetStatus(winId: Int, text: String?, status: Int) {
            super.onNetStatus(winId, text, status)
            playObservers.forEach {
                it.onNetStatus(winId, text, status)
            }
        }

        override fun onAssistFrameInfo(winId: Int, lVideoId: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, lVideoId, frameInfo)
            playObservers.forEach {
                it.onAssistFrameInfo(winId, lVideoId, frameInfo)
            }
        }

        override fun onStreamLogInfo(winId: Int, logInfo: String?) {
            super.onStreamLogInfo(winId, logInfo)
            if (winId == livePlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logInfo)
                }
            }
        }

        override fun onFishEyeInfo(winId: Int, dewarpType: Int, isEzviz: Boolean) {
            super.onFishEyeInfo(winId, dewarpType, isEzviz)
            playObservers.forEach {
                it.onFishEyeInfo(winId, dewarpType, isEzviz)
            }
        }

        override fun onPtzAngleChanged(
            winId: Int,
            presetID: Int,
            horizontalAngle: Double,
            verticalAngle: Double
        ) {
            super.onPtzAngleChanged(winId, presetID, horizontalAngle, verticalAngle)
            playObservers.forEach {
                it.onPtzAngleChanged(winId, presetID, horizontalAngle, verticalAngle)
            }
        }

    }

    // Stores the callback and pushes it to the current cast view; views built later get it in
    // their init method. Setting null leaves the view's existing callback in place.
    override var watchPointConfig: ((Int, Float, Float) -> Unit)? = null
        set(value) {
            field = value
            field?.let {
                twoCastView?.onPointChanged(it)
            }
        }

    // Reads 3 when there is no cast view, and a value set at that time is dropped.
    override var screenMode: Int
        get() = twoCastView?.screenMode ?: 3
        set(value) {
            twoCastView?.screenMode = value
        }

    // Does nothing without a cast view. Opening the point view resets electronic zoom on every
    // window.
    override fun watchPointSwitch(isOpen: Boolean) {
        twoCastView?.let {
            it.openPointView(isOpen)
            if (isOpen) {
                livePlugin.recoverEZoom()
                otherPluginList.forEach { plugin ->
                    plugin.recoverEZoom()
                }
            }
        }
    }

    // container and winId are not used. gradientColor is only applied when a cast view is built,
    // and every call returns the same inflated view.
    override fun onCastCreateView(container: ViewGroup?, gradientColor: Int?, winId: Int): View {
        this.gradientColor = gradientColor
        return liveRootGroup
    }

    override fun setMargin(left: Int, top: Int, right: Int, bottom: Int) {
        twoCastView?.apply {
            setMargin(left, top, right, bottom)
        }
    }

    // Stored so the colour also reaches cast views built later.
    override fun setFillViewColor(color: Int) {
        fillColor = color
        twoCastView?.apply {
            setFillViewColor(color)
        }
    }

    // Stored so extra plugins created later in openCastWindow get the same adapter.
    fun setAdapter(adapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        coverViewAdapter = adapter
        livePlugin.setAdapter(adapter)
        otherPluginList.forEach { plugin ->
            plugin.setAdapter(adapter)
        }
    }

    // Builds the cover for the main window's id into playCover and replaces what was there. The
    // adapter is not stored. The cast throws ClassCastException if the adapter is not a
    // CoverViewAdapter, and the method does nothing before liveRootGroup is inflated.
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setMediaAdapter(mediaAdapter: C) {
        playCover?.let {
            val coverView = (mediaAdapter as CoverViewAdapter).getView(livePlugin.winId, null, it)
            it.removeAllViews()
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            coverView?.layoutParams = lp
            it.addView(coverView)
        }
    }

    // The latest listener is kept for cast views built later. With a cast view present the
    // listener is also added to it.
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    fun setQua(qua: Int) {
        twoCastView?.setQua(qua)
    }

    // The stored callback is replaced for cast views built later. With a cast view present, that
    // view's callback is replaced too.
    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
        twoCastView?.onQuaChanged = onQuaChanged
    }

    // The listener is kept for cast views built later and, if a cast view exists, added to it now.
    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    fun getPipMode(): Boolean {
        return twoCastView?.isPipMode ?: false
    }

    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true) {
        LCLogger.d(TAG, "reverseQuadrant toLeft:$toLeft isAnimator:$isAnimator twoCastView:${twoCastView is LCThreeCastView}")
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    // Hides every window's cover layout while in picture-in-picture and shows it again afterwards.
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        livePlugin.playWindow?.coverLayout?.visibility = if (!isInPictureInPictureMode) View.VISIBLE else View.GONE
        otherPluginList.forEach { plugin ->
            plugin.playWindow?.coverLayout?.visibility = if (!isInPictureInPictureMode) View.VISIBLE else View.GONE
        }
        twoCastView?.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    // Turns the cid into a window id through getPriorityWinId before passing it on.
    fun setPipMode(isPip: Boolean, priorityCid: Int) {
        twoCastView?.apply {
            this.setPipMode(isPip, getPriorityWinId(priorityCid))
        }
    }

     // Without a priority cid the cast view's own choice applies; nothing happens without a cast
     // view.
     fun setPipMode(isPip: Boolean) {
         twoCastView?.apply {
             this.setPipMode(isPip)
         }
     }

    // winId is not used. The main source leaves playerManager, every plugin loses its source, and
    // the cast view removes its view.
    override fun removePlayWindow(winId: Int) {
        playStop()
        livePlugin.playSource?.let {
            playerManager.removePlayer(it)
        }
        livePlugin.playSource = null
        otherPluginList.forEach {
            it.playSource = null
        }
        twoCastView?.removeView()
    }

    /**
     * 准备播放
     */
    override fun prepareLiveSource(winId: Int, source: LCRealSource) {
        // Fills the current start slot with source. If source already sits in another slot, that
        // slot is emptied first, so it appears once.
        val curIndex = playerManager.getStartIndex()
        val index = playerManager.containsPlayer(source)
        val realSource = source as? LCLiveSource
        if (index != -1) {
            playerManager.editPlayer(index, null)
        }
        // Example: with 2 slots and curIndex 4, lastPos is 2; slots 2 and 3 get null and slot 4
        // gets source.
        if (curIndex >= playerManager.getPlayerSize()) {
            // pad with empty slots up to the start index, the source goes into the last one
            val lastPos = curIndex - playerManager.getPlayerSize()
            (0..lastPos).forEach { pos ->
                if (pos == lastPos) {
                    playerManager.addPlayer(source)
                } else {
                    playerManager.addPlayer(null)
                }
            }
        } else {
            playerManager.editPlayer(curIndex, source)
        }
        livePlugin.playSource = source
        realSource?.let {
            livePlugin.playSource?.apply {
                // For a mixed stream, the main source counts itself plus its channels; two
                // associated channels give mixStreamNum 3. Only the main source is marked as the
                // mix-stream cid; openCastWindow sets the flag false on the extras.
                if (isMixStream) {
                    livePlugin.playSource?.mixStreamNum = it.getAssocicatChannels().size + 1
                    livePlugin.playSource?.isMixStreamCid = true
                }
            }
            // The layout and the extra plugins are set up before preparing, so each extra already
            // holds its channel source.
            openCastWindow(realSource.getAssocicatChannels())
        }
        // Only the main plugin is prepared here; the extras get their sources but are not prepared
        // by this call.
        livePlugin.prepareLiveSource(source)
    }

    /**
     * 播放
     */
    override fun startPlay(liveSource: LCRealSource) {
        // Same source setup as prepareLiveSource, but playerManager is left untouched and playback
        // starts at once through startPlayCurPage.
        livePlugin.playSource = liveSource
        val realSource = liveSource as? LCLiveSource
        realSource?.let {
            livePlugin.playSource?.apply {
                if (isMixStream) {
                    livePlugin.playSource?.mixStreamNum = it.getAssocicatChannels().size + 1
                    livePlugin.playSource?.isMixStreamCid = true
                }
            }
            openCastWindow(realSource.getAssocicatChannels())
        }
        LCLogger.d(TAG, "startPlay----------" + liveSource.getSourceKey())
        startPlayCurPage()
    }

    // Rebuilds the slot list from soureList after clearing the main source. The range test holds
    // only when subIndex equals index, so only that one source is prepared; with index outside the
    // list, nothing is prepared.
    override fun addLiveSources(soureList: List<LCRealSource>, index: Int) {
        playerManager.clearPlayers()
        if (livePlugin.playSource != null) {
            livePlugin.playSource = null
        }
        playerManager.initPageIndexOfSplitState(index + 1)
        soureList.forEachIndexed { subIndex, lcRealSource ->
            playerManager.addPlayer(lcRealSource)
            if (index <= subIndex && subIndex <= index) {
                lcRealSource?.let {
                    prepareLiveSource(0, it)
                }
            }
        }
    }

    // Each plugin starts only if it has a source and is neither LOADING nor PLAYING. When takeIf
    // rejects the main plugin, the elvis branch logs instead.
    override fun startPlayCurPage() {
        livePlugin.takeIf { livePlugin.playSource != null && getPlayState() != "LOADING" && getPlayState() != "PLAYING" }?.playDeviceRTStream() ?: kotlin.run {
            LCMediaLogger.log(Log.INFO, TAG, "this window is loading or playing ")
        }
        otherPluginList?.forEach {
            it.takeIf { it.getPlayState() != "PLAYING" && it.getPlayState() != "LOADING" && it.playSource != null }?.playDeviceRTStream()
        }
    }

    // winId is not used. The main plugin is started without the source check that startPlayCurPage
    // makes.
    override fun startPlay(winId: Int) {
        livePlugin.takeIf { livePlugin.getPlayState() != "PLAYING" && livePlugin.getPlayState() != "LOADING" }?.playDeviceRTStream()
        otherPluginList?.forEach {
            it.takeIf { it.getPlayState() != "PLAYING" && it.getPlayState() != "LOADING" && it.playSource != null }?.playDeviceRTStream()
        }
    }

    // Extras stop before the main plugin. playStop below does the same and also does not use
    // winId.
    override fun playStopAll(isKeepLastFrame: Boolean) {
        otherPluginList?.forEach {
            (it as IBasePlayPlugin<*>).playStop(isKeepLastFrame)
        }
        (livePlugin as IBasePlayPlugin<*>).playStop(isKeepLastFrame)
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        otherPluginList?.forEach {
            (it as IBasePlayPlugin<*>).playStop(isKeepLastFrame)
        }
        (livePlugin as IBasePlayPlugin<*>).playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        otherPluginList?.forEach {
            it.renderVideo(bEnable)
        }
        livePlugin.renderVideo(bEnable)
    }

    // Only notifies observers, always with window 0; no source or page changes here.
    internal fun slideUpPage() {
        mulPlayWindowObservers.forEach {
            it.onSlideUpPage(0)
        }
    }

    internal fun slideDownPage() {
        mulPlayWindowObservers.forEach {
            it.onSlideDownPage(0)
        }
    }

    // Slides within SLIDE_DUTION ms of the last accepted one are dropped. The timestamp is updated
    // before the page check, so a slide refused at the last page still starts a new wait. Moving
    // on needs 1 <= current < total; for example, page 3 of 3 stays put.
    internal fun slideNextPage() {
        if(System.currentTimeMillis() - slideStartTime < SLIDE_DUTION) return
        slideStartTime = System.currentTimeMillis()
        if (getCurPageIndex() < 1 || getCurPageIndex() >= getTotalPages()) return
        playStopAll()
        playerManager.nextPage()
        // The next source is taken from the main window's position plus the new start index.
        val source = playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
        // Cleared first so that an empty slot leaves the main plugin with no source; the layout
        // and extras are not changed in that case.
        livePlugin.playSource = null
        if (source != null) {
            livePlugin.playSource = source
            val realSource = source as? LCLiveSource
            realSource?.let {
                livePlugin?.playSource?.apply {
                    if (isMixStream) {
                        livePlugin.playSource?.mixStreamNum = it.getAssocicatChannels().size + 1
                        livePlugin.playSource?.isMixStreamCid = true
                    }
                }
                openCastWindow(realSource.getAssocicatChannels())
            }
            livePlugin.prepareLiveSource(source)
        } else {
            mulPlayWindowObservers.forEach {
                it.onWindowEmpty(0)
            }
        }
        // The animation and the page-change notice run whether the new slot is empty or not.
        slidePageAnimation(true)
        mulPlayWindowObservers.forEach {
            it.onPageChanged(getCurPageIndex(), getTotalPages())
        }
    }

    // For channel i it reuses otherPluginList[i], or creates a plugin with window index i + 1 if
    // that entry does not exist. It copies the current adapter and flags into the plugin and
    // assigns the channel source. The layout then follows the channel count: 0 gives one window, 1
    // gives two and 2 gives three. With 3 or more, no branch matches and the layout is left as it
    // was.
    private fun openCastWindow(otherPlayers: ArrayList<LCLiveSource>) {
        windowGroup?.let {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
            it.layoutParams.height = -1

            otherPlayers.forEachIndexed { index, s ->
                if(otherPluginList.size <= index){
                    val secondPlugin = LCLivePlugin(it.context).apply {
                        onCreateView(LayoutInflater.from(it.context), it, index + 1)
                        addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        this@apply.setSupportSlide(true)
                        coverViewAdapter?.let { adapter ->
                            this.setAdapter(adapter)
                        }
                        this.setExIntelConsumed(this@LCPageLivePluginEx.isExIntelConsumed)
                        playSource = s
                        if (s.isMixStream) {
                            // For a mixed stream, each extra gets the same total as the main
                            // source: channel count plus one.
                            playSource?.mixStreamNum = otherPlayers.size + 1
                        }
                        playSource?.isMixStreamCid = false
                        this.setRenderPrivateData(this@LCPageLivePluginEx.isRenderPrivateDataEnabled)
                    }
                    otherPluginList.add(secondPlugin)
                }else{
                    otherPluginList[index]?.apply {
                        this.setExIntelConsumed(this@LCPageLivePluginEx.isExIntelConsumed)
                        this.playSource = s
                        if (s.isMixStream) {
                            playSource?.mixStreamNum = otherPlayers.size + 1
                        }
                        playSource?.isMixStreamCid = false
                        this.setRenderPrivateData(this@LCPageLivePluginEx.isRenderPrivateDataEnabled)
                    }
                }
            }
            when {
                otherPlayers.isEmpty() -> {
                    initCastView()
                }
                otherPlayers.size == 1 -> {
                    initTwoCastView(otherPluginList[0])
                }
                otherPlayers.size == 2 -> {
                    initThreeCastView(otherPluginList[0], otherPluginList[1])
                }
            }
        }
    }

    // Same wait rule as slideNextPage. Going back needs 1 < current <= total; for example, page 1
    // stays put.
    internal fun slideLastPage() {
        if(System.currentTimeMillis() - slideStartTime < SLIDE_DUTION) return
        slideStartTime = System.currentTimeMillis()
        if (getCurPageIndex() <= 1 || getCurPageIndex() > getTotalPages()) return
        playStopAll()
        playerManager.previousPage()
        val source = playerManager.getPlayer(livePlugin.winPos + playerManager.getStartIndex())
        livePlugin.playSource = null
        if (source != null) {
            livePlugin.playSource = source
            val realSource = source as? LCLiveSource
            realSource?.let {
                livePlugin?.playSource?.apply {
                    if (isMixStream) {
                        livePlugin.playSource?.mixStreamNum = it.getAssocicatChannels().size + 1
                        livePlugin.playSource?.isMixStreamCid = true
                    }
                }
                openCastWindow(realSource.getAssocicatChannels())
            }
            livePlugin.prepareLiveSource(source)
        } else {
            mulPlayWindowObservers.forEach {
                it.onWindowEmpty(0)
            }
        }
        slidePageAnimation(false)
        mulPlayWindowObservers.forEach {
            it.onPageChanged(getCurPageIndex(), getTotalPages())
        }
    }

    // The main window slides in from the right for the next page and from the left for the
    // previous one, over 150 ms. Before layout the width is 0, so the animation does not move.
    override fun slidePageAnimation(isNextPage: Boolean) {
        val mTranslateAnimation = TranslateAnimation(
            if (isNextPage) livePlugin.playWindow?.rootView?.width?.toFloat()
                ?: 0F else -(livePlugin.playWindow?.rootView?.width?.toFloat()
                ?: 0F), 0F, 0F, 0F
        )
        mTranslateAnimation.duration = 150
        livePlugin.playWindow?.rootView?.startAnimation(mTranslateAnimation)
    }

    /**
     * 当前页索引
     */
    private fun getCurPageIndex(): Int {
        // winPos is zero-based, so 1 is added before it is passed on.
        val realIndex = livePlugin.winPos
        return playerManager.getCurPages(true, realIndex + 1)
    }

    /**
     * 总页数
     */
    private fun getTotalPages(): Int {
        // Every slot counts as a page, including null padding added by prepareLiveSource.
        return playerManager.getPlayerSize()
    }

    // The main window is checked first; for extras, the last match wins, and an unknown winId
    // gives null.
    override fun getPlaySource(winId: Int): LCRealSource? {
        if (winId == livePlugin.winId) {
            return livePlugin.playSource
        } else {
            var source: LCRealSource? = null
            otherPluginList.forEach {
                if (it.winId == winId) {
                    source = it.playSource
                }
            }
            return source
        }
    }

    // With no cast view, every event is reported as intercepted.
    override fun isIntercepted(ev: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(ev) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        livePlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach { plugin ->
            plugin.setExIntelConsumed(isExIntelConsumed)
        }
    }

    // A new list each time: the main source first, then the extras in list order, including unused
    // extras whose source is null.
    override val playSources: MutableList<LCRealSource?>
        get() {
            val list = arrayListOf<LCRealSource?>()
            list.add(livePlugin.playSource)
            otherPluginList.forEach {
                list.add(it.playSource)
            }
            return list
        }

    // Fixed values: selection is always window 0, the page reports one window and isMaximized is
    // always true.
    override val selectWinId: Int
        get() = 0

    override val windowCount: Int
        get() = 1

    override fun isMainTrackWindow(): Boolean {
        return livePlugin.isMainTrackWindow
    }

    // Routed by winId; an id that matches no plugin is ignored.
    override fun supportGestureZoom(winId: Int, support: Boolean) {
        if (livePlugin.winId == winId) {
            livePlugin.setOpenPTZ(support)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.setOpenPTZ(support)
                }
            }
        }
    }

    // winId is not used; always the main plugin's handles.
    override fun getStreamHandle(winId: Int): LongArray {
        return livePlugin.getStreamHandle()
    }

    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override val isMaximized: Boolean
        get() = true

    override fun recoverEZoom(winId: Int) {
        if (livePlugin.winId == winId) {
            livePlugin.recoverEZoom()
        } else {
            otherPluginList.forEach { plugin ->
                if (plugin.winId == winId) {
                    plugin.recoverEZoom()
                }
            }
        }
    }

    override fun recoverEZooms() {
        livePlugin.recoverEZoom()
        otherPluginList.forEach { plugin ->
            plugin.recoverEZoom()
        }
    }

    // Audio starts and stops on the main plugin only, whatever winId is passed.
    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePlugin.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePlugin.stopAudio(isCallback)
    }

    // The main plugin takes the snapshot when its source matches cid or when there are no extras.
    // Otherwise each matching extra takes one and the last result is returned; no match returns
    // false.
    override fun snapPic(winKey: String, cid: Int, isCallback: Boolean): Boolean {
        var ret = false
        if (livePlugin.playSource.isEquals(cid) || otherPluginList.size == 0) {
            ret = livePlugin.snapPic(winKey, isCallback)
        } else {
            otherPluginList.forEach {
                if (it.playSource.isEquals(cid)) {
                    ret = it.snapPic(winKey, isCallback)
                }
            }
        }
        return ret
    }

    // Each extra saves to replaceCoverPath(winKey, its cid), but only the main plugin's result is
    // returned.
    override fun snapPic(winKey: String, isCallback: Boolean): Boolean {
        otherPluginList.forEach { plugin ->
            plugin.snapPic(replaceCoverPath(winKey, plugin.playSource.getCid()), isCallback)
        }
        return livePlugin.snapPic(winKey, isCallback)
    }

    // Reflects the main plugin only; winId is not used.
    override fun isRecording(winId: Int): Boolean {
        return livePlugin.isRecording
    }

    // Extras start recording first, each with paths derived through replaceCoverPath from its cid;
    // then the main plugin uses the paths as given.
    override fun startRecord(coverPath: String, winKey: String, winId: Int) {
        otherPluginList.forEach { plugin ->
            plugin.startRecord(
                replaceCoverPath(coverPath, plugin.playSource.getCid()),
                replaceCoverPath(winKey, plugin.playSource.getCid())
            )
        }
        livePlugin.startRecord(coverPath, winKey)
    }

    override fun stopRecord(winId: Int) {
        otherPluginList.forEach { plugin ->
            plugin.stopRecord()
        }
        livePlugin.stopRecord()
    }

    // The setting goes to every plugin, but only the main plugin's result is returned.
    override fun setEnableHWDecode(winId: Int, enabled: Boolean): Boolean {
        otherPluginList.forEach {
            it.setEnableHWDecode(enabled)
        }
        return livePlugin.setEnableHWDecode(enabled)
    }

    // With no associated channels, the main plugin's state is returned as it is. Otherwise the
    // states of all plugins, unused extras included, are combined by priority LOADING, then
    // PLAYING, then PAUSE, then STOPPED. For example, main PLAYING and an extra LOADING give
    // LOADING.
    override fun getPlayState(winId: Int): String {
        if (getAssocicatChannelsCount() == 0) {
            return livePlugin.getPlayState()
        }
        val players = arrayListOf(livePlugin)
        players.addAll(otherPluginList ?: arrayListOf())
        var player = players.find {
            it.getPlayState() == "LOADING"
        }
        player?.let {
            return "LOADING"
        }

        player = players.find {
            it.getPlayState() == "PLAYING"
        }
        player?.let {
            return "PLAYING"
        }

        player = players.find {
            it.getPlayState() == "PAUSE"
        }
        player?.let {
            return "PAUSE"
        }
        return "STOPPED"
    }

    // Observers are called before the zoom is applied, so getEZoomScale gives them the scale in
    // effect before this call. An unknown winId still notifies observers but zooms nothing.
    override fun doEZooming(winId: Int, scale: Float) {
        mulPlayWindowObservers.forEach {
            it.onEZoomChanged(winId, getEZoomScale(winId))
        }
        if (winId == livePlugin.winId) {
            livePlugin.doEZooming(scale)
            return
        }
        val plugin = otherPluginList.find {
            it.winId == winId
        }
        plugin?.let {
            it.doEZooming(scale)
        }
    }

    // 1.0 for a winId that matches no plugin.
    override fun getEZoomScale(winId: Int): Float {
        if (winId == livePlugin.winId) {
            return livePlugin.getEZoomScale()
        }
        var scale = 1.0F
        otherPluginList.forEach {
            if (it.winId == winId) {
                scale = it.getEZoomScale()
            }
        }
        return scale
    }

    // winId is not used; every plugin resumes, extras before the main plugin.
    override fun continuePlay(winId: Int) {
        otherPluginList.forEach { plugin ->
            plugin.continuePlay()
        }
        livePlugin.continuePlay()
    }

    override fun setRequestId(winId: Int, requestId: String) {
        livePlugin.setRequestId(requestId)
    }

    // Stored so extra plugins created later in openCastWindow start with the same setting.
    override fun setRenderPrivateData(bEnable: Boolean) {
        isRenderPrivateDataEnabled = bEnable
        livePlugin.setRenderPrivateData(bEnable)
        otherPluginList?.forEach {
            it.setRenderPrivateData(bEnable)
        }
    }

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        mulPlayWindowObservers.add(observer)
    }

    override fun addObserver(observer: LCLiveObserver) {
        playObservers.add(observer)
    }

    override fun setSupportWindowSwap(isSwap: Boolean) {
        twoCastView?.supportWindowSwap = isSwap
    }

    // The fill view is dismissed after every call, even when winId matches no plugin.
    override fun displayPlayWindow(winId: Int, isNeedRender: Boolean, isDelay: Boolean) {
        if (winId == livePlugin.winId) {
            livePlugin.displayPlayWindow(isNeedRender, isDelay)
        } else {
            otherPluginList.forEach { plugin ->
                if (plugin.winId == winId) {
                    plugin.displayPlayWindow(isNeedRender, isDelay)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    // -1 when there is no LCTwoCastView, including in the three-window layout.
    override val smallWinId: Int
        get() = (twoCastView as? LCTwoCastView)?.getSmallWinId() ?: -1

    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun setFishEyeModeInfo(nFishEyeModeInfo: Int) {
        livePlugin.setFishEyeModeInfo(nFishEyeModeInfo)
        otherPluginList.forEach { plugin ->
            plugin.setFishEyeModeInfo(nFishEyeModeInfo)
        }
    }

    override fun setFishEyeColor(fishEyeColor: Int) {
        livePlugin.setFishEyeColor(fishEyeColor)
        otherPluginList.forEach { plugin ->
            plugin.setFishEyeColor(fishEyeColor)
        }
    }

    // A three-window view is corrected before any cast view is laid out again.
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    override fun setWindowSpace(space: Int) {
        twoCastView?.windowSpace = space
    }

    companion object {
        private const val TAG = "LCPageLivePluginEx-------------"
        /**
         * Minimum gap between accepted page slides, in milliseconds.
         */
        private const val SLIDE_DUTION = 500
        private const val MAX_PLAYER_SIZE = 128
    }

    // The auto-track calls below act on the main plugin only; the winId of
    // setMutiWindowAutoTrackEnable is not used.
    internal fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    internal fun setMutiWindowAutoTrackEnable(winId: Int, trackEnable: Boolean, trackType: Int, focusScene: Int) {
        livePlugin.setMutiWindowAutoTrackEnable(trackEnable, trackType, focusScene)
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

    internal fun openChildView(
        container: ViewGroup?,
        adapter: CoverViewAdapter?,
        childWindowListener: LCChildWindowListener?
    ):View? {
        return livePlugin.openChildView(container, adapter, childWindowListener)
    }

    // Tears down the cast view, then the extras (the list is emptied), then the main plugin; the
    // page's sources and all observers are cleared last.
    override fun onDestroy() {
        twoCastView?.onDestroy()
        otherPluginList.forEach { plugin ->
            plugin.onDestroy()
        }
        otherPluginList.clear()
        livePlugin.onDestroy()
        playerManager.clearPlayers()
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }
}
