/*
 * Shows one live window at a time and pages it through a list of LCRealSource entries kept in
 * PagePlayerManagerImpl, where each list slot is one page. Sources enter the list through
 * prepareLiveSource, addLiveSource or addLiveSources, which keep a source in at most one slot and
 * pad gaps with null. When the single LCLivePlugin window reports a horizontal slide, the manager
 * moves its page and the window is re-prepared with the source at the new index, or reported
 * empty. The winId arguments are not used; playback, recording, audio and zoom calls go straight
 * to livePlugin, and page changes and gestures reach the product through mulPlayWindowObserver.
 */
package com.lc.media.components.live

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import com.lc.media.components.live.manager.PagePlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * 多通道直播Plugin，每次只能显示一个直播窗口，列表间进行直播源的切换
 */
internal class LCPageLivePlugin(private val context: Context) : ILCPageLivePlugin {
    companion object {
        private const val TAG = "LCPageLivePlugin"

        //页面播放的最大视频源个数
        private const val MAX_PLAYER_SIZE = 128
    }

    //多通道直播播放管理类
    private val playerManager: PagePlayerManagerImpl by lazy {
        PagePlayerManagerImpl(1)
    }

    //单个直播Plugin
    private val livePlugin: LCLivePlugin by lazy {
        // The only play window; every per-window call in this class forwards here, so all winId
        // values map to this one plugin.
        LCLivePlugin(context)
    }

    //产品外层播放外部观测器
    var mulPlayWindowObserver: LCMulPlayWindowObserver? = null

    //单路LCPlayWindow的观察者
    private val pageLiveWindowObserver: LCPlayWindowObserver by lazy {
        // Relays gestures from the single window to mulPlayWindowObserver; only the left and right
        // slides also change the page here.
        object : LCPlayWindowObserver() {
            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // Moves forward only while the 1-based page is below the slot count: with 3 slots,
                // page 2 moves to 3, but page 3 stays put. onPageChanged is sent after the slide,
                // so it carries the new page.
                if (getCurPageIndex() >= 1 && getCurPageIndex() < getTotalPages()) {
                    slideNextPage()
                    mulPlayWindowObserver?.onPageChanged(getCurPageIndex(), getTotalPages())
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // Moves back only from page 2 or later, so a slide on page 1 is ignored and no
                // page change is reported.
                if (getCurPageIndex() > 1 && getCurPageIndex() <= getTotalPages()) {
                    slideLastPage()
                    mulPlayWindowObserver?.onPageChanged(getCurPageIndex(), getTotalPages())
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                mulPlayWindowObserver?.onSlideUpPage(winId)
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                mulPlayWindowObserver?.onSlideDownPage(winId)
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                mulPlayWindowObserver?.onWindowSelected(winId)
            }

            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                mulPlayWindowObserver?.onDoubleClick(winId, rawX, rawY)
            }

            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                mulPlayWindowObserver?.onEZoomChanged(winId, scale)
            }

            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                mulPlayWindowObserver?.onPTZZoomEndEvent(winId, zoomFocusType)
            }

            override fun onPTZZoomInProEvent(winId: Int, dScale: Float, zoomFocusType: String) {
                super.onPTZZoomInProEvent(winId, dScale, zoomFocusType)
                mulPlayWindowObserver?.onPTZZoomInProEvent(winId, dScale, zoomFocusType)
            }

            override fun onFishEyeEptzPos(
                winId: Int,
                posX: Long,
                posY: Long,
                isGravitySensor: Boolean
            ) {
                super.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
                mulPlayWindowObserver?.onFishEyeEptzPos(winId, posX, posY, isGravitySensor)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, winId: Int): View {
        //获取单路直播的View，并将观测者添加到LCLivePlugin中
        val view = livePlugin.onCreateView(inflater, container, winId)
        livePlugin.addWindowObserver(pageLiveWindowObserver)
        livePlugin.setSupportSlide(true)
        return view
    }

    override fun removePlayWindow(winId: Int) {
        // Stops playback, then drops the shown source from the manager list and clears it from the
        // window, so the window has nothing left to restart.
        playStop()
        livePlugin.playSource?.let {
            playerManager.removePlayer(it)
        }
        livePlugin.playSource = null
    }

