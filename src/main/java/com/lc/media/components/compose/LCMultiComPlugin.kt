/*
 * Runs one main playback plugin and a list of extra plugins as a single multi-window player for
 * record streams. It lays out their play windows as one, two or three windows. playRecordStream
 * starts the main plugin and uses the source's associated channels to open or reuse extra plugins
 * and pick the layout; createPairWindow builds the same layouts without playing. Every plugin
 * reports to one shared playObserver and one window observer, which turn per-window events into
 * callbacks for the page's observers, mostly keyed to the main window. Call onCreateView first:
 * createPairWindow and openCastWindow do nothing while windowGroup is null.
 */
package com.lc.media.components.compose

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.LCRecordFile
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.ex.getCid
import com.lc.media.components.utils.ex.isEquals
import com.lc.media.components.utils.help.LCRecordHelper
import com.lc.media.components.utils.help.LCSnapHelper
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * replaceCoverPath turns a base path and an extra window's source cid into that window's own path
 * for snapshots and recordings. By default it returns the base path unchanged.
 */
class LCMultiComPlugin (
    val context: Context,
    private val replaceCoverPath: (basePath: String, cid: Int) -> String = { basePath, _ -> basePath }
) : ILCMultiComPlugin {
    // One player group handle, created on first use. The layout methods join the main plugin and
    // the extra plugins into it.
    private val groupHandle by lazy {
        PlayManager.createPlayerGroup()
    }

    // Extra plugins. Index i was created with window id i + 1. The list only grows during layout
    // changes and is emptied in onDestory. Because it is copy-on-write, observer callbacks that
    // iterate it see a stable snapshot even while a layout call appends to it.
    private val otherPluginList by lazy { CopyOnWriteArrayList<LCComPlugin>() }
    // Main plugin, built lazily with no container and 0 as its id argument, where extra plugins
    // pass index + 1. Its root view is attached later by initCastView or by a cast view. It
    // registers the same shared observers as the extra plugins, so its events take the same paths.
    private val comPlugin: LCComPlugin by lazy {
        LCComPlugin(context).apply {
            onCreateView(LayoutInflater.from(context), null, 0)
            addWindowObserver(pageLiveWindowObserver)
            addObserver(playObserver)
            setSupportSlide(true)
        }
    }

    // Current multi-window layout: null for a single window, an LCTwoCastView for two windows or
    // an LCThreeCastView for three. Most setters only forward to it when it exists.
    private var twoCastView: BaseMultiCastLayout? = null
    // These settings are kept here so a cast view built later also gets them. Null means never
    // set, and the view keeps its own default.
    private var gradientColor: Int? = null
    private var windowGroup: ViewGroup? = null
    private var playCover: ViewGroup? = null
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null
    private var screenType: Int? = null
    private var fillColor: Int? = null
    // Applied to a newly built two-window view; true until setPipMode is called.
    private var isPip = true
    // Listeners start as no-ops and are handed to each cast view as it is built.
    private var onWindowChanged: ((List<Int>, List<Int>, Boolean) -> Unit) = { _, _, _ -> }
    private var onQuaChanged: ((Int) -> Unit) = {}
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { _, _ -> }

    // Kept so that extra plugins created later inherit the current values.
    private var isExIntelConsumed: Boolean = false
    private var supportTranslate: Boolean = false

    // Builds the layout for pairCount windows without starting playback. For example, pairCount 3
    // gives otherCount 2: after the loop, plugins 0 and 1 exist, with ids 1 and 2, and
    // initThreeCastView runs with hasChanged true. Any other count than 1, 2 or 3 leaves the
    // layout as it is, although extra plugins may still be created.
    override fun createPairWindow(pairCount: Int) {
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "createPairWindow pairCount:$pairCount windowGroup:${windowGroup?.hashCode()}  coverViewAdapter:${coverViewAdapter?.hashCode()}"
        )
        windowGroup?.run {
            // This overwrites the height in the group's current layout params, including params
            // given earlier through setPlayLayoutParams.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // the main window is held by comPlugin, the remaining pairs need extra plugins
            val otherCount = pairCount - 1
            for (index in 0 until otherCount) {
                // Appends only when the list is too short. Plugins from earlier calls are reused,
                // and any beyond otherCount are left in place.
                if (otherPluginList.size <= index) {
                    otherPluginList.add(LCComPlugin(context).apply {
                        onCreateView(LayoutInflater.from(context), this@run, index + 1)
                        addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        setSupportSlide(true)
                        // New plugins copy the translate flag, the consume flag and the child
                        // adapter, so they behave like the plugins that already exist.
                        supportTranslate(this@LCMultiComPlugin.supportTranslate)
                        setExIntelConsumed(this@LCMultiComPlugin.isExIntelConsumed)
                        this@LCMultiComPlugin.coverViewAdapter?.let { setAdapter(it) }
                    })
                }
            }
            when (otherCount) {
                0 -> {
                    initCastView()
                }

                1 -> {
                    initTwoCastView(otherPluginList[0])
                }

                2 -> {
                    initThreeCastView(
                        otherPluginList[0],
                        otherPluginList[1],
                        true
                    )
                }
            }
        }
    }

    // Plays each associated-channel source in the extra plugin at the same index, then picks the
    // layout from the number of sources. When enough plugins already exist, hasChanged records
    // whether any source's windowConfig differs from its plugin's current window. Only in that
    // case is a three-window view that is already shown rectified again.
    private fun openCastWindow(source: List<RecordRemoteSource>) {
        windowGroup?.run {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            if (otherPluginList.size >= source.size) {
                var hasChanged = false
                for (index in source.indices) {
                    val s = source[index]
                    // hasChanged is set at the first mismatch and is not tested again after that.
                    if (!hasChanged && s.windowConfig != otherPluginList[index].playWindow?.windowConfig) {
                        hasChanged = true
                    }

                    // Cloud and device sources take different play calls. Any other source type is
                    // reported on that window through showExcetion as an IllegalArgumentException.
                    if (s is LCCloudSource) {
                        otherPluginList[index].playCloudRecordStream(s)
                    } else if (s is BaseDevSource) {
                        otherPluginList[index].playDeviceRecordStream(s)
                    } else {
                        otherPluginList[index].showExcetion { throw IllegalArgumentException("source is invalid") }
                    }
                }
                when {
                    source.isEmpty() -> {
                        initCastView()
                    }

                    source.size == 1 -> {
                        initTwoCastView(otherPluginList[0])
                    }

                    // With three or more sources, every plugin still starts playing, but no branch
                    // matches, so the layout stays as it was.
                    source.size == 2 -> {
                        initThreeCastView(
                            otherPluginList[0],
                            otherPluginList[1],
                            hasChanged
                        )
                    }
                }
            } else {
                repeat(source.size) { index ->
                    // Only the missing plugins are created; those already in the list are reused,
                    // so window ids stay 1..n in the sources' order.
                    if (otherPluginList.size <= index) otherPluginList.add(LCComPlugin(context).apply {
                        onCreateView(LayoutInflater.from(context), this@run, index + 1)
                        addWindowObserver(pageLiveWindowObserver)
                        addObserver(playObserver)
                        setSupportSlide(true)
                        supportTranslate(this@LCMultiComPlugin.supportTranslate)
                        setExIntelConsumed(this@LCMultiComPlugin.isExIntelConsumed)
                        coverViewAdapter?.let { setAdapter(it) }
                    })

                    val s = source[index]
                    if (s is LCCloudSource) {
                        otherPluginList[index].playCloudRecordStream(s)
                    } else if (s is BaseDevSource) {
                        otherPluginList[index].playDeviceRecordStream(s)
                    } else {
                        otherPluginList[index].showExcetion { throw IllegalArgumentException("source is invalid") }
                    }
                }
                when {
                    source.isEmpty() -> {
                        initCastView()
                    }

                    source.size == 1 -> {
                        initTwoCastView(otherPluginList[0])
                    }

                    // New plugins were just added, so the three-window layout is always treated as
                    // changed here.
                    source.size == 2 -> {
                        initThreeCastView(
                            otherPluginList[0],
                            otherPluginList[1],
                            true
                        )
                    }
                }
            }
        }
    }

    // Switches to two windows: the main plugin and otherPlugin. Extra plugins after index 0 first
    // drop their source and leave the group, so going from three windows to two stops the third.
    // If a two-window view already exists, it only reapplies the stored screen mode and relays
    // out. Otherwise it joins both plugins to the group, tears down the old view and inflates a
    // new one.
    private fun initTwoCastView(otherPlugin: LCComPlugin) {
        LCLogger.d(TAG, "initTwoCastView  $twoCastView")
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                // With playSource cleared, getPlaySources reports null for these plugins.
                plugin.playSource = null
                plugin.delFromPlayGroup()
            }
        }
        // Reuse path: plugins are not rejoined to the group and no views are rebuilt.
        if (twoCastView is LCTwoCastView) {
            screenType?.let { twoCastView?.screenMode = it }
            twoCastView?.onWindowLayout()
            return
        }

        // The main plugin joins with true and the extra with false. Every layout method uses this
        // same pattern.
        comPlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        // Order matters. Emptying windowGroup and then the old cast view detaches the play windows
        // from their old parent. An Android view with a parent cannot be added to another one, so
        // the addView calls below depend on this.
        windowGroup?.removeAllViews()
        twoCastView?.stopAnimator()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_two_window_layout, windowGroup, true)
            .findViewById<LCTwoCastView>(R.id.two_cast_view).apply {
                gradientColor?.let { setGradientDrawableColor(it) }
                // The index puts the main window first and the extra window second inside the
                // two-window view.
                addView(comPlugin.playWindow!!, 0)
                addView(otherPlugin.playWindow!!, 1)
                addWindowChanged(onWindowChanged)
                // Stored settings are applied to the fresh view so that earlier setter calls are
                // not lost.
                onQuaChanged = this@LCMultiComPlugin.onQuaChanged
                addSwapChanged(onSwapChanged)
                setPipMode(isPip)
                fillColor?.let { setFillViewColor(it) }
            }
    }

    // Switches to three windows. If a three-window view is already shown, it rectifies and relays
    // out only when hasChanged is true, and otherwise returns. If not, it joins all three plugins
    // to the group, drops the old view and inflates a new one. The play windows are added in main,
    // two, three order, and the view is rectified before listeners and stored settings are
    // applied.
    private fun initThreeCastView(twoPlugin: LCComPlugin, threePlugin: LCComPlugin, hasChanged: Boolean) {
        LCLogger.d(TAG, "initThreeCastView  $twoCastView")
        if (twoCastView is LCThreeCastView) {
            if (hasChanged) {
                (twoCastView as? LCThreeCastView)?.rectifyWindow()
                screenType?.let { twoCastView?.screenMode = it }
                twoCastView?.onWindowLayout()
            }

            return
        }
        comPlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        windowGroup?.removeAllViews()
        twoCastView?.stopAnimator()
        twoCastView?.removeAllViews()
        twoCastView = null
        twoCastView = LayoutInflater.from(context)
            .inflate(R.layout.play_page_three_window_layout, windowGroup, true)
            .findViewById<LCThreeCastView>(R.id.three_cast_view).apply {
                gradientColor?.let { setGradientDrawableColor(it) }
                addView(comPlugin.playWindow!!)
                addView(twoPlugin.playWindow!!)
                addView(threePlugin.playWindow!!)
                rectifyWindow()
                addWindowChanged(onWindowChanged)
                onQuaChanged = this@LCMultiComPlugin.onQuaChanged
                addSwapChanged(onSwapChanged)
                screenType?.let { screenMode = it }
                fillColor?.let { setFillViewColor(it) }
            }
    }

    // Returns to a single window. Every extra plugin drops its source and leaves the group, and so
    // does the main plugin, so the main one plays alone. The view tree is rebuilt only when a cast
    // view exists or the main root view is not a direct child of windowGroup. On the first call
    // from onCreateView, twoCastView is null; if the root has no parent yet, ret is false and the
    // root gets attached.
    private fun initCastView() {
        otherPluginList.forEach {
            it.playSource = null
            it.delFromPlayGroup()
        }
        comPlugin.delFromPlayGroup()
        // These three values are captured only for the log line below and do not affect the
        // result.
        var isVisible: Boolean? = null
        var width: Int? = null
        var height: Int? = null
        val ret = comPlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(TAG, "initCastView  $twoCastView  ret:$ret")
        if (twoCastView != null || !ret) {
            windowGroup?.removeAllViews()
            twoCastView?.stopAnimator()
            twoCastView?.removeAllViews()
            twoCastView = null
            isVisible = comPlugin.playWindow?.rootView?.let { it.visibility == View.VISIBLE }
            width = comPlugin.playWindow?.rootView?.width
            height = comPlugin.playWindow?.rootView?.height
            LCMediaLogger.log(Log.INFO, TAG, "initCastView isVisible:$isVisible  width:$width height:$height")
            // Forced visible because a cast view may have hidden it.
            comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
            // -1 is MATCH_PARENT, so the single window fills the group in both directions.
            windowGroup?.addView(comPlugin.playWindow?.rootView, ViewGroup.LayoutParams(-1, -1))
        }
    }

    // Number of associated channels in the main plugin's source, or 0 when it has no source.
    // Success and time events wait for this count plus one windows.
    private val associcatChannelsCount: Int
        get() = comPlugin.playSource?.associcatChannels?.size ?: 0

    // Inflates the compose layout into container, keeps its play group and cover holder, and shows
    // the main window alone. The winId argument is not read. A repeat call empties the previous
    // play group before inflating a new layout.
    override fun onCreateView(container: ViewGroup, gradientColor: Int?, winId: Int) {
        windowGroup?.removeAllViews()
        val viewGroup = LayoutInflater.from(context)
            .inflate(R.layout.play_compose_window_layout, container, true)
        windowGroup = viewGroup.findViewById(R.id.cast_play_layout)
        this.gradientColor = gradientColor
        playCover = viewGroup.findViewById(R.id.cast_play_cover)
        initCastView()
    }

    // Later layout calls set the height of these params to MATCH_PARENT.
    override fun setPlayLayoutParams(params: ViewGroup.LayoutParams) {
        windowGroup?.layoutParams = params
    }

    // Not stored, so margins apply only to the cast view that exists right now.
    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    // Stored and also applied now, so a cast view built later uses the same color.
    override fun setFillViewColor(@ColorInt color: Int) {
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    // The stream handle of the main plugin only.
    override fun getStreamHandle() = comPlugin.getStreamHandle()

    // Routes the call by window id: to the main plugin, or else to each extra plugin with that id.
    // An unknown id does nothing.
    override fun supportGestureZoom(winId: Int, support: Boolean) {
        if (comPlugin.winId == winId) {
            comPlugin.supportGestureZoom(support)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.supportGestureZoom(support)
                }
            }
        }
    }

    // Shared observer for every plugin. It counts successes in successCount and forwards events to
    // playObservers. Most events pass only when they come from the main window. Fish-eye, IVS,
    // assist-frame, snapshot, record-finish, seek, password, data and sound events pass from any
    // window with that window's id.
    private val playObserver = object : LCComObserver() {
        // A finish from any window stops every window and is reported under the main window's id.
        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            successCount = 0
            comPlugin.playStopAsync(true, false)
            otherPluginList.forEach {
                it.playStopAsync(true, false)
            }
            playObservers.forEach {
                it.onComPlayFinished(comPlugin.winId)
            }
        }

        // A pause on any window resets the success count, but only the main window's pause is
        // reported.
        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            successCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onComPlayPause(winId)
                }
            }
        }

        // Time passes only from the main window, and only while every window has reported success.
        // For example, with 2 associated channels successCount must be exactly 3. Loading, pause,
        // stop, seek and resume reset the count, which holds back time updates until all windows
        // succeed again.
        override fun onComPlayerTime(winId: Int, playTime: Long) {
            super.onComPlayerTime(winId, playTime)
            LCLogger.d(
                "com.lc.media.components.base.BaseObserver",
                "onComPlayerTime winId:$winId playTime:$playTime successCount:$successCount"
            )
            if (winId == comPlugin.winId && successCount == associcatChannelsCount + 1) {
                playObservers.forEach {
                    it.onComPlayerTime(winId, playTime)
                }
            }
        }

        override fun onAutoTrackInfo(winId: Int, context: String?, enable: Boolean) {
            super.onAutoTrackInfo(winId, context, enable)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onAutoTrackInfo(winId, context, enable)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onDataAnalysis(winId, data)
                }
            }
        }

        override fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) {
            super.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
            playObservers.forEach {
                it.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            playObservers.forEach {
                it.onIVSInfo(winId, ivsDirection)
            }
        }

        // A failure on any window stops every window. It is reported with the main window's id and
        // the failing window's code and info.
        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            successCount = 0
            comPlugin.playStopAsync(false, false)
            otherPluginList.forEach { it.playStopAsync(false, false) }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, code, info)
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onNetworkDisconnected(winId)
                }
            }
        }

        // Loading on any window restarts the success count.
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            successCount = 0
            finishCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlayLoading(winId)
                }
            }
        }

        override fun onPlayStop(winId: Int) {

            super.onPlayStop(winId)
            successCount = 0
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlayStop(winId)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordFail(winId)
                }
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            LCMediaLogger.log(Log.INFO, "onPlaySuccess", "updatePlayStatus winId:$winId  successCount:$successCount")
            // Counts successes from every window. Example: a main source with 1 associated channel
            // needs 2. The first success gives 1 and sends nothing; the second gives 2 and sends
            // onPlaySuccess with the main window's id. A third success without a reset gives 3,
            // which sends nothing.
            successCount++
            // report success only once the main window and every associated channel are playing
            if (successCount == associcatChannelsCount + 1) {
                playObservers.forEach {
                    it.onPlaySuccess(comPlugin.winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
            super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                }
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onAssistFrameInfo(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, dataType, frameInfo)
            playObservers.forEach {
                it.onAssistFrameInfo(winId, dataType, frameInfo)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onSnapPicFail(winId)
                }
            }
        }

        // Each window's snapshot is reported by itself. Once snapHelper returns true, the
        // collected file list is also reported.
        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, filePath)
            }
            if (snapHelper.onSnapPicSuccess()) {
                playObservers.forEach {
                    it.onSnapPicSuccess(snapHelper.snapFiles)
                }
            }
        }

        // When recording finishes on any window, every window still recording is stopped. Once
        // recordHelper returns true, the combined record files are reported.
        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            playObservers.forEach {
                it.onRecordFinish(winId, coverPath, duration)
            }

            if (comPlugin.isRecording) {
                comPlugin.stopRecord()
            }

            otherPluginList.forEach {
                if (it.isRecording) {
                    it.stopRecord()
                }
            }
            if (recordHelper.onRecordFinish(coverPath, duration)) {
                playObservers.forEach {
                    it.onRecordFinish(recordHelper.recordFiles)
                }
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onRecordSuccess(winId)
                }
            }
        }

        override fun onSeekSuccess(winId: Int) {
            super.onSeekSuccess(winId)
            playObservers.forEach {
                it.onSeekSuccess(winId)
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

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == comPlugin.winId) {
                playObservers.forEach {
                    it.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach {
                it.onSoundChanged(winId, isAudioOpen)
            }
        }

    }

    // Shared by playObserver and the seek and resume calls below; see onPlaySuccess for how it is
    // counted.
    private var successCount = 0
    private var finishCount = 0
    // Entry point for playback. It starts the source on the main plugin according to its type,
    // then lays out windows from the source's associated channels. A non-empty list opens extra
    // windows through openCastWindow, and an empty one returns to a single window. For example, a
    // device source with 2 associated channels plays in the main window and in extra windows with
    // ids 1 and 2, inside a three-window view.
    override fun playRecordStream(source: RecordRemoteSource) {
        if (source is LCCloudSource) {
            comPlugin.playCloudRecordStream(source)
        } else if (source is BaseDevSource) {
            comPlugin.playDeviceRecordStream(source)
        } else {
            comPlugin.showExcetion { throw IllegalArgumentException("source is invalid") }
        }
        val list = source.associcatChannels
        if (list.isNotEmpty()) {
            openCastWindow(list)
        } else {
            initCastView()
        }
    }

    // Returns the getCid of the extra plugin whose source matches cid by isEquals; the last match
    // wins. With no match, it returns the main source's getCid. The result is passed to the cast
    // view as the priority in setPipMode.
    private fun getPriorityWinId(cid: Int): Int {
        var priorityWinId = comPlugin.playSource.getCid()
        otherPluginList.forEach {
            if (it.playSource.isEquals(cid)) {
                priorityWinId = it.playSource.getCid()
            }
        }
        return priorityWinId
    }

    // Stored so that extra plugins created later inherit it.
    override fun supportTranslate(support: Boolean) {
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it.supportTranslate(support)
        }
    }

    // Read from the main plugin only; setPlaySpeed keeps all plugins in step.
    override fun getPlaySpeed(): Float {
        return comPlugin.playSpeed
    }

    override fun setPlaySpeed(speed: Float) {
        comPlugin.playSpeed = speed
        otherPluginList.forEach {
            it.playSpeed = speed
        }
    }

    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        // The listener is always stored, so views built later pick it up, and an existing cast
        // view also gets it. setWindowChangedListener and onQuaChanged follow the same rule.
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    // Returns true when no cast view exists.
    override fun isIntercepted(event: MotionEvent?): Boolean {
        return twoCastView?.isIntercepted(event) ?: true
    }

    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    override fun pauseAsync() {
        comPlugin.pauseAsync()
        otherPluginList.forEach { it.pauseAsync() }
    }

    override fun setViewProportion(bEnable: Boolean) {
        comPlugin.setViewProportion(bEnable)
        otherPluginList.forEach {
            it.setViewProportion(bEnable)
        }
    }

    // The count is reset before resuming so that time events wait until all windows succeed again.
    override fun resumeAsync() {
        successCount = 0
        comPlugin.resumeAsync()
        otherPluginList.forEach { it.resumeAsync() }
    }

    override fun playStopAsync(isByUser: Boolean) {
        comPlugin.playStopAsync(isByUser)
        otherPluginList.forEach { it.playStopAsync(isByUser) }
    }

    override fun continuePlay() {
        comPlugin.continuePlay()
        otherPluginList.forEach { it.continuePlay() }
    }

    // Returns -1 unless a two-window view is shown.
    override fun getSmallWinId() = (twoCastView as? LCTwoCastView)?.getSmallWinId() ?: -1

    override fun playStop(isKeepLastFrame: Boolean) {
        comPlugin.playStop(isKeepLastFrame)
        otherPluginList.forEach { it.playStop(isKeepLastFrame) }
    }

    // Builds the main window's cover from the adapter and makes it the only child of playCover, at
    // full size. The adapter must also be a CoverViewAdapter, or the cast throws
    // ClassCastException. Does nothing before onCreateView. The adapter is not stored;
    // setChildAdapter is the method that does that for the plugins.
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        playCover?.run {
            val cover = (coverViewAdapter as CoverViewAdapter).getView(comPlugin.winId, null, this)
            removeAllViews()
            cover?.layoutParams = FrameLayout.LayoutParams(-1, -1)
            addView(cover)
        }
    }

    // Stored so that extra plugins created later get the same adapter.
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach {
            it.setAdapter(coverViewAdapter)
        }
    }

    companion object {
        private const val TAG = "LCMultiComPlugin---------------"
    }

    override fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit) {
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    // Extra windows snap first, each to a path derived from its source cid. The return value
    // reflects the main window only.
    override fun snapPic(filePath: String, isCallback: Boolean): Boolean {
        otherPluginList.forEach {
            it.snapPic(replaceCoverPath(filePath, it.playSource.getCid()))
        }
        return comPlugin.snapPic(filePath)
    }

    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
    }

    override fun startRecord(coverPath: String, filePath: String) {
        otherPluginList.forEach {
            // For extra windows, both the cover path and the file path are derived with its
            // source cid. The main window keeps both paths as given.
            it.startRecord(replaceCoverPath(coverPath, it.playSource.getCid()), replaceCoverPath(filePath, it.playSource.getCid()))
        }
        // The main plugin starts recording after all the extra plugins.
        comPlugin.startRecord(coverPath, filePath)
    }

    // Built lazily; they track list-based recordings and snapshots until every window reports
    // back.
    private val recordHelper by lazy { LCRecordHelper() }
    private val snapHelper by lazy { LCSnapHelper() }
    // Entry 0 goes to the main plugin and entry i + 1 to extra plugin i. Extra plugins without an
    // entry are skipped, and surplus entries are ignored. Example: 2 entries and 2 extra plugins
    // record the main plugin and extra plugin 0 only. recordHelper receives the whole list before
    // any window starts.
    override fun startRecord(filePaths: List<LCRecordFile>) {
        recordHelper.startRecord(filePaths)
        if (filePaths.isNotEmpty()) {
            comPlugin.startRecord(filePaths[0].coverPath, filePaths[0].filePath)
        }
        otherPluginList.forEachIndexed { index, it ->
            if (filePaths.size > index + 1) {
                it.startRecord(filePaths[index + 1].coverPath, filePaths[index +1].filePath)
            }
        }
    }

    // Uses the same mapping as the list form of startRecord: entry 0 for the main plugin and entry
    // i + 1 for extra plugin i.
    override fun snapPic(filePaths: List<String>) {
        snapHelper.snapPic(filePaths)
        if (filePaths.isNotEmpty()) {
            comPlugin.snapPic(filePaths[0])
        }
        otherPluginList.forEachIndexed { index, it ->
            if (filePaths.size > index + 1) {
                it.snapPic(filePaths[index + 1])
            }
        }
    }

    // Reflects the main plugin only.
    override fun isRecording(): Boolean {
        return comPlugin.isRecording
    }

    // Extra plugins stop before the main plugin.
    override fun stopRecord() {
        otherPluginList.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    // An id that matches no plugin gives 1f. If several extra plugins share the id, the last one
    // wins.
    override fun getEZoomScale(winId: Int): Float {
        return if (winId == comPlugin.winId) {
            comPlugin.eZoomScale
        } else {
            var eZoomScale = 1f
            otherPluginList.forEach {
                if (it.winId == winId) {
                    eZoomScale = it.eZoomScale
                }
            }
            eZoomScale
        }
    }

    // Only the first extra plugin with a matching id zooms; an unknown id does nothing.
    override fun doEZooming(winId: Int, scale: Float) {
        if (winId == comPlugin.winId) {
            comPlugin.doEZooming(scale)
        } else {
            otherPluginList.firstOrNull { it.winId == winId }?.doEZooming(scale)
        }
    }

    // The flag is stored for views built later. The priority is translated through
    // getPriorityWinId.
    override fun setPipMode(isPip: Boolean, priorityCid: Int) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip, getPriorityWinId(priorityCid))
    }

    override fun setPipMode(isPip: Boolean) {
        this.isPip = isPip
        twoCastView?.setPipMode(isPip)
    }

    // Returns false when no cast view exists.
    override fun isPipMode(): Boolean {
        return twoCastView?.isPipMode ?: false
    }

    // Page observers. ArrayList allows duplicates, so an observer added twice gets every event
    // twice.
    private val playWindowObservers = ArrayList<LCPlayWindowObserver>()
    private val playObservers = ArrayList<LCComObserver>()

    // forwards window events of all plugins to the page observers; a tap on the small window swaps it
    private val pageLiveWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            /**
             * A tap on a small window is swapped, and not passed on, only when swapping is
             * supported and the combined state is PLAYING or PAUSE. Any other tap goes to the page
             * observers.
             */
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                    val playState = this@LCMultiComPlugin.getPlayState()
                    if (twoCastView?.supportWindowSwap == true &&
                        (playState == "PLAYING" || this@LCMultiComPlugin.getPlayState() == "PAUSE")
                    ) {
                        twoCastView?.swap(winId)
                        return
                    }
                }
                playWindowObservers.forEach {
                    it.onWindowSelected(winId)
                }
            }

            override fun onFishEyeEptzPos(winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean) {
                super.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                playWindowObservers.forEach {
                    it.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, scale)
                }
            }

            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                playWindowObservers.forEach {
                    it.onDoubleClick(winId, rawX, rawY)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                playWindowObservers.forEach {
                    it.onLongUpClick(winId)
                }
            }

            /**
             * Slides that start on a small window are dropped, so page changes follow the large
             * window only. The other three slide handlers use the same rule.
             */
            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                    return
                }
                playWindowObservers.forEach {
                    it.onSlideDownPage(winId)
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                    return
                }
                playWindowObservers.forEach {
                    it.onSlideUpPage(winId)
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                    return
                }
                playWindowObservers.forEach {
                    it.onSlideLastPage(winId)
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) {
                    return
                }
                playWindowObservers.forEach {
                    it.onSlideNextPage(winId)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId, zoomFocusType)
                }
            }

            override fun onPTZZoomInProEvent(winId: Int, dScale: Float, zoomFocusType: String) {
                super.onPTZZoomInProEvent(winId, dScale, zoomFocusType)
                playWindowObservers.forEach {
                    it.onPTZZoomInProEvent(winId, dScale, zoomFocusType)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.onTranslateEnd(winId)
                }
            }

            override fun onTranslate(winId: Int, dx: Float, dy: Float) {
                super.onTranslate(winId, dx, dy)
                playWindowObservers.forEach {
                    it.onTranslate(winId, dx, dy)
                }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.onTranslateBegin(winId)
                }
            }
        }
    }

    // Observers added here receive the events that playObserver filters.
    override fun addObserver(observer: LCComObserver) {
        playObservers.add(observer)
    }

    override fun addWindowObserver(observer: LCPlayWindowObserver) {
        playWindowObservers.add(observer)
    }

    override fun getWinId(): Int {
        return comPlugin.winId
    }

    // Not stored, so it only affects the current cast view.
    override fun setQua(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        this.onQuaChanged = onQuaChanged
        twoCastView?.onQuaChanged = onQuaChanged
    }

    // Resets zoom on every plugin; recoverEZoom(winId) does it for one window.
    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    override fun recoverEZoom(winId: Int) {
        if (comPlugin.winId == winId) {
            comPlugin.recoverEZoom()
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.recoverEZoom()
                }
            }
        }
    }

    override fun getPlaySource(): RecordRemoteSource? {
        return comPlugin.playSource
    }

    // Returns null for an id that matches no plugin.
    override fun getPlaySource(winId: Int): RecordRemoteSource? {
        return if (comPlugin.winId == winId) {
            comPlugin.playSource
        } else {
            var playSource : RecordRemoteSource? = null
            otherPluginList.forEach {
                if (it.winId == winId) {
                    playSource = it.playSource
                }
            }
            playSource
        }
    }

    // The main plugin's source comes first, then each extra plugin's source in list order. Plugins
    // whose source was cleared add null.
    override fun getPlaySources(): ArrayList<RecordRemoteSource?> {
        return ArrayList<RecordRemoteSource?>().apply {
            add(comPlugin.playSource)
            otherPluginList.forEach { plugin ->
                add(plugin.playSource)
            }
        }
    }

    // With no associated channels, this is the main plugin's state unchanged. Otherwise the states
    // are combined by priority: any LOADING, then any PLAYING, then any PAUSE, else STOPPED. For
    // example, main PLAYING and one extra LOADING gives LOADING.
    override fun getPlayState(): String? {
        return if (associcatChannelsCount == 0) {
            comPlugin.playState
        } else {
            val plugins = ArrayList<LCComPlugin>().apply {
                add(comPlugin)
                addAll(otherPluginList)
            }
            when {
                plugins.any { it.playState == "LOADING" } -> "LOADING"
                plugins.any { it.playState == "PLAYING" } -> "PLAYING"
                plugins.any { it.playState == "PAUSE" } -> "PAUSE"
                else -> "STOPPED"
            }
        }
    }

    // The success count is reset so that time events stay held until every window plays again
    // after the seek.
    override fun seek(playTime: Long) {
        successCount = 0
        comPlugin.seekAsync(playTime)
        otherPluginList.forEach {
            it.seekAsync(playTime)
        }
    }

    // preCorssSeek is passed to every plugin, and the extra plugins also get false as a fourth
    // argument. The result reflects the main plugin only.
    override fun corssSeek(preCorssSeek: () -> Unit, startTime: Long, endTime: Long): Boolean {
        val result = comPlugin.corssSeek(preCorssSeek, startTime, endTime)
        otherPluginList.forEach {
            it.corssSeek(preCorssSeek, startTime, endTime, false)
        }
        return result
    }

    // Audio is controlled through the main plugin alone.
    override fun playAudio(isCallback: Boolean): Boolean {
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        twoCastView?.supportWindowSwap = support
    }

    override fun isSmallWinId(winId: Int): Boolean {
        return twoCastView?.isSmallWindow(winId) ?: false
    }

    override fun setRequestId(requestId: String) {
        comPlugin.setRequestId(requestId)
    }

    // Routes the call by window id. Afterwards the cast view's fill view is dismissed, whichever
    // window matched.
    override fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(TAG, "displayPlayWindow  winId:$winId isShow:$isShow isAnimator:$isAnimator")
        if (winId == comPlugin.winId) {
            comPlugin.displayPlayWindow(isShow, isAnimator)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.displayPlayWindow(isShow, isAnimator)
                }
            }
        }
        twoCastView?.dismissFillView()
    }

    // Acts only on a three-window view.
    override fun expandWindow(winId: Int, isExpand: Boolean) {
        (twoCastView as? LCThreeCastView)?.expandWindow(winId, isExpand)
    }

    override fun setFishEyeModeInfo(fishEyeMode: Int) {
        comPlugin.setFishEyeModeInfo(fishEyeMode)
        otherPluginList.forEach {
            it.setFishEyeModeInfo(fishEyeMode)
        }
    }

    override fun setFishEyeColor(color: Int) {
        comPlugin.setFishEyeColor(color)
        otherPluginList.forEach {
            it.setFishEyeColor(color)
        }
    }

    // Rectifies first on a three-window view, then relays out any cast view.
    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    // Routes the call by window id; an unknown id does nothing.
    override fun showThumbFrameBegin(winId: Int, view: Surface, width: Int, height: Int, playRate: Int) {
        LCLogger.d(TAG, "showThumbFrameBegin  winId:$winId width:$width height:$height playRate:$playRate")
        if (winId == comPlugin.winId) {
            comPlugin.showThumbFrameBegin(view, width, height, playRate)
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.showThumbFrameBegin(view, width, height, playRate)
                }
            }
        }
    }

    // Returns false for an id that matches no plugin.
    override fun showThumbFrameByTime(winId: Int, frameTime: Long): Boolean {
        LCLogger.d(TAG, "showThumbFrameBegin  winId:$winId frameTime:$frameTime")
        return if (winId == comPlugin.winId) {
            comPlugin.showThumbFrameByTime(frameTime)
        } else {
            var ret = false
            otherPluginList.forEach {
                if (it.winId == winId) {
                    ret = it.showThumbFrameByTime(frameTime)
                }
            }
            ret
        }
    }

    override fun showThumbFrameEnd(winId: Int) {
        LCLogger.d(TAG, "showThumbFrameEnd  winId:$winId")
        if (winId == comPlugin.winId) {
            comPlugin.showThumbFrameEnd()
        } else {
            otherPluginList.forEach {
                if (it.winId == winId) {
                    it.showThumbFrameEnd()
                }
            }
        }
    }

    // Returns 3 when no cast view exists.
    override fun getScreenMode(): Int {
        return twoCastView?.screenMode ?: 3
    }

    // Stored so that a reused two-window or three-window view picks it up.
    override fun setScreenMode(screenMode: Int) {
        twoCastView?.screenMode = screenMode
        this.screenType = screenMode
    }

    // Not stored, so only the current cast view changes.
    override fun setWindowSpace(windowSpace: Int) {
        twoCastView?.windowSpace = windowSpace
    }


    // Destroys the cast view first, then every plugin, and empties all lists. After this, fan-out
    // calls reach only the main plugin.
    override fun onDestory() {
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        otherPluginList.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        playObservers.clear()
        playWindowObservers.clear()
    }
}
