/*
 * Drives a grid of windowCount live-video cells, one LCLivePlugin per cell, laid out by an
 * LCMultiWindow and fed from a source list held in PlayerManagerImpl. onCreateView must run first.
 * It builds the cells, attaches the shared gesture observer and any observers registered earlier,
 * and wires the delete, swap and mode-change callbacks. Before that, per-window calls reach null
 * plugins and do nothing. Sources enter the manager through addLiveSource, addLiveSources or
 * prepareLiveSource, and a cell shows the slot at the manager's start index plus its position.
 * Swipes come back through the shared observer, which moves the page or the maximized cell and
 * reloads the affected cells.
 */
package com.lc.media.components.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lc.media.components.live.manager.PlayerManagerImpl
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCMultiWindow
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lc.media.components.utils.LCMediaConfig

/**
 * winId arguments index livePluginList directly, so a value outside 0 until windowCount throws
 * instead of being ignored.
 */
class LCMulLivePlugin(private val context: Context, private val windowCount: Int = 4) :
    ILCMulLivePlugin {
    /**
     * Null until onCreateView; outside onCreateView every access uses a safe call, so window
     * operations made earlier are skipped.
     */
    private var mulPlayWindow: LCMultiWindow? = null
    /**
     * Slot i holds the plugin created for index i; slots stay null until onCreateView fills them.
     */
    private val livePluginList: Array<LCLivePlugin?> = arrayOfNulls<LCLivePlugin>(windowCount)
    /**
     * Kept so that an observer added before onCreateView is still attached to the plugins created
     * there.
     */
    private var liveObserver: LCLiveObserver? = null
    /**
     * Kept for the same reason, and attached to the window when it is built.
     */
    private var mulWindowObserver: LCMulPlayWindowObserver? = null
    /**
     * Holds the sources for all pages, not just the visible one; built on first use with
     * windowCount.
     */
    private val playerManager by lazy {
        PlayerManagerImpl(windowCount)
    }

    /**
     * When false, a double click is passed to the window instead of switching between maximized
     * and grid mode.
     */
    private var supportWindowModeChanged = true

    /**
     * 创建多窗口播放界面
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        isSingleWindow: Boolean
    ): View {
        mulPlayWindow = LCMultiWindow(inflater, container, isSingleWindow, windowCount)
        // 初始化播放
        for (i in 0 until windowCount) {
            // Index i is given to the plugin's onCreateView, and the plugin is stored at slot i of
            // the list.
            val livePlugin = LCLivePlugin(context)
            livePlugin.onCreateView(inflater, container, i)
            livePlugin.setSupportSlide(true)
            // Every cell shares one lazily built observer, so gestures from any cell reach the
            // same paging logic below.
            livePlugin.addWindowObserver(mulPlayWindowObserver)
            // Attaches an observer given to addObserver before the view existed.
            liveObserver?.let { livePlugin.addObserver(it) }
            mulPlayWindow!!.addCellWindow(livePlugin.playWindow!!)
            livePluginList[i] = livePlugin
        }
        mulWindowObserver?.let { mulPlayWindow!!.addMultiWindowObserver(it) }
        // 删除指定窗口
        mulPlayWindow!!.onDelete {
            // Deleting a cell stops it, drops its source from the manager and clears it, so
            // getWinIDByPlaySource no longer finds it there.
            livePluginList[it]?.also { livePlugin ->
                livePlugin.playStop()
                livePlugin.playSource?.let { playSource ->
                    playerManager.removePlayer(playSource)
                }
                livePlugin.playSource = null
            }
        }
        // Keeps the manager's entries in step with a drag swap of two cells.
        mulPlayWindow!!.onSwapWindowChanged { fromId, toId ->
            playerManager.swap(fromId, toId)
        }
        // 窗口模式切换：切到单窗口时停止其他窗口的播放
        mulPlayWindow!!.onWindowModeChanged { winId, _, mode ->
            livePluginList.takeIf { mode == 1 }?.let {
                // Runs only when mode is 1. Every cell except winId is stopped without keeping its
                // last frame, while the cell at winId keeps playing.
                livePluginList.forEach { livePlugin ->
                    if (livePlugin == null || livePlugin.getWinId() != winId) {
                        // A null slot passes the test, but the safe call then does nothing.
                        livePlugin?.playStop(false)
                    }
                }
            }
        }
        return mulPlayWindow!!.rootView
    }


    /**
     * Forwards to every created cell; this is a no-op before onCreateView.
     */
    override fun renderVideo(bEnable: Boolean) {
        livePluginList.forEach {
            it?.renderVideo(bEnable)
        }
    }

    /**
     * 添加多窗口监听器
     */
    override fun addMultiWindowObserver(observer: LCMulPlayWindowObserver) {
        // Only one observer is stored. It is attached now if the window exists, otherwise
        // onCreateView attaches it later.
        mulWindowObserver = observer
        mulPlayWindow?.addMultiWindowObserver(observer)
    }

    /**
     * Each call adds the observer to the cells that already exist and replaces the one
     * onCreateView will attach later.
     */
    override fun addObserver(observer: LCLiveObserver) {
        liveObserver = observer
        livePluginList.forEach {
            it?.addObserver(observer)
        }
    }

    /**
     * Does the same teardown as the window's delete callback: stop, remove the source from the
     * manager, clear the cell.
     */
    override fun removePlayWindow(winId: Int) {
        livePluginList[winId]?.also {
            it.playStop()
            it.playSource?.let { playSource ->
                playerManager.removePlayer(playSource)
            }
            it.playSource = null
        }
    }

    override fun prepareLiveSource(winId: Int, realSource: LCLiveSource) {
        livePluginList[winId]?.also {
            // A source already shown in some cell is not duplicated. That cell is swapped into
            // winId if it is elsewhere, and nothing is prepared again.
            val curParentWindowId = getWinIDByPlaySource(realSource)
            if (curParentWindowId != -1) {
                if (curParentWindowId != winId) {
                    mulPlayWindow?.swapCellWindow(curParentWindowId, winId)
                }
                return@also
            } else {
                // 将要显示的realSource存入manager
                val curPos = playerManager.getStartIndex() + it.getWinPos()
                // Any LCLiveSource that is not an LCRealSource throws ClassCastException here.
                val realSrc = realSource as LCRealSource
                /*
                1、如果存在，则将其值置为null，这样就能保证形式上播放源只能存在于1个通道中；
                2、将要显示的画面放到listsource 中
                 */
                val curindex = playerManager.containsPlayer(realSrc)
                // Blanks any earlier slot holding the same source, so the source ends up in at
                // most one slot.
                if (curindex != -1) {
                    playerManager.editPlayer(curindex, null)
                }
                // 当前的listsource可能数量小于窗口数量，这里需要手动填充
                if (curPos >= playerManager.getPlayerSize()) {
                    val fillCount = curPos - playerManager.getPlayerSize()
                    for (i in 0..fillCount) {
                        if (i == fillCount) {
                            playerManager.addPlayer(realSrc)
                        } else {
                            playerManager.addPlayer(null)
                        }
                    }
                } else {
                    playerManager.editPlayer(curPos, realSrc)
                }
                // The cell is prepared only after the manager slot holds the source.
                livePluginList[winId]?.prepareLiveSource(realSrc)
            }
        }
    }

    /**
     * Returns the winId of the first cell whose current source equals realSource, or -1. Because
     * forEach is inline, the inner return leaves the whole function.
     */
    private fun getWinIDByPlaySource(realSource: LCLiveSource): Int {
        val curWinId = -1
        livePluginList.forEach {
            it?.playSource?.let { playSource ->
                if (playSource.equals(realSource)) {
                    return it.getWinId()
                }
            }
        }
        return curWinId
    }

    /**
     * Always appends to the end, so the list grows by one. If the source was already present, its
     * old slot is nulled rather than removed, so other indexes do not shift.
     */
    override fun addLiveSource(realSource: LCLiveSource) {
        var tmp = realSource as LCRealSource
        val curPos = playerManager.containsPlayer(tmp)
        if (curPos == -1) {
            playerManager.addPlayer(tmp)
        } else {
            playerManager.editPlayer(curPos, null)
            playerManager.addPlayer(tmp)
        }
    }

    override fun addLiveSources(soureList: List<LCLiveSource>, index: Int, isMaximized: Boolean) {
        // Replaces everything: the manager is emptied, and every cell with a source stops without
        // its last frame and forgets the source.
        playerManager.clearPlayers()
        livePluginList.forEach { plugin ->
            // 如果之前存在设备，则先停止播放
            if (plugin != null && plugin.playSource != null) {
                plugin.playStop(false)
                plugin.playSource = null
            }
        }
        // Example with windowCount 4 and index 6: curWinId is 2, curPageId is 1, startIndex is 4,
        // endIndex is 7, and initPageIndexOfSplitState receives 2.
        val curWinId = index % windowCount
        if (isMaximized) {
            // If isInit() is false, only isOneWindow and selectedWinId are set, and the actual
            // switch is left to the window.
            if (mulPlayWindow?.isInit() == true) {
                mulPlayWindow?.maximize(curWinId)
            } else {
                mulPlayWindow?.isOneWindow = true
                mulPlayWindow?.selectedWinId = curWinId
            }
        } else {
            if (mulPlayWindow?.isInit() == true) {
                mulPlayWindow?.resume(curWinId)
            } else {
                mulPlayWindow?.isOneWindow = false
                mulPlayWindow?.selectedWinId = curWinId
            }
        }
        val curPageId = index / windowCount
        val startIndex = curPageId * windowCount
        val endIndex = (curPageId + 1) * windowCount - 1
        // The page number is passed counted from 1.
        playerManager.initPageIndexOfSplitState(curPageId + 1)
        // Every source is added to the manager. Only those in startIndex..endIndex are prepared,
        // into cell mindex % windowCount; the rest wait for paging.
        for ((mindex, data) in soureList.withIndex()) {
            playerManager.addPlayer(data)
            if (mindex >= startIndex && mindex <= endIndex) {
                var realWinId = mindex % windowCount
                data?.let {
                    prepareLiveSource(realWinId, it)
                } ?: mulPlayWindow?.showWindowEmpty(mindex % windowCount)
            }
        }
    }

    override fun startPlayCurPage() {
        // In maximized mode only the selected cell (cell 0 if none is selected) is started. It is
        // skipped and logged at level 4 when it has no source, is already loading or playing, or
        // has no plugin.
        mulPlayWindow?.takeIf {
            it.isMaximized()
        }?.let {
            val curWinId = it.getSelectedWindow()?.winId ?: 0
            val curPlugin = livePluginList[curWinId]
            curPlugin?.takeUnless {
                it.playSource == null
                        || it.getPlayState() == "LOADING"
                        || it.getPlayState() == "PLAYING"
            }?.playDeviceRTStream() ?: LCMediaLogger.log(
                4,
                TAG,
                "this window is loading or playing "
            )
            return
        }
        // In grid mode every cell with a source starts unless it is already playing or loading; no
        // log is written for skipped cells.
        livePluginList.forEach {
            it?.takeUnless {
                it.playSource == null
                        || it.getPlayState() == "PLAYING"
                        || it.getPlayState() == "LOADING"
            }?.playDeviceRTStream()
        }
    }

    override fun startPlay(winId: Int) {
        // Unlike startPlayCurPage, this does not check whether the cell has a source.
        livePluginList[winId]?.takeUnless {
            it.getPlayState() == "PLAYING" || it.getPlayState() == "LOADING"
        }?.playDeviceRTStream()
    }

    override fun playStopAll(isKeepLastFrame: Boolean) {
        livePluginList.forEach {
            it?.playStop(isKeepLastFrame)
        }
    }

    override fun playStop(winId: Int, isKeepLastFrame: Boolean) {
        livePluginList[winId]?.playStop(isKeepLastFrame)
    }

    /**
     * The same adapter instance is shared by all cells.
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        livePluginList.forEach {
            it?.setAdapter(coverViewAdapter)
        }
    }

    override fun selectWindowId(winId: Int) {
        mulPlayWindow?.setWindowBorder(winId)
    }

    /*************************************** 判断下一页或者上一页是否可以滑动 ***************************************/
    private val mulPlayWindowObserver by lazy {
        // Pages seen here are counted from 1, as returned by getCurPageIndex.
        object : LCPlayWindowObserver() {
            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // Moves forward only when a later page exists. With 3 pages, a swipe on page 1 or
                // 2 moves; on page 3 it does nothing.
                if (getCurPageIndex() in 1..<getTotalPages()) {
                    slideNextPage()
                    mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                // Moves back only from page 2 or later.
                if (getCurPageIndex() in 2..getTotalPages()) {
                    slideLastPage()
                    mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
                }
            }

            /**
             * Vertical swipes do not change the page here; they are forwarded to the window.
             */
            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                mulPlayWindow?.onSlideUpPage(winId)
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                mulPlayWindow?.onSlideDownPage(winId)
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                mulPlayWindow?.setDraggingWindow(winId)
            }

            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                mulPlayWindow?.setWindowBorder(winId)
            }

            override fun onDoubleClick(winId: Int, rawX: Float, rawY: Float) {
                super.onDoubleClick(winId, rawX, rawY)
                // In maximized mode the grid is restored, otherwise the cell is maximized. The
                // page indicator is refreshed because getTotalPages depends on the mode.
                if (supportWindowModeChanged) {
                    mulPlayWindow?.takeIf {
                        it.isMaximized()
                    }?.resume(winId) ?: run {
                        mulPlayWindow?.maximize(winId)
                    }
                    mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
                } else {
                    // With mode switching off, the window handles the double click itself.
                    mulPlayWindow?.onDoubleClick(winId, rawX, rawY)
                }
            }

            /**
             * Forwarded so the window can react to the end of a PTZ zoom in that cell.
             */
            override fun onPTZZoomEndEvent(winId: Int, zoomFocusType: String) {
                super.onPTZZoomEndEvent(winId, zoomFocusType)
                mulPlayWindow?.onPTZZoomEndEvent(winId, zoomFocusType)
            }

            /**
             * Forwarded so the window can reflect the new electronic zoom scale.
             */
            override fun onEZoomChanged(winId: Int, scale: Float) {
                super.onEZoomChanged(winId, scale)
                mulPlayWindow?.onEZoomChanged(winId, scale)
            }
        }
    }

    /**
     * 往右滑切换界面
     */
    private fun slideNextPage() {
        // Every cell stops before paging, using the interface's default for keeping the last
        // frame.
        playStopAll()
        mulPlayWindow?.takeIf {
            it.getSelectedWindow() != null
        }?.let {
            // Apart from the stop above, nothing happens when no window is selected.
            val curWindow = it.getSelectedWindow()!!
            if (it.isMaximized()) {
                val isSlideNextPage: Boolean
                // Moving on from the last position of a maximized view crosses into the next page
                // in the manager.
                if (curWindow.winPos == windowCount - 1) {
                    isSlideNextPage = true
                    playerManager.nextPage()
                } else {
                    isSlideNextPage = false
                }
                // Example with windowCount 4: position 3 wraps to 0 on the next page, and position
                // 1 moves to 2.
                val nextWinId = (curWindow.winPos + 1) % windowCount
                // The target is found by on-screen position, then maximized by its winId.
                for (plugin in livePluginList) {
                    if (plugin != null && plugin.playWindow?.winPos == nextWinId) {
                        mulPlayWindow?.maximize(plugin.getWinId())
                        break
                    }
                }
                // After a page change every cell reloads its slot. Otherwise only the newly
                // maximized cell re-prepares its own source, or is shown empty if it has none.
                for (index in 0 until livePluginList.size) {
                    livePluginList[index]?.let {
                        if (isSlideNextPage) {
                            val itPlaySource =
                                playerManager.getPlayer(playerManager.getStartIndex() + it.getWinPos())
                            it.playSource = null
                            itPlaySource?.also { realSource ->
                                it.prepareLiveSource(realSource)
                            } ?: mulPlayWindow?.showWindowEmpty(it.getWinId())
                        } else {
                            if (nextWinId == it.getWinPos()) {
                                it.playSource?.also { playSource ->
                                    it.prepareLiveSource(playSource)
                                } ?: mulPlayWindow?.showWindowEmpty(it.getWinId())
                            }
                        }
                    }
                }
            } else {
                // Grid mode moves a whole page at once.
                getNextPageData()
            }
            // true animates forward; slideLastPage passes false.
            mulPlayWindow?.slidePageAnimation(true)
        }
    }

    /**
     * 分为二种情况，第一种：往上滑时，当前window为最大化，且当前window为最左上角的window时切换到上一页
     * 第二种：整页数据切换
     */
    private fun slideLastPage() {
        // Mirrors slideNextPage, stepping backwards.
        playStopAll()
        mulPlayWindow?.takeIf {
            it.getSelectedWindow() != null
        }?.let {
            val curWindow = it.getSelectedWindow()!!
            if (it.isMaximized()) {
                val isSlideLastPage: Boolean
                // Moving back from position 0 of a maximized view crosses into the previous page.
                if (curWindow.winPos == 0) {
                    isSlideLastPage = true
                    playerManager.previousPage()
                } else {
                    isSlideLastPage = false
                }
                // Example with windowCount 4: position 0 wraps to 3 on the previous page, and
                // position 2 moves to 1.
                val winPos =
                    (curWindow.winPos + windowCount - 1) % windowCount
                for (plugin in livePluginList) {
                    if (plugin != null && plugin.playWindow?.winPos == winPos) {
                        mulPlayWindow?.maximize(plugin.getWinId())
                        break
                    }
                }
                // After a page change every cell reloads its slot; otherwise only the newly
                // maximized cell is re-prepared.
                livePluginList.forEach { plugin ->
                    plugin?.let {
                        if (isSlideLastPage) {
                            val itPlaySource =
                                playerManager.getPlayer(playerManager.getStartIndex() + it.getWinPos())
                            it.playSource = null
                            itPlaySource?.also { realSource ->
                                it.prepareLiveSource(realSource)
                            } ?: mulPlayWindow?.showWindowEmpty(it.getWinId())
                        } else {
                            if (winPos == it.getWinPos()) {
                                it.playSource?.also { playSource ->
                                    it.prepareLiveSource(playSource)
                                } ?: mulPlayWindow?.showWindowEmpty(it.getWinId())
                            }
                        }
                    }
                }
            } else {
                getLastPageData()
            }
            mulPlayWindow?.slidePageAnimation(false)
        }
    }


    /**
     * The page index moves in the manager before the cells read their slots.
     */
    private fun getNextPageData() {
        playerManager.nextPage()
        addPlayerOfPageToCellWindowManager()
    }

    private fun getLastPageData() {
        playerManager.previousPage()
        addPlayerOfPageToCellWindowManager()
    }

    /**
     * Each cell forgets its source and loads slot startIndex + winPos. If the slot has no source,
     * the cell is shown empty.
     */
    private fun addPlayerOfPageToCellWindowManager() {
        val curPos = playerManager.getStartIndex()
        livePluginList.forEach { plugin ->
            plugin?.let {
                val itPlaySource =
                    playerManager.getPlayer(curPos + it.getWinPos())
                it.playSource = null
                itPlaySource?.also { realSource ->
                    it.prepareLiveSource(realSource)
                } ?: mulPlayWindow?.showWindowEmpty(it.getWinId())
            }
        }
    }

    /**
     * With a selected window, passes the mode and its position counted from 1. Without one, asks
     * as if maximized. The !! throws if the manager returns null.
     */
    internal fun getCurPageIndex(): Int {
        mulPlayWindow?.takeIf {
            it.getSelectedWindow() != null
        }?.let {
            val curWindow = it.getSelectedWindow()!!
            return playerManager.getCurPages(
                mulPlayWindow?.isMaximized() ?: false,
                curWindow.winPos + 1
            )!!
        }
        return playerManager.getCurPages(true)!!
    }

    /**
     *    第一种情况：当前是最大化模式，那么分页数为播放源的数量
     *     第二种情况：当前是分屏模式，那么按窗口数分页
     */
    internal fun getTotalPages(): Int {
        // Outside Easy4ip the page count is the number of entries in either mode. Under Easy4ip,
        // maximized mode also has one page per entry, while grid mode rounds up: 9 entries in 4
        // windows give 2+1=3 pages, 8 give 2. Returns 0 before onCreateView.
        return if (!LCMediaConfig.isEasy4ip()) {
            mulPlayWindow?.let {
                playerManager.getPlayerSize()
            } ?: 0
        } else {
            mulPlayWindow?.let {
                if (it.isMaximized()) {
                    (playerManager.getPlayerSize() / windowCount)
                    playerManager.getPlayerSize()
                } else {
                    (playerManager.getPlayerSize() / windowCount) + if (playerManager.getPlayerSize() % windowCount == 0) 0 else 1
                }
            } ?: 0
        }
    }
    /*************************************** 判断下一页或者上一页是否可以滑动 ***************************************/

    override fun getPlaySource(winId: Int): LCLiveSource? {
        val playSrcObj = livePluginList[winId]?.playSource
        // Null when there is no plugin, no source, or the source is not an LCLiveSource.
        return if (playSrcObj is LCLiveSource) playSrcObj else null
    }

    override fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean) {
        livePluginList[winId]?.setOpenPTZ(isOpenPTZ)
    }

    override fun getStreamHandle(winId: Int): LongArray {
        // Returns two zero entries when the slot has no plugin.
        return livePluginList[winId]?.getStreamHandle() ?: return LongArray(2)
    }

    /**
     * Reports maximized before the view exists.
     */
    override fun isMaximized(): Boolean {
        mulPlayWindow?.let {
            return it.isMaximized()
        }
        return true
    }

    override fun recoverEZoom(winId: Int) {
        livePluginList[winId]?.recoverEZoom()
    }

    override fun recoverEZooms() {
        livePluginList.forEach {
            it?.recoverEZoom()
        }
    }

    /**
     * Acts only in maximized mode; in grid mode this is a no-op.
     */
    override fun setMultiWindow(winId: Int) {
        mulPlayWindow?.takeIf {
            it.isMaximized()
        }?.let {
            it.resume(winId)
            mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
        }
    }

    /**
     * Acts only in grid mode, maximizing winId.
     */
    override fun setSingleWindow(winId: Int) {
        mulPlayWindow?.takeIf {
            !it.isMaximized()
        }?.let {
            it.maximize(winId)
            mulPlayWindow?.onPageChanged(getCurPageIndex(), getTotalPages())
        }
    }

    override fun playAudio(winId: Int, isCallback: Boolean) {
        livePluginList[winId]?.playAudio(isCallback)
    }

    override fun stopAudio(winId: Int, isCallback: Boolean) {
        livePluginList[winId]?.stopAudio(isCallback)
    }

    override val selectWinId: Int
        get() {
            // Returns 0 before the view exists.
            mulPlayWindow?.let {
                return it.getSelectedWindowId()
            }
            return 0
        }

    override fun snapPic(filePath: String, winId: Int, isCallback: Boolean): Boolean {
        // Returns false when the slot has no plugin.
        livePluginList[winId]?.let {
            return it.snapPic(filePath, isCallback)
        }
        return false
    }

    override fun isRecording(winId: Int): Boolean {
        return livePluginList[winId]?.isRecording() ?: false
    }

    override fun startRecord(coverPath: String, filePath: String, winId: Int) {
        livePluginList[winId]?.startRecord(coverPath, filePath)
    }

    override fun stopRecord(winId: Int) {
        livePluginList[winId]?.stopRecord()
    }

    override fun setEnableHWDecode(winId: Int, isEnable: Boolean): Boolean {
        // Returns false when the slot has no plugin.
        livePluginList[winId]?.let {
            return it.setEnableHWDecode(isEnable)
        }
        return false
    }

    override fun setFreezeMode(isFreezeMode: Boolean) {
        livePluginList.forEach {
            it?.setFreezeMode(isFreezeMode)
        }
    }

    override fun isFreezeMode(): Boolean {
        // Reads cell 0 only; setFreezeMode writes every cell, so all cells agree when set through
        // this class.
        return livePluginList[0]?.isFreezeMode() ?: false
    }

    override fun onPlayWindowChanged(width: Int, height: Int) {
        mulPlayWindow?.onPlayWindowChanged(width, height)
    }

    override fun setSupportSlide(isSupportSlide: Boolean) {
        livePluginList.forEach {
            it?.setSupportSlide(isSupportSlide)
        }
    }

    override fun setSupportLongClick(isSupport: Boolean) {
        livePluginList.forEach {
            it?.setSupportLongClick(isSupport)
        }
    }

    override fun getPlayState(winId: Int): String {
        // Reports "STOPPED" when the slot has no plugin.
        return livePluginList[winId]?.getPlayState() ?: "STOPPED"
    }

    override fun getWindowCount(): Int {
        return windowCount
    }

    override fun getEZoomScale(winId: Int): Float {
        // Returns 1f, meaning no zoom, when the slot has no plugin.
        return livePluginList[winId]?.getEZoomScale() ?: 1f
    }

    override fun continuePlay(winId: Int) {
        livePluginList[winId]?.continuePlay()
    }

    /**
     * 设置是否支持窗口模式切换（最大化和多窗口的切换）
     */
    override fun setSupportWindowModeChanged(isSupport: Boolean) {
        supportWindowModeChanged = isSupport
    }

    override fun setRequestId(winId: Int, requestId: String) {
        livePluginList[winId]?.setRequestId(requestId)
    }

    /**
     * Tears down the plugins, then the window, then empties the manager. The plugin array keeps
     * its entries.
     */
    override fun onDestroy() {
        livePluginList.forEach {
            it?.onDestroy()
        }
        mulPlayWindow?.onDestroy()
        playerManager.clearPlayers()
    }

    override fun openChildView(
        winId: Int,
        container: ViewGroup
    ) {
        livePluginList[winId]?.openChildView(container)
    }

    override fun setMutiWindowAutoTrackEnable(
        winId: Int,
        isEnable: Boolean,
        trackType: Int,
        senceType: Int
    ) {
        livePluginList[winId]?.setMutiWindowAutoTrackEnable(isEnable, trackType, senceType)
    }

    override fun openAutoTrack(winId: Int) {
        livePluginList[winId]?.openAutoTrack()
    }

    override fun swapAutoTrack(winId: Int) {
        livePluginList[winId]?.swapAutoTrack()
    }

    override fun closeAutoTrack(winId: Int) {
        livePluginList[winId]?.closeAutoTrack()
    }

    companion object {
        /**
         * Tag used for the skip log in startPlayCurPage.
         */
        private const val TAG = "LCMulLivePlugin"
        private const val MAX_PLAYER_SIZE = 128
    }

}