    /**
     * 准备直播源,实际上是将realSource添加到当前页的index位上
     */
    override fun prepareLiveSource(winId: Int, realSource: LCRealSource) {
        // startIndex is the slot of the current page. A source already stored in another slot has
        // that slot set to null first, so it stays in the list only once.
        val curIndex = playerManager.startIndex
        val oldIndex = playerManager.containsPlayer(realSource)
        if (oldIndex != -1) {
            playerManager.editPlayer(oldIndex, null)
        }
        //空位补null设备源
        if (curIndex >= playerManager.playerSize) {
            // Pads up to the current slot. For example, with 2 slots and curIndex 4, emptyCount is
            // 2: the loop adds null, null and then the source, which lands at index 4. When
            // curIndex equals the size, only the source is added.
            val emptyCount = curIndex - playerManager.playerSize
            for (i in 0 until emptyCount + 1) {
                if (i == emptyCount) {
                    playerManager.addPlayer(realSource)
                } else {
                    playerManager.addPlayer(null)
                }
            }
        } else {
            playerManager.editPlayer(curIndex, realSource)
        }
        livePlugin.prepareLiveSource(realSource)
    }

    /**
     * 添加直播源，按照添加的顺序就行显示
     */
    override fun addLiveSource(realSource: LCRealSource) {
        // containsPlayer returns -1 when the source is not in the list.
        val oldIndex = playerManager.containsPlayer(realSource)
        //一个直播源只添加一次，重复添加放到新索引位
        if (oldIndex == -1) {
            playerManager.addPlayer(realSource)
            return
        }
        //如果是重复添加的一个直播源，需要清空原索引位
        playerManager.editPlayer(oldIndex, null)
        playerManager.addPlayer(realSource)
    }

    /**
     * 增加多路设备直播源，准备index位对应的直播源进行播放
     */
    override fun addLiveSources(soureList: List<LCRealSource>, index: Int) {
        val size = soureList.size
        //清除旧的视频源，刷新页面
        playerManager.clearPlayers()
        livePlugin.playSource?.let {
            livePlugin.playStop(false)
            livePlugin.playSource = null
        }
        playerManager.initPageIndexOfSplitState(index + 1)
        //将所有的资源都换成新的
        for (i in 0 until size) {
            playerManager.addPlayer(soureList[i])
            // Holds only when i equals index. The source has just been added at i, so
            // prepareLiveSource finds it there, sets that slot to null and then stores it at
            // startIndex. An index outside the list prepares nothing, and the list is only filled.
            if (index in i..i) {
                soureList[i]?.let {
                    prepareLiveSource(0, it)
                }
            }
        }
    }

    override fun startPlayCurPage() {
        // Does nothing when the window has no source or is already loading or playing, so a second
        // call does not restart the stream.
        if (livePlugin.playSource == null || getPlayState() == "LOADING" || getPlayState() == "PLAYING"
        ) {
            LCMediaLogger.log(Log.INFO, TAG, "this window is loading or playing ")
            return
        }
        livePlugin.playDeviceRTStream()
    }

    override fun startPlay(winId: Int) {
        // Unlike startPlayCurPage, this does not check for a missing source before asking the
        // window to play.
        if (livePlugin.playState == "PLAYING" || livePlugin.playState == "LOADING") {
            return
        }
        livePlugin.playDeviceRTStream()
    }

    override fun playStopAll(isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        livePlugin.playStop(isKeepLastFrame)
    }

    override fun renderVideo(bEnable: Boolean) {
        livePlugin.renderVideo(bEnable)
    }

    /**
     * 显示下一页
     * 注：若无数据，显示空页面
     */
    fun slideNextPage() {
        // The old stream is stopped before the page moves so it does not keep playing. The slot
        // read afterwards is winPos plus the new startIndex.
        playStopAll()
        playerManager.nextPage()
        val player: LCRealSource? =
            playerManager.getPlayer(livePlugin.winPos + playerManager.startIndex)
        // Cleared before preparing. An empty slot therefore leaves the window without a source and
        // reports window 0 as empty.
        livePlugin.playSource = null
        player?.let {
            livePlugin.prepareLiveSource(it)
        } ?: mulPlayWindowObserver?.onWindowEmpty(0)
        //下一页的滑动动画
        slidePageAnimation(true)
    }

