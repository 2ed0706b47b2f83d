/*
 * Presents one or two LCLivePlugin play windows to callers as a single player. onCreateView builds
 * the windows, and control calls such as play, stop, snapshot, record and fish-eye settings then
 * go to each plugin by position. Every plugin reports to one shared LCLiveObserver and one shared
 * LCPlayWindowObserver, which relay events to the observers registered here. Many play events are
 * passed on only when they come from the first plugin. onCreateView must run before startPlay,
 * snapPic or startRecord, because those act only when their list size equals the number of plugins
 * created.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.base.bean.LCRecordFile
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.help.LCRecordHelper
import com.lc.media.components.utils.help.LCSnapHelper

/**
 * The context is used to inflate the page layouts and to construct every LCLivePlugin.
 */
class LCRNLivePlugin(private val context: Context) {

    /**
     * Index 0 is the main window, with winId 0. List arguments to startPlay, snapPic and
     * startRecord map onto these plugins by position. The list is empty until onCreateView, so
     * getOrNull(0) then yields null and the single-window calls do nothing.
     */
    private val livePlugins = arrayListOf<LCLivePlugin>()
    /**
     * Receives the path list in snapPic. Its onSnapPicSuccess result decides when observers also
     * get the combined list callback.
     */
    private val snapHelper by lazy {
        LCSnapHelper()
    }
    /**
     * Receives the full record file list in startRecord before any plugin starts recording.
     */
    private val recordHelper by lazy {
        LCRecordHelper()
    }
    /**
     * Internal, so code in the same module can read it. It is filled through
     * addMultiWindowObserver and cleared in onDestroy.
     */
    internal val mulPlayWindowObservers: ArrayList<LCMulPlayWindowObserver> = arrayListOf()

    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        mulPlayWindowObservers.add(observer)
    }

    /**
     * Shared by every plugin built in createWindow. It relays gestures from any window with that
     * window's own winId and applies no first-window filter. onSlideLastPage and onSlideNextPage
     * only call super and are not relayed.
     */
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        object : LCPlayWindowObserver() {
            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                for (observer in mulPlayWindowObservers) {
                    observer.onLongClick(winId)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                for (observer in mulPlayWindowObservers) {
                    observer.onLongUpClick(winId)
                }
            }

            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)

            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                for (observer in mulPlayWindowObservers) {
                    observer.onSlideDownPage(winId)
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                for (observer in mulPlayWindowObservers) {
                    observer.onSlideUpPage(winId)
                }
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                for (observer in mulPlayWindowObservers) {
                    observer.onWindowSelected(winId)
                }
            }

            /**
             * The fish-eye position and the gravity-sensor flag pass to each observer unchanged.
             */
            override fun onFishEyeEptzPos(
                winId: Int, posX: Long, posY: Long, isGravitySensor: Boolean,
            ) {
                super.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                for (observer in mulPlayWindowObservers) {
                    observer.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                }
            }

            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                for (observer in mulPlayWindowObservers) {
                    observer.onDoubleClick(winId, rawX, rawY)
                }
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                for (observer in mulPlayWindowObservers) {
                    observer.onEZoomChanged(winId, scale)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                for (observer in mulPlayWindowObservers) {
                    observer.onPTZZoomEndEvent(winId, zoomFocusType)
                }
            }
        }
    }

    /**
     * Observers added through addObserver. They receive the merged play events and are cleared in
     * onDestroy.
     */
    private val playObservers: ArrayList<LCLiveObserver> = arrayListOf()
    /**
     * Page containers in creation order. swapWindow animates them and requires exactly two.
     */
    private val views: ArrayList<ViewGroup> = arrayListOf()

    /**
     * Counts onPlaySuccess callbacks since the last reset. Loading, failure or stop from any
     * window sets it back to zero.
     */
    private var successCount = 0
    /**
     * Shared by every plugin. Comparing winId with livePlugins[0].winId keeps second-window events
     * from reaching observers for the events that apply that check.
     */
    private val playObserver = object : LCLiveObserver() {
        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // The count resets on loading from any window, although only the first window's
            // loading is forwarded. A restart in either window therefore restarts the tally.
            successCount = 0
            // With two windows, loading from winId 1 stops here. With no plugins, the null from
            // getOrNull never equals an Int, so nothing is forwarded.
            if (livePlugins.getOrNull(0)?.winId == winId) {
                for (observer in playObservers) {
                    observer.onPlayLoading(winId)
                }
            }
        }

        override fun onPrepareSuccess(winId: Int) {
            super.onPrepareSuccess(winId)
            if (livePlugins.getOrNull(0)?.winId == winId) {
                for (observer in playObservers) {
                    observer.onPrepareSuccess(winId)
                }
            }
        }

        // Network status is forwarded from every window, each under its own winId.
        override fun onNetStatus(winId: Int, context: String?, status: Int) {
            super.onNetStatus(winId, context, status)
            for (observer in playObservers) {
                observer.onNetStatus(winId, context, status)
            }
        }

        override fun onAssistFrameInfo(winId: Int, dataType: Int, frameInfo: BaseFrame?) {
            super.onAssistFrameInfo(winId, dataType, frameInfo)
            for (observer in playObservers) {
                observer.onAssistFrameInfo(winId, dataType, frameInfo)
            }
        }

        override fun onFishEyeInfo(winId: Int, fishEyeMode: Int, isInternalCallback: Boolean) {
            super.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
            for (observer in playObservers) {
                observer.onFishEyeInfo(winId, fishEyeMode, isInternalCallback)
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            LCMediaLogger.log(
                4,
                "LCPageLivePluginEx-------------",
                "onPlaySuccess updatePlayStatus winId:" + winId + "  successCount:" + successCount + " otherPluginList.size:" + livePlugins.size + " "
            )
            // Example with two windows: the first success raises the count to 1, which does not
            // equal 2, so nothing is sent. The second success raises it to 2, and observers get a
            // single onPlaySuccess carrying the first plugin's winId (0). A third success without
            // a reset gives 3 and is not forwarded.
            successCount++
            if (successCount == livePlugins.size) {
                for (observer in playObservers) {
                    observer.onPlaySuccess(livePlugins.getOrNull(0)?.winId ?: 0)
                }
            }
        }

        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onRecordFail(winId)
                }
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onNetworkDisconnected(winId)
                }
            }
        }

        override fun onProgressStatus(winId: Int, logMessage: String?) {
            super.onProgressStatus(winId, logMessage)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onProgressStatus(winId, logMessage)
                }
            }
        }

        override fun onPtzAngleChanged(
            winId: Int,
            typeofRotation: Int,
            horizontalAngle: Double,
            verticalAngle: Double,
        ) {
            super.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            for (observer in playObservers) {
                observer.onPtzAngleChanged(winId, typeofRotation, horizontalAngle, verticalAngle)
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            for (observer in playObservers) {
                observer.onReceiveData(winId, len)
            }
        }

        override fun onRecordFinish(winId: Int, coverPath: String, duration: Int) {
            super.onRecordFinish(winId, coverPath, duration)
            for (observer in playObservers) {
                observer.onRecordFinish(winId, coverPath, duration)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onRecordSuccess(winId)
                }
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onSnapPicFail(winId)
                }
            }
        }

        override fun onSnapPicSuccess(winId: Int, filePath: String) {
            super.onSnapPicSuccess(winId, filePath)
            //如果单个有就直接回调就成功
            for (observer in playObservers) {
                observer.onSnapPicSuccess(winId, filePath)
            }
            // After the per-window callback, snapHelper is asked whether the batch is complete.
            // Only when it returns true do observers also get the list form with
            // snapHelper.snapFiles.
            if (snapHelper.onSnapPicSuccess()) {
                for (observer in playObservers) {
                    observer.onSnapPicSuccess(snapHelper.snapFiles)
                }
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            for (observer in playObservers) {
                observer.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            for (observer in playObservers) {
                observer.onDevPasRetrievalStart(winId)
            }
        }

        override fun onPlayFailure(winId: Int, code: Int, info: String?) {
            super.onPlayFailure(winId, code, info)
            successCount = 0
            //取主的失败，退出所有的。
            for (plugin in livePlugins) {
                // Every plugin is stopped with both flags false, not only the window that failed.
                plugin.playStopAsync(false, false)
            }
            for (observer in playObservers) {
                // A failure from any window is reported once per observer under the first window's
                // winId, or 0 if there are no plugins.
                observer.onPlayFailure(livePlugins.getOrNull(0)?.winId ?: 0, code, info)
            }
        }

        override fun onIVSInfo(winId: Int, ivsDirection: Int) {
            super.onIVSInfo(winId, ivsDirection)
            for (observer in playObservers) {
                observer.onIVSInfo(winId, ivsDirection)
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            // Any window's stop clears the success count, but only the first window's stop reaches
            // observers.
            successCount = 0
            LCMediaLogger.log(
                4, "onPlayStop", "updatePlayStatus winId:" + winId
            )
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onPlayStop(winId)
                }
            }
        }

        override fun onDataAnalysis(winId: Int, data: String?) {
            super.onDataAnalysis(winId, data)
            for (observer in playObservers) {
                observer.onDataAnalysis(winId, data)
            }
        }

        override fun onResolutionChanged(winId: Int, width: Int, height: Int) {
            super.onResolutionChanged(winId, width, height)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onResolutionChanged(winId, width, height)
                }
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            for (observer in playObservers) {
                observer.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onStreamInfo(winId, code, info)
                }
            }
        }

        override fun onStreamLogInfo(winId: Int, logMessage: String?) {
            super.onStreamLogInfo(winId, logMessage)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onStreamLogInfo(winId, logMessage)
                }
            }
        }

        override fun onIVSRawInfo(winId: Int, pBuf: String?, lType: Long, lLen: Long, lReallen: Long) {
            super.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
            if (winId == livePlugins.getOrNull(0)?.winId) {
                for (observer in playObservers) {
                    observer.onIVSRawInfo(winId, pBuf, lType, lLen, lReallen)
                }
            }
        }
    }

    /**
     * Passes isKeepLastFrame to each plugin and leaves the second playStopAsync argument at its
     * default, unlike the failure path.
     */
    fun playStop(isKeepLastFrame: Boolean = false) {
        for (plugin in livePlugins) {
            plugin.playStopAsync(isKeepLastFrame)
        }
    }

    fun continuePlay() {
        for (plugin in livePlugins) {
            plugin.continuePlay()
        }
    }

    /**
     * Audio is driven on the first window only. The call does nothing before onCreateView.
     */
    fun playAudio() {
        livePlugins.getOrNull(0)?.playAudio()
    }

    fun stopAudio() {
        livePlugins.getOrNull(0)?.stopAudio()
    }

    fun snapPic(filePaths: List<String>) {
        // One path per window is required. For example, two windows with one path, or an empty
        // list, make the call do nothing. snapHelper receives the batch before any plugin is asked
        // to snap.
        if (filePaths.isNotEmpty() && filePaths.size == livePlugins.size) {
            snapHelper.snapPic(filePaths)
            livePlugins.forEachIndexed { index, plugin ->
                filePaths.getOrNull(index)?.let { filePath ->
                    plugin.snapPic(filePath)
                }
            }
        }
    }

    fun startRecord(filePaths: List<LCRecordFile>) {
        // The same size rule as snapPic applies: a list that is empty or of a different length
        // starts no recording.
        if (filePaths.isNotEmpty() && filePaths.size == livePlugins.size) {
            recordHelper.startRecord(filePaths)
            livePlugins.forEachIndexed { index, plugin ->
                if (filePaths.getOrNull(index) != null) {
                    // Each plugin gets the cover path and the file path from its own LCRecordFile.
                    plugin.startRecord(filePaths[index].coverPath, filePaths[index].filePath)
                }
            }
        }
    }

    fun stopRecord() {
        for (plugin in livePlugins) {
            plugin.stopRecord()
        }
    }

    /**
     * Reflects only the first window. It returns false when no window exists.
     */
    fun isRecording(): Boolean {
        return livePlugins.getOrNull(0)?.isRecording() ?: false
    }

    /**
     * Its parity picks the swapWindow branch: even swaps, odd restores.
     */
    private var swapCount = 0
    /**
     * Only 1 or 2 windows are supported. Any other count returns null and creates nothing. Each
     * call appends to livePlugins and views without clearing them.
     */
    fun onCreateView(container: ViewGroup?, windowCount: Int): View? {
        when (windowCount) {
            1 -> {
                val inflate =
                    LayoutInflater.from(context).inflate(R.layout.play_page_window_layout, container, false)
                val pageLayout: ViewGroup =
                    inflate.findViewById(R.id.page_play_layout)
                // The single window gets winId 0 and lives in page_play_layout.
                val livePlugin = createWindow(0, pageLayout)
                livePlugins.add(livePlugin)
                // The !! throws if the plugin did not create a playWindow.
                pageLayout.addView(livePlugin.playWindow!!.rootView)
                views.add(pageLayout)
                return inflate
            }

            2 -> {
                val inflate =
                    LayoutInflater.from(context)
                        .inflate(R.layout.play_rn_live_two_layout, container, false)
                val pageLayout: ViewGroup =
                    inflate.findViewById(R.id.surface1)
                val livePlugin = createWindow(0, pageLayout)
                livePlugins.add(livePlugin)
                pageLayout.addView(livePlugin.playWindow!!.rootView)
                views.add(pageLayout)
                val pageLayout2: ViewGroup =
                    inflate.findViewById(R.id.surface2)
                // The second window gets winId 1 in surface2, so it is the one the first-window
                // filter in playObserver screens out.
                val livePlugin2 = createWindow(1, pageLayout2)
                livePlugins.add(livePlugin2)
                pageLayout2.addView(livePlugin2.playWindow!!.rootView)
                views.add(pageLayout2)
                return inflate
            }

            else -> {
                return null
            }
        }
    }

    /**
     * Null entries are passed through to the matching plugin as they are. A list whose size does
     * not match the number of plugins starts nothing.
     */
    fun startPlay(liveSources: List<LCLiveSource?>) {
        if (liveSources.isNotEmpty() && liveSources.size == livePlugins.size) {
            livePlugins.forEachIndexed { index, plugin ->
                plugin.playDeviceRTStream(liveSources.getOrNull(index))
            }
        }
    }

    /**
     * Returns the first window's source, or null before any window exists.
     */
    fun getPlaySource(): LCRealSource? {
        return livePlugins.getOrNull(0)?.playSource
    }

    fun addObserver(observer: LCLiveObserver) {
        playObservers.add(observer)
    }

    /**
     * 交换窗口
     */
    fun swapWindow() {
        // Only the two-window layout can swap.
        if (views.size != 2) return
        // Example: swapCount 0 takes the swap branch and becomes 1, the next call restores and
        // makes it 2, and the call after that swaps again.
        if (swapCount % 2 == 0) {
            swapCount++
            // 向下滑动效果
            swapWithAnimation(views[0], views[1])
        } else {
            swapCount++
            // 向上恢复效果
            restoreWithAnimation(views[0], views[1])
        }
    }

    private fun swapWithAnimation(view1: View, view2: View) {
        // 执行动画
        val heightDiff = view2.y - view1.y
        view1.animate().translationY(heightDiff).setDuration(300).start()
        view2.animate().translationY(-heightDiff).setDuration(300).start()
    }

    private fun restoreWithAnimation(view1: View, view2: View) {
        // Clearing both translations returns each view to its laid-out position. Reversing the
        // swap needs no stored offset.
        view1.animate().translationY(0f).setDuration(300).start()
        view2.animate().translationY(0f).setDuration(300).start()
    }

    /**
     * The mode is applied to every window, not only the first.
     */
    fun setFishEyeModeInfo(fishEyeMode: Int) {
        for (plugin in livePlugins) {
            plugin.setFishEyeModeInfo(fishEyeMode)
        }
    }

    /**
     * The colour is likewise applied to every window.
     */
    fun setFishEyeColor(color: Int) {
        for (plugin in livePlugins) {
            plugin.setFishEyeColor(color)
        }
    }

    /**
     * Every window gets the same two shared observers. That sharing is what lets playObserver
     * count successes across windows and compare winIds against the first plugin. Sliding is
     * enabled on each window.
     */
    private fun createWindow(winId: Int, pageLayout: ViewGroup): LCLivePlugin {
        val livePlugin = LCLivePlugin(context)
        livePlugin.onCreateView(LayoutInflater.from(livePlugin.context), pageLayout, winId)
        livePlugin.addWindowObserver(pageLiveWindowObserver)
        livePlugin.addObserver(playObserver)
        livePlugin.setSupportSlide(true)
        return livePlugin
    }

    /**
     * Destroys each plugin and drops the registered observers. livePlugins and views are not
     * cleared, so later calls still iterate the destroyed plugins.
     */
    fun onDestroy() {
        for (plugin in livePlugins) {
            plugin.onDestroy()
        }
        playObservers.clear()
        mulPlayWindowObservers.clear()
    }
}