    /**
     * 显示上一页
     * 注：若无数据，显示空页面
     */
    fun slideLastPage() {
        playStopAll()
        // Mirrors slideNextPage but moves the manager back one page; the animation then runs from
        // the left.
        playerManager.previousPage()
        val player: LCRealSource? =
            playerManager.getPlayer(livePlugin.winPos + playerManager.startIndex)
        livePlugin.playSource = null
        player?.let {
            livePlugin.prepareLiveSource(it)
        } ?: mulPlayWindowObserver?.onWindowEmpty(0)
        //上一页的滑动动画
        slidePageAnimation(false)
    }

    /**
     * 滑动动画
     * @param isNextPage true 下一页，false上一页
     */
    override fun slidePageAnimation(isNextPage: Boolean) {
        // The root view's width sets the start offset. The next page enters from +width (the right
        // edge) and the previous page from -width, both ending at 0 over 150 ms. With no play
        // window the chain is null and no animation starts.
        val xValue = livePlugin.playWindow?.rootView?.width?.toFloat()
        val animation = xValue?.let {
            TranslateAnimation(
                if (isNextPage) it else -it, 0f, 0f, 0f
            )
        }
        animation?.duration = 150
        livePlugin.playWindow?.rootView?.startAnimation(animation)
    }

    /**
     * 当前页的索引值，从1开始计数
     */
    fun getCurPageIndex(): Int {
        // Passes winPos + 1 so the manager can work out a 1-based page; the slide bounds in the
        // observer depend on this base.
        return playerManager.getCurPages(true, livePlugin.winPos + 1)
    }

    /**
     * 页面的总值
     */
    fun getTotalPages(): Int {
        // Counts every slot, including null padding, so empty pages add to the total.
        return playerManager.playerSize
    }

    override fun getPlaySource(winId: Int): LCRealSource? {
        return livePlugin.playSource
    }

    override fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean) {
        livePlugin.setOpenPTZ(isOpenPTZ)
    }

    /**
     * Only one window exists, so the count is always 1, it is always reported maximised, and
     * selectWinId is always 0.
     */
    override fun getWindowCount(): Int = 1

    override fun isMaximized(): Boolean {
        return true
    }

    override fun getStreamHandle(winId: Int): LongArray {
        return livePlugin.getStreamHandle()
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        livePlugin.setSupportLongClick(isSupport)
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        livePlugin.setFreezeMode(isFreezeMode)
    }

    override fun recoverEZoom(winId: Int) {
        livePlugin.recoverEZoom()
    }

    override fun recoverEZooms() {
        recoverEZoom()
    }

    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePlugin.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePlugin.stopAudio(isCallback)
    }

    override fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean {
        return livePlugin.snapPic(filePath, isCallback)
    }

    override fun isRecording(winId: Int): Boolean {
        return livePlugin.isRecording()
    }

    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        livePlugin.startRecord(coverPath, filePath)
    }

    override fun stopRecord(winId: Int) {
        livePlugin.stopRecord()
    }

    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        return livePlugin.setEnableHWDecode(isEnable)
    }

    override fun getPlayState(winId: Int): String {
        return livePlugin.playState
    }

    override fun getEZoomScale(winId: Int): Float {
        return livePlugin.eZoomScale
    }

    override fun continuePlay(winId: Int) {
        livePlugin.continuePlay()
    }

    override fun onDestroy() {
        // The window is destroyed before the source list is cleared, so no page move can read the
        // emptied list while the window still plays.
        livePlugin.onDestroy()
        playerManager.clearPlayers()
    }

    override fun setRequestId(winId: Int, requestId: String) {
        livePlugin.setRequestId(requestId)
    }

    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        // Replaces any earlier observer; only one product observer receives events at a time.
        mulPlayWindowObserver = observer
    }

    override fun addObserver(observer: LCLiveObserver) {
        livePlugin.addObserver(observer)
    }

    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        livePlugin.setAdapter(coverViewAdapter)
    }

    override val selectWinId: Int
        get() = 0

    override fun closeAutoTrack() {
        livePlugin.closeAutoTrack()
    }

    override fun setMutiWindowAutoTrackEnable(
        winId: Int,
        isEnable: Boolean,
        trackType: Int,
        senceType: Int
    ) {
        livePlugin.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    override fun openAutoTrack() {
        livePlugin.openAutoTrack()
    }

    override fun swapAutoTrack() {
        livePlugin.swapAutoTrack()
    }

    override fun openChildView(container: ViewGroup) {
        livePlugin.openChildView(container)
    }

}
