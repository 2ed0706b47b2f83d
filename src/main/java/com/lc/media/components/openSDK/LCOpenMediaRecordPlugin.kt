package com.lc.media.components.openSDK

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lc.media.components.R
import com.lc.media.components.base.bean.BaseFrame
import com.lc.media.components.compose.LCComPlugin
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.ui.BaseMultiCastLayout
import com.lc.media.components.ui.adapter.CoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.live.LCThreeCastView
import com.lc.media.components.ui.live.LCTwoCastView
import com.lc.media.components.ui.observer.LCPlayWindowObserver
import com.lorreno.common.log.LCLogger
import com.lorreno.common.play.PlayManager

/**
 * configFilePath gives the snapshot path for a device id and channel, and configVideoPath gives an
 * array whose entries 0 and 1 are passed to startRecord; the default lambdas ignore their
 * arguments.
 */
class LCOpenMediaRecordPlugin(
    val context: Context,
    private val configFilePath: (did: String, channelId: Int) -> String = { _, _ -> "" },
    private val configVideoPath: (did: String, channelId: Int) -> Array<String> = { _, _ -> arrayOf<String>("", "") }
) : ILCOpenMediaRecordPlugin {
    companion object {
        private const val TAG = "LCOpenMediaRecordPlugin---------------"
    }

    // Created once, on first use, and shared by every multi-window layout: the main plugin joins
    // it with true and each extra plugin with false.
    private val groupHandle by lazy {
        PlayManager.createPlayerGroup()
    }
    // Holds the current multi-window layout, either an LCTwoCastView or an LCThreeCastView, or
    // null in single-window mode; initTwoCastView and initThreeCastView check its type to decide
    // whether to rebuild or only relayout.
    internal var twoCastView: BaseMultiCastLayout? = null

    /**
     * 播放前预览
     */
    private var playCover: ViewGroup? = null

    /**
     *  壁纸层级
     */
    private var windowGroup: ViewGroup? = null

    /**
     *  自动画中画
     */
    private var isPip: Boolean = true

    /**
     *  壁纸渐变底图
     */
    private var gradientColor: Int? = null

    /**
     * 子窗口支持平移
     */
    private var supportTranslate = false

    /**
     * 支持人脸检测
     */
    private var isExIntelConsumed = false

    /**
     * 设置视频填充颜色
     */
    private var fillColor: Int? = null

    /**
     * 设置播放状态监听者
     */
    private val playObservers by lazy {
        // A plain list, so adding the same observer twice makes it receive each event twice.
        mutableListOf<LCOpenRecordObserver>()
    }

    /**
     * 设置多窗口播放状态监听者
     */
    internal val playWindowObservers by lazy {
        // Listeners for gestures that pageLiveWindowObserver forwards from any window; the same
        // duplicate rule applies.
        mutableListOf<LCOpenGestureObserver>()
    }

    /**
     * 多窗口播放切换回调
     */
    private var onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit = { _, _, _ -> }

    /**
     * 多窗口交换回调
     */
    private var onSwapChanged: (List<Int>, List<Int>) -> Unit = { _, _ -> }

    /**
     * 多窗口播放切换象限回调
     */
    private var onQuaChanged: (Int) -> Unit = {}

    /**
     * 界面
     */
    private val comPlugin: LCComPlugin by lazy {
        // Built lazily with window index 0 and no parent; extra plugins use indexes 1, 2 and so
        // on. It reads playObserver, a non-lazy property declared further down, so it must not be
        // touched by any initializer that runs before that property is set.
        val playPlugin = LCComPlugin(context)
        val inflater = LayoutInflater.from(playPlugin.context)
        playPlugin.onCreateView(inflater, null, 0)
        playPlugin.addWindowObserver(pageLiveWindowObserver)
        playPlugin.addObserver(playObserver)
        playPlugin.setSupportSlide(true)
        playPlugin
    }

    /**
     *  其他多窗口播放插件组
     */
    private val otherPluginList: MutableList<LCComPlugin> by lazy {
        // Index i holds the plugin for associated source i, with window index i + 1. The list only
        // grows while playing and is emptied only by closeCastWindow and uninitPlayWindow.
        ArrayList<LCComPlugin>()
    }

    /**
     * 当前模式 byScreen 适应屏幕  fill 拉伸填充  originSize 原始尺寸 default 默认
     */
    private var screenType: Int? = null
    // Reads 3 when there is no multi-window layout. Writes are also kept in screenType, so a
    // layout built later gets the same mode.
    override var screenMode: Int
        get() {
            return twoCastView?.screenMode ?: 3
        }
        set(value) {
            twoCastView?.screenMode = value
            screenType = value
        }

    /**
     * 保存自定义adapter 数组{所有play一套,子窗口一套adpter}
     */
    private var coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>? = null

    // Counts onPlaySuccess events from all windows since the last reset; observers hear success
    // only when it reaches associated channels + 1. With 2 associated channels that means the
    // third success.
    private var successCount = 0
    // Counts onComPlayFinished events the same way; onPlayLoading resets it to zero.
    private var finishCount = 0

    /**
     * 视频画面初始化 必须调用
     * container 父控件 视频画面
     * gradientColor 底图颜色
     */
    override fun onCreateView(container: ViewGroup, gradientColor: Int?) {
        // The layout is attached to container straight away, and its two children become the video
        // area and the cover area.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.play_compose_window_layout, container, true)
        // Emptying the old video area first detaches the main window, because Android throws if
        // addView is given a view that still has a parent.
        windowGroup?.removeAllViews()
        windowGroup = inflate.findViewById(R.id.cast_play_layout)
        this.gradientColor = gradientColor
        playCover = inflate.findViewById(R.id.cast_play_cover)
        // Places the main window in the new video area in single-window mode.
        initCastView()
    }

    /**
     * 创建多窗口播放对
     * pairCount
     */
    override fun createPairWindow(pairCount: Int) {
        // The hash codes in the log show which container and adapter instance a call used.
        LCMediaLogger.log(
            Log.INFO,
            TAG,
            "createPairWindow pairCount:$pairCount windowGroup:${windowGroup?.hashCode()}  coverViewAdapter:${coverViewAdapter?.hashCode()}"
        )
        // With no video area, because onCreateView has not run, nothing happens.
        windowGroup?.let {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            /**
             *  根据多窗口数量设定窗口视图播放样式
             */
            for (i in 0 until pairCount - 1) {
                /**
                 * 如果插件不存在则创建
                 */
                if (otherPluginList.size > i) continue
                // The loop runs pairCount - 1 times and skips any index that already has a plugin.
                // For example, pairCount 3 with one plugin already present creates only the plugin
                // for index 1, with window index 2.
                val playPlugin = LCComPlugin(it.context)
                val inflater = LayoutInflater.from(it.context)
                playPlugin.onCreateView(inflater, it, i + 1)
                playPlugin.addWindowObserver(pageLiveWindowObserver)
                playPlugin.addObserver(playObserver)
                playPlugin.setSupportSlide(true)
                playPlugin.supportTranslate(supportTranslate)
                playPlugin.setExIntelConsumed(isExIntelConsumed)
                // Child windows get the adapter last given to setChildAdapter, so they match
                // windows created earlier.
                coverViewAdapter?.let { playPlugin.setAdapter(coverViewAdapter!!) }
                otherPluginList.add(playPlugin)
            }
            /**
             *  当多窗口数量小于2时作为一个单窗口播放
             */
            if (pairCount - 1 == 0) {
                // A pairCount of 1 means only the main window. A pairCount of 0 or below creates
                // nothing and matches no branch, and one above 3 creates plugins but keeps the
                // current layout.
                initCastView()
            } else if (pairCount - 1 == 1) {
                val playPlugin = otherPluginList[0]
                initTwoCastView(playPlugin)
            } else if (pairCount - 1 == 2) {
                val towPlugin = otherPluginList[0]
                val threePlugin = otherPluginList[1]
                initThreeCastView(towPlugin, threePlugin)
            }
        }
    }

    /**
     *  打开同步多通道插件
     */
    private fun openCastWindow(source: MutableList<LCOpenRecordSource>) {
        // Only called by playRecordStream, with the associated sources of the main source.
        windowGroup?.let {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            /**
             *  复用插件,避免重新创建
             */
            if (otherPluginList.size >= source.size) {
                // Reuse path: source i plays on plugin i. Plugins past the end of source are not
                // started here, and initTwoCastView detaches them in the two-window case.
                for (i in source.indices) {
                    val playPlugin = otherPluginList[i]
                    playPlugin.playOpenRecordStream(source[i])
                }
                // The layout depends on how many associated sources there are: 0 gives a single
                // window, 1 gives two windows, 2 gives three windows, and more keeps the current
                // layout.
                if (source.isEmpty()) {
                    initCastView()
                } else if (source.size == 1) {
                    initTwoCastView(otherPluginList[0])
                } else if (source.size == 2) {
                    val towPlugin = otherPluginList[0]
                    val threePlugin = otherPluginList[1]
                    initThreeCastView(towPlugin, threePlugin)
                }
            } else {
                /**
                 *  根据open source创建相对应的插件
                 */
                for (i in source.indices) {
                    // A source whose plugin already exists plays on it; each other source gets
                    // its own new plugin, which is appended to otherPluginList. As in
                    // createPairWindow, the stored translate and face detection flags are applied.
                    if (otherPluginList.size > i) { otherPluginList[i].playOpenRecordStream(source[i]); continue }
                    val playPlugin = LCComPlugin(it.context)
                    val inflater = LayoutInflater.from(it.context)
                    playPlugin.onCreateView(inflater, it, i + 1)
                    playPlugin.addWindowObserver(pageLiveWindowObserver)
                    playPlugin.addObserver(playObserver)
                    playPlugin.setSupportSlide(true)
                    playPlugin.supportTranslate(supportTranslate)
                    playPlugin.setExIntelConsumed(isExIntelConsumed)
                    coverViewAdapter?.let { playPlugin.setAdapter(coverViewAdapter!!) }
                    otherPluginList.add(playPlugin)
                    // The list had exactly i entries before the add, so index i is the plugin just
                    // created.
                    otherPluginList[i].playOpenRecordStream(source[i])
                }
                // Same layout choice as in the reuse path, now that a plugin exists for every
                // source.
                if (source.isEmpty()) {
                    initCastView()
                } else if (source.size == 1) {
                    initTwoCastView(otherPluginList[0])
                } else if (source.size == 2) {
                    val towPlugin = otherPluginList[0]
                    val threePlugin = otherPluginList[1]
                    initThreeCastView(towPlugin, threePlugin)
                }
            }
        }
    }

    /**
     *  初始化多窗口插件
     */
    private fun initTwoCastView(
        otherPlugin: LCComPlugin
    ) {
        // The log shows which layout existed before the switch.
        LCLogger.d(
            TAG, "initTwoCastView  ${twoCastView}"
        )
        // Only plugin 0 takes part in two-window mode. Clearing the source of the other plugins
        // makes getPriorityWinId, snapShot and startRecord skip them, because those check
        // openRecordSource.
        otherPluginList.forEachIndexed { index, plugin ->
            if (index > 0) {
                plugin.openRecordSource = null
                plugin.delFromPlayGroup()
            }
        }
        // An existing two-window layout is kept. Only the stored screen mode is reapplied and the
        // windows are laid out again.
        if (twoCastView is LCTwoCastView) {
            screenType?.let { twoCastView?.screenMode = it }
            twoCastView?.onWindowLayout()
            return
        }
        /**
         *  配置多窗口使用户插件在同一个播放数组中
         */
        comPlugin.addPlayerGroup(groupHandle, true)
        otherPlugin.addPlayerGroup(groupHandle, false)
        // Both old containers are emptied so the play windows lose their old parents before they
        // are added below.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.play_page_two_window_layout, windowGroup, true)
        // The layout resource must contain an LCTwoCastView with this id, or the cast throws.
        val view = inflate.findViewById<View>(R.id.two_cast_view)
        (view as LCTwoCastView).apply {
            gradientColor?.let { setGradientDrawableColor(it) }
            // The main window goes at position 0 and the extra window at position 1.
            addView(comPlugin.playWindow!!, 0)
            addView(otherPlugin.playWindow!!, 1)
            addWindowChanged(onWindowChanged)
            // The callbacks stored earlier are handed to the new layout, so listeners set before
            // it existed still fire.
            onQuaChanged = this@LCOpenMediaRecordPlugin.onQuaChanged
            addSwapChanged(onSwapChanged)
            setPipMode(isPip)
            // The stored screen mode is not applied on this build, only in the reuse branch above.
            fillColor?.let { setFillViewColor(fillColor!!) }
        }
        // The layout is stored only after it is fully configured; it is the same view found above.
        twoCastView = inflate.findViewById(R.id.two_cast_view)
    }

    /**
     *  根据窗口个数设定3窗口播放视图
     */
    private fun initThreeCastView(
        twoPlugin: LCComPlugin,
        threePlugin: LCComPlugin
    ) {
        LCLogger.d(
            TAG, "initThreeCastView  ${twoCastView}"
        )
        // An existing three-window layout is kept and only relaid out with the stored screen mode.
        if (twoCastView is LCThreeCastView) {
            screenType?.let { twoCastView?.screenMode = it }
            twoCastView?.onWindowLayout()
            return
        }
        /**
         *  先释放再重新包裹
         */
        comPlugin.addPlayerGroup(groupHandle, true)
        twoPlugin.addPlayerGroup(groupHandle, false)
        threePlugin.addPlayerGroup(groupHandle, false)
        // Emptying both containers detaches the three play windows before they are added to the
        // new layout.
        windowGroup?.removeAllViews()
        twoCastView?.removeAllViews()
        twoCastView = null
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.play_page_three_window_layout, windowGroup, true)
        val view = inflate.findViewById<View>(R.id.three_cast_view)
        (view as LCThreeCastView).apply {
            gradientColor?.let { setGradientDrawableColor(it) }
            addView(comPlugin.playWindow!!)
            addView(twoPlugin.playWindow!!)
            addView(threePlugin.playWindow!!)
            // Runs after all three windows are added, so it works on the full set.
            rectifyWindow()
            addWindowChanged(onWindowChanged)
            onQuaChanged = this@LCOpenMediaRecordPlugin.onQuaChanged
            addSwapChanged(onSwapChanged)
            // Here the stored screen mode is applied at build time as well.
            screenType?.let { view.screenMode = it }
            fillColor?.let { setFillViewColor(fillColor!!) }
        }
        // The layout is stored only after it is fully configured.
        twoCastView = inflate.findViewById(R.id.three_cast_view)
    }


    /**
     * 初始化单屏播放窗口
     */
    private fun initCastView() {
        // Single-window mode: every extra plugin loses its source and leaves the group, and the
        // main plugin leaves it too, so it plays alone.
        otherPluginList.forEach {
            it.openRecordSource = null
            it.delFromPlayGroup()
        }
        comPlugin.delFromPlayGroup()
        // True when the main play window's rootView already has windowGroup as its parent.
        val parent = comPlugin.playWindow?.rootView?.parent == windowGroup
        LCLogger.d(
            TAG, "initCastView  $twoCastView  ret:$parent"
        )
        // Rebuilds only when a multi-window layout exists or the main window sits somewhere else;
        // calling it twice in single mode does nothing the second time.
        if (twoCastView != null || !parent) {
            windowGroup?.removeAllViews()
            twoCastView?.removeAllViews()
            twoCastView = null
            /**
             *  为了兼容单窗口播放使用Window播放视图
             */
            val isVisible = comPlugin.playWindow?.rootView?.let { it.visibility == View.VISIBLE }
            val width = comPlugin.playWindow?.rootView?.width
            val height = comPlugin.playWindow?.rootView?.height
            LCMediaLogger.log(
                Log.INFO, TAG, "initCastView isVisible:$isVisible  width:$width height:$height"
            )
            // Made visible, because it may have been hidden while it was inside a multi-window
            // layout.
            comPlugin.playWindow?.rootView?.visibility = View.VISIBLE
            windowGroup?.addView(
                comPlugin.playWindow?.rootView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * 设置多窗口播放视图边距
     * left 左边距
     * top 上边距
     * right 右边距
     * bottom 底部边距
     */
    override fun setMargin(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
        // Not stored, so a layout built later does not get these margins until this is called
        // again.
        twoCastView?.setMargin(marginLeft, marginTop, marginRight, marginBottom)
    }

    /**
     * 设置视频填充颜色
     * color: #00000000
     */
    override fun setFillViewColor(color: Int) {
        // Stored so that layouts built later also get the color.
        fillColor = color
        twoCastView?.setFillViewColor(color)
    }

    /**
     * 支持电子放大
     * 是否支持实时双指电子放大,默认关闭电子放大功能
     * @param support
     */
    override fun supportGestureZoom(cid: Int, support: Boolean) {
        // The cid is turned into a window id; if no extra plugin plays that cid, the main window
        // is used. For example, an unknown cid enables zoom on the main window.
        val priorityWinId = getPriorityWinId(cid)
        if (comPlugin.winId == priorityWinId) {
            comPlugin.supportGestureZoom(support)
            return
        }
        otherPluginList.firstOrNull { it.winId == priorityWinId }?.supportGestureZoom(support)
    }

    /**
     * 关闭多窗口播放视图
     */
    private fun closeCastWindow() {
        // Only uninitPlayWindow calls this. The extra plugins stop without keeping the last frame
        // and without callbacks, lose their adapters and sources, and the list is emptied, so the
        // next openCastWindow has to create new plugins.
        twoCastView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        otherPluginList.forEach {
            it.delFromPlayGroup()
            it.playStop(isKeepLastFrame = false, isCallback = false)
            it.clearAdapter()
            it.openRecordSource = null
        }
        comPlugin.delFromPlayGroup()
        twoCastView?.removeView()
        otherPluginList.clear()
    }

    /**
     * 播放回放视频
     * -----------------------
     * source 预览同步回放多对通道参数类
     */
    override fun playRecordStream(source: LCOpenRecordSource) {
        // A null or empty associated list gives single-window mode. The layout is set up before
        // the main stream starts.
        if (source.associcatChannels.isNullOrEmpty().not()) {
            openCastWindow(source.associcatChannels!!)
        } else {
            initCastView()
        }
        comPlugin.playOpenRecordStream(source)
    }

    /**
     * 根据cid 找到对应的playwindow
     */
    private fun getPriorityWinId(cid: Int): Int {
        // Starts from the main window, and any extra plugin whose source has this cid replaces it;
        // if several match, the last one in the list wins. The main source's own cid is not
        // checked, because the default already covers it.
        var priorityWinId = comPlugin.winId
        otherPluginList.forEach {
            if (it.openRecordSource?.cid == cid) priorityWinId = it.winId
        }
        return priorityWinId
    }

    /**
     * 停止播放视频并关闭多窗口播放
     * keepLastFrame 是否保持最后一帧显示
     */
    override fun stopRecordStream(isKeepLastFrame: Boolean) {
        // Every window stops, and each keeps its last frame if asked. The layout is left as it is.
        comPlugin.playStop(isKeepLastFrame = isKeepLastFrame)
        otherPluginList.forEach {
            it.playStop(isKeepLastFrame = isKeepLastFrame)
        }
    }

    /**
     * 初始化当前进入页面的最主要的目标 winId 这个必须优先初始化好.
     */
    override fun setMainWindow(cid: Int) {
        // Has an effect only in two-window mode; with three windows or none the call is ignored.
        val mTowCast = twoCastView as? LCTwoCastView
        mTowCast?.setPriorityWinId(getPriorityWinId(cid))
    }

    /**
     * 子窗口是否支持移动
     * support
     */
    override fun supportTranslate(support: Boolean) {
        // Stored so that plugins created later are also set up with it.
        supportTranslate = support
        comPlugin.supportTranslate(support)
        otherPluginList.forEach {
            it.supportTranslate(support)
        }
    }

    /**
     *  设置回放播放速率
     */
    override fun setPlaySpeed(speed: Float) {
        // Not stored, so plugins created after this call do not get this speed.
        comPlugin.playSpeed = speed
        otherPluginList.forEach {
            it.playSpeed = speed
        }
    }

    /**
     *  设置等比切换回调
     */
    override fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit) {
        // The listener is always stored, so a layout built later gets it; an existing layout
        // gets it now as well.
        this.onSwapChanged = onSwapChanged
        twoCastView?.addSwapChanged(onSwapChanged)
    }

    /**
     *  判断当前触点是否可在portWindow 中找到view
     */
    override fun isIntercepted(event: MotionEvent): Boolean {
        // With no multi-window layout every touch counts as intercepted.
        return twoCastView?.isIntercepted(event) ?: true
    }

    /**
     *  支持人脸识别功能
     */
    override fun setExIntelConsumed(isExIntelConsumed: Boolean) {
        // Stored for plugins created later, as with supportTranslate.
        this.isExIntelConsumed = isExIntelConsumed
        comPlugin.setExIntelConsumed(isExIntelConsumed)
        otherPluginList.forEach {
            it.setExIntelConsumed(isExIntelConsumed)
        }
    }

    /**
     * 暂停回放视频
     */
    override fun pauseAsync() {
        // successCount is kept, so the success already reported for the group stands while paused.
        comPlugin.pauseAsync()
        otherPluginList.forEach {
            it.pauseAsync()
        }
    }

    /**
     * 恢复回放视频
     */
    override fun resumeAsync() {
        // Resetting the count means every window must report onPlaySuccess again before observers
        // hear success and before play times are forwarded.
        successCount = 0
        comPlugin.resumeAsync()
        otherPluginList.forEach {
            it.resumeAsync()
        }
    }

    /**
     * 预览-继续暂停接口
     */
    override fun continuePlay() {
        comPlugin.continuePlay()
        otherPluginList.forEach {
            it.continuePlay()
        }
    }

    /**
     * 设置播放视频指定时间
     * playTime
     * 位移0为视频开始的时间,不要跨天传递
     */
    override fun seek(playTime: Int) {
        // Reset for the same reason as in resumeAsync, because each window reloads after the seek.
        successCount = 0
        // Every window seeks to the same time, which keeps them in step.
        comPlugin.seekAsync(playTime.toLong())
        otherPluginList.forEach {
            it.seekAsync(playTime.toLong())
        }
    }

    /**
     * 设置默认封面-只有首次播放可用
     * 用户自定义封面adapter
     */
    override fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C) {
        // Does nothing before onCreateView, because playCover is still null then. The adapter must
        // also be a CoverViewAdapter, or the cast throws. It builds one view for the main window
        // id, replaces the cover's contents with it, and neither stores the adapter nor gives it
        // to the plugins.
        playCover?.let {
            val view = (coverViewAdapter as CoverViewAdapter).getView(comPlugin.winId, null, it)
            it.removeAllViews()
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view?.layoutParams = layoutParams
            it.addView(view)
        }
    }

    /**
     * 设置子页面适配器
     */
    override fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>) {
        // Stored so that extra plugins created later get it in createPairWindow and
        // openCastWindow.
        this.coverViewAdapter = coverViewAdapter
        comPlugin.setAdapter(coverViewAdapter)
        otherPluginList.forEach { it.setAdapter(coverViewAdapter) }
    }

    /**
     * 设置窗口切换回调
     * onWindowChanged sources 回放数组,fullChannel 全通道信息,isFull 是否全屏展示
     */
    override fun setWindowChangedListener(onWindowChanged: (sources: List<Int>, fullChannel: List<Int>, isFull: Boolean) -> Unit) {
        // Stored so that a layout built later gets it, and given to the current layout now.
        this.onWindowChanged = onWindowChanged
        twoCastView?.addWindowChanged(onWindowChanged)
    }

    /**
     * 截屏图片自定义路径
     * isCallback 是否拷贝图片
     */
    override fun snapShot(isCallback: Boolean): Boolean {
        // Each extra window with a source takes a snapshot at its own configured path, and their
        // results are ignored. The return value is the main window's result, or false when the
        // main plugin has no source.
        otherPluginList.forEach {
            it.openRecordSource?.let { source ->
                it.snapPic(configFilePath(source.did, source.cid), isCallback)
            }
        }
        comPlugin.openRecordSource?.let {
            return comPlugin.snapPic(configFilePath(it.did, it.cid), isCallback)
        }
        return false
    }

    /**
     * 绑定播放视频窗口相应,如播放,回调,截屏
     * -----------------------
     * bEnable 是否绑定动作
     */
    override fun renderVideo(bEnable: Boolean) {
        comPlugin.renderVideo(bEnable)
        otherPluginList.forEach {
            it.renderVideo(bEnable)
        }
    }

    /**
     * 视频录制文件自定义路径
     */
    override fun startRecord() {
        // The path array must have at least two entries, or indexing throws. Extra windows start
        // recording before the main one, and windows without a source are skipped.
        otherPluginList.forEach {
            it.openRecordSource?.let { source ->
                val aVPath = configVideoPath(source.did, source.cid)
                it.startRecord(aVPath[0], aVPath[1])
            }
        }
        comPlugin.openRecordSource?.let {
            val aVPath = configVideoPath(it.did, it.cid)
            comPlugin.startRecord(aVPath[0], aVPath[1])
        }
    }

    /**
     * 获取录制状态
     */
    override fun isRecording(): Boolean {
        // Reflects only the main window.
        return comPlugin.isRecording()
    }

    /**
     * 关闭并合并本地视频录制文件
     */
    override fun stopRecord() {
        // Extra windows are stopped before the main one, the same order as startRecord.
        otherPluginList.forEach {
            it.stopRecord()
        }
        comPlugin.stopRecord()
    }

    /**
     * 当前播放插件的电子放大因子
     * 获取cid 对应窗口的放大数据
     * cid
     */
    override fun getEZoomScale(cid: Int): Float {
        // Gives 1f when the cid resolves to a window id that no plugin has.
        val priorityWinId = getPriorityWinId(cid)
        if (priorityWinId == comPlugin.winId) {
            return comPlugin.getEZoomScale()
        }
        otherPluginList.firstOrNull { it.winId == priorityWinId }?.let {
            return it.getEZoomScale()
        }
        return 1f
    }


    /**
     * 添加记录者播放状态监听
     * ------------------------
     * observer
     */
    override fun addRecordObserver(observer: LCOpenRecordObserver) {
        playObservers.add(observer)
    }

    /**
     * 移除记录者播放状态监听
     * -------------------------
     * observer:
     */
    override fun removeRecordObserver(observer: LCOpenRecordObserver) {
        playObservers.remove(observer)
    }


    /**
     *  添加/移除多窗口播放窗口回调
     */
    override fun addWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.add(observer)
    }

    override fun removeWindowObserver(observer: LCOpenGestureObserver) {
        playWindowObservers.remove(observer)
    }

    /**
     * 设置硬解码显示
     * isEnable：视频是否解码播放开关，默认播放解码开关为true
     * 此代码必须调用sdk 否者硬解码出功能
     */
    override fun setEnableHWDecode(isEnable: Boolean): Boolean {
        // The extra plugins' results are ignored; only the main plugin's result is returned.
        otherPluginList.forEach {
            it.setEnableHWDecode(isEnable)
        }
        return comPlugin.setEnableHWDecode(isEnable)
    }


    override fun getPlaySource(): LCOpenRecordSource? {
        // The main source; its associcatChannels list drives the layout and the success and finish
        // counts.
        return comPlugin.openRecordSource
    }

    override fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean) {
        twoCastView?.reverseQuadrant(toLeft, isAnimator)
    }

    override fun getPlaySpeed(): Float {
        return comPlugin.playSpeed
    }

    override fun setQuadrant(mQua: Int) {
        twoCastView?.setQua(mQua)
    }

    /**
     * 设置回调
     */
    override fun onQuaChanged(onQuaChanged: (Int) -> Unit) {
        // Stored for layouts built later, and set on the current layout.
        this.onQuaChanged = onQuaChanged
        twoCastView?.onQuaChanged = onQuaChanged
    }

    // Every window's zoom is reset, unlike recoverEZoom(cid), which resets one.
    override fun recoverEZooms() {
        comPlugin.recoverEZoom()
        otherPluginList.forEach {
            it.recoverEZoom()
        }
    }

    /**
     *  恢复某个窗口的电子放大因子
     */
    override fun recoverEZoom(cid: Int) {
        // The cid is resolved the same way as in supportGestureZoom, with the main window as the
        // fallback.
        val priorityWinId = getPriorityWinId(cid)
        if (comPlugin.winId == priorityWinId) {
            comPlugin.recoverEZoom()
            return
        }
        otherPluginList.firstOrNull { it.winId == priorityWinId }?.recoverEZoom()
    }

    /**
     * 播放状态监听
     */
    override val playState: String
        get() {
            // Without associated channels this is the main window's state. Otherwise states rank
            // LOADING, then PLAYING, then PAUSE, and anything else gives STOPPED. For example,
            // main PLAYING and an extra LOADING gives LOADING. Every plugin in the list counts,
            // including ones that have been detached.
            if (getAssocicatChannelsCount() == 0) return comPlugin.playState
            val candidate = mutableListOf<LCComPlugin>().apply {
                add(comPlugin)
                addAll(otherPluginList)
            }
            candidate.forEach {
                if (it.playState == "LOADING") return "LOADING"
            }
            candidate.forEach {
                if (it.playState == "PLAYING") return "PLAYING"
            }
            candidate.forEach {
                if (it.playState == "PAUSE") return "PAUSE"
            }
            return "STOPPED"
        }

    /**
     *  回调播放状态
     */
    private val playObserver = object : LCComObserver() {
        // Every plugin registers this one object, so winId tells which window an event came from.
        // Most events are forwarded only for the main window. Sound, IVS, assist frame, snapshot
        // success, record finish, received data and device password events are forwarded from any
        // window.
        override fun onPlayFailure(winId: Int, code: String, type: Int, info: String?) {
            super.onPlayFailure(winId, code, type, info)
            // A failure in any window stops every window and is reported once, with the main
            // window's id, so listeners see one failure for the whole group.
            successCount = 0
            comPlugin.playStopAsync(false, false)
            otherPluginList.forEach {
                it.playStopAsync(false, false)
            }
            playObservers.forEach {
                it.onPlayFailure(comPlugin.winId, code, type)
            }
        }

        override fun onComPlayPause(winId: Int) {
            super.onComPlayPause(winId)
            // Any window pausing clears the success count, but only the main window's pause is
            // forwarded.
            successCount = 0
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onPlayPause(winId)
            }
        }

        override fun onPlayLoading(winId: Int) {
            super.onPlayLoading(winId)
            // Loading in any window resets both counters, so a new round of successes and finishes
            // starts.
            successCount = 0
            finishCount = 0
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onPlayLoading(winId)
            }
        }

        override fun onPlaySuccess(winId: Int) {
            super.onPlaySuccess(winId)
            LCMediaLogger.log(
                Log.INFO,
                "LCOpenMediaRecordPlugin-----",
                "onPlaySuccess updatePlayStatus winId:$winId  successCount:$successCount channels:${getAssocicatChannelsCount()}"
            )
            // Counts successes from any window, the main one included. With 1 associated channel,
            // success is reported on the second event.
            successCount++
            if (successCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach {
                    it.onPlaySuccess(comPlugin.winId)
                }
            }
        }

        override fun onComPlayerTime(winId: Int, time: Long) {
            super.onComPlayerTime(winId, time)
            if (winId != comPlugin.winId) return
            // Play times are held back until every window has succeeded, so listeners get times
            // only while the whole group is playing.
            if (successCount != getAssocicatChannelsCount() + 1) return
            playObservers.forEach {
                it.onPlayerTime(winId, time)
            }
        }

        override fun onComPlayFinished(winId: Int) {
            super.onComPlayFinished(winId)
            // A finish also clears the success count. The finished event fires when every window
            // has finished: finishCount reaches associated channels + 1.
            successCount = 0
            finishCount++
            if (finishCount == getAssocicatChannelsCount() + 1) {
                playObservers.forEach {
                    it.onPlayFinished(comPlugin.winId)
                }
            }
        }

        override fun onPlayStop(winId: Int) {
            super.onPlayStop(winId)
            // A stop in any window clears the success count, but only the main window's stop is
            // forwarded.
            successCount = 0
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onPlayStop(winId)
            }
        }

        override fun onAutoTrackInfo(winId: Int, rectInfo: String?, isVertical: Boolean) {
            super.onAutoTrackInfo(winId, rectInfo, isVertical)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onAutoTrackInfo(winId, rectInfo, isVertical)
            }
        }

        override fun onDataAnalysis(winId: Int, jsonData: String?) {
            super.onDataAnalysis(winId, jsonData)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onDataAnalysis(winId, jsonData)
            }
        }

        override fun onSoundChanged(winId: Int, isAudioOpen: Boolean) {
            super.onSoundChanged(winId, isAudioOpen)
            playObservers.forEach {
                it.onSoundChanged(winId, isAudioOpen)
            }
        }

        override fun onIVSInfo(winId: Int, what: Int) {
            super.onIVSInfo(winId, what)
            playObservers.forEach {
                it.onIVSInfo(winId, what)
            }
        }

        override fun onAssistFrameInfo(winId: Int, type: Int, data: BaseFrame?) {
            super.onAssistFrameInfo(winId, type, data)
            playObservers.forEach {
                // The frame type argument is not passed on.
                it.onAssistFrameInfo(winId, data)
            }
        }

        override fun onSnapPicSuccess(winId: Int, url: String) {
            super.onSnapPicSuccess(winId, url)
            playObservers.forEach {
                it.onSnapPicSuccess(winId, url)
            }
        }

        override fun onPlaySpeedChanged(winId: Int, oldSpeed: Float, newSpeed: Float) {
            super.onPlaySpeedChanged(winId, oldSpeed, newSpeed)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onPlaySpeedChanged(winId, oldSpeed, newSpeed)
            }
        }

        override fun onResolutionChanged(winId: Int, nvrId: Int, vtpId: Int) {
            super.onResolutionChanged(winId, nvrId, vtpId)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onResolutionChanged(winId, nvrId, vtpId)
            }
        }

        override fun onSnapPicFail(winId: Int) {
            super.onSnapPicFail(winId)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onSnapPicFail(winId)
            }
        }

        override fun onRecordSuccess(winId: Int) {
            super.onRecordSuccess(winId)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                // A record success from the main window is reported to listeners as onRecordStart.
                it.onRecordStart(winId)
            }
        }

        override fun onRecordFinish(winId: Int, recFileName: String, nRecordSize: Int) {
            super.onRecordFinish(winId, recFileName, nRecordSize)
            playObservers.forEach {
                it.onRecordFinish(winId, recFileName, nRecordSize)
            }
        }

        override fun onStreamInfo(winId: Int, code: Int, info: String?) {
            super.onStreamInfo(winId, code, info)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onStreamInfo(winId, code, info)
            }
        }

        override fun onStreamLogInfo(winId: Int, info: String?) {
            super.onStreamLogInfo(winId, info)
            if(winId != comPlugin.winId) return
            playObservers.forEach {
                it.onStreamLogInfo(winId, info)
            }
        }

        override fun onReceiveData(winId: Int, len: Int) {
            super.onReceiveData(winId, len)
            playObservers.forEach {
                it.onReceiveData(winId, len)
            }
        }

        override fun onProgressStatus(winId: Int, info: String?) {
            super.onProgressStatus(winId, info)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onProgressStatus(winId, info)
            }
        }

        override fun onNetworkDisconnected(winId: Int) {
            super.onNetworkDisconnected(winId)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onNetworkDisconnected(winId)
            }
        }
        override fun onRecordFail(winId: Int) {
            super.onRecordFail(winId)
            if (winId != comPlugin.winId) return
            playObservers.forEach {
                it.onRecordFail(winId)
            }
        }

        override fun onDevPasRetrieval(winId: Int, password: String, username: String) {
            super.onDevPasRetrieval(winId, password, username)
            playObservers.forEach {
                it.onDevPasRetrieval(winId, password, username)
            }
        }

        override fun onDevPasRetrievalStart(winId: Int) {
            super.onDevPasRetrievalStart(winId)
            playObservers.forEach {
                it.onDevPasRetrievalStart(winId)
            }
        }
        override fun onIVSRawInfo(winId: Int, data: String?, dwSize: Long, dwIVSType: Long, extraInfo: Long) {
            super.onIVSRawInfo(winId, data, dwSize, dwIVSType, extraInfo)
            if(winId != comPlugin.winId) return
            playObservers.forEach {
                it.onIVSRawInfo(winId, data, dwSize, dwIVSType, extraInfo)
            }
        }
    }

    /**
     * 获取关联回放视频总数
     * 通道的数目和当前播放插件总数一样
     */
    private fun getAssocicatChannelsCount(): Int {
        // Counted from the main source's associated list, not from the number of plugins, which
        // can be larger.
        return comPlugin.openRecordSource?.associcatChannels?.size ?: 0
    }

    /**
     * 获取当前播放链路类型
     */
    override fun getCurrentStreamMode(): String {
        comPlugin.openRecordSource?.let {
            // Gives an empty string when there is no main source or the presenter returns null.
            return comPlugin.presenter.getPlayLinkType(it.did, it.pid) ?: ""
        }
        return ""
    }

    /**
     *  播放音频
     */
    override fun playAudio(isCallback: Boolean): Boolean {
        // Audio is played only through the main window.
        return comPlugin.playAudio(isCallback)
    }

    override fun stopAudio(isCallback: Boolean): Boolean {
        return comPlugin.stopAudio(isCallback)
    }

    override fun setSupportWindowSwap(support: Boolean) {
        // Ignored while there is no multi-window layout.
        twoCastView?.supportWindowSwap = support
    }


    /**
     *  配置单窗口回调
     */
    private val pageLiveWindowObserver by lazy {
        // Each plugin registers this one observer, so the winId of each callback tells which
        // window received the gesture.
        object : LCPlayWindowObserver() {
            override fun onWindowSelected(winId: Int) {
                super.onWindowSelected(winId)
                // A tap on a small window swaps it with the large one; a tap on any other window
                // is reported as a single click.
                if (twoCastView?.isSmallWindow(winId) == true) twoCastView?.swap(winId)
                else playWindowObservers.forEach { observers ->
                    observers.onSingleClick(winId)
                }
            }

            override fun onTranslateBegin(winId: Int) {
                super.onTranslateBegin(winId)
                playWindowObservers.forEach {
                    it.processPanBegin(winId)
                }
            }

            override fun onTranslate(winId: Int, distanceX: Float, distanceY: Float) {
                super.onTranslate(winId, distanceX, distanceY)
                playWindowObservers.forEach {
                    it.processPan(winId, distanceX, distanceY)
                }
            }

            override fun onTranslateEnd(winId: Int) {
                super.onTranslateEnd(winId)
                playWindowObservers.forEach {
                    it.processPanEnd(winId)
                }
            }

            override fun onPTZZoomEndEvent(winId: Int, direction: String) {
                super.onPTZZoomEndEvent(winId, direction)
                playWindowObservers.forEach {
                    it.onPTZZoomEndEvent(winId, direction)
                }
            }

            override fun onLongClick(winId: Int) {
                super.onLongClick(winId)
                playWindowObservers.forEach {
                    it.onLongClick(winId)
                }
            }
            override fun onSlideNextPage(winId: Int) {
                super.onSlideNextPage(winId)
                // Swipes on small windows are ignored, so paging gestures come only from the large
                // window.
                if (twoCastView?.isSmallWindow(winId) == true) return
                playWindowObservers.forEach { observers ->
                    observers.onRightSwipe(winId)
                }
            }

            override fun onSlideLastPage(winId: Int) {
                super.onSlideLastPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) return
                playWindowObservers.forEach { observers ->
                    observers.onLeftSwipe(winId)
                }
            }

            override fun onSlideUpPage(winId: Int) {
                super.onSlideUpPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) return
                playWindowObservers.forEach { observers ->
                    observers.onUpSwipe(winId)
                }
            }

            override fun onSlideDownPage(winId: Int) {
                super.onSlideDownPage(winId)
                if (twoCastView?.isSmallWindow(winId) == true) return
                playWindowObservers.forEach { observers ->
                    observers.onDownSwipe(winId)
                }
            }

            override fun onLongUpClick(winId: Int) {
                super.onLongUpClick(winId)
                playWindowObservers.forEach {
                    it.onLongUpClick(winId)
                }
            }

            override fun onDoubleClick(winId: Int, x: Float, y: Float) {
                super.onDoubleClick(winId, x, y)
                playWindowObservers.forEach {
                    // The touch coordinates are not passed on.
                    it.onDoubleClick(winId)
                }
            }

            override fun onEZoomChanged(winId: Int, ezoom: Float) {
                super.onEZoomChanged(winId, ezoom)
                playWindowObservers.forEach {
                    it.onEZoomChanged(winId, ezoom)
                }
            }

        }
    }

    /**
     * 是否显示子窗口
     * isShow 是否显示
     * isAnimator 是否动画显示
     */
    override fun showLittleScreen(isShow: Boolean, isAnimator: Boolean) {
        LCLogger.d(
            TAG,
            "displayPlayWindow isShow:$isShow isAnimator:$isAnimator"
        )
        // Only the small windows of the current layout are shown or hidden, and the fill view is
        // dismissed in both cases.
        twoCastView?.smallWindows?.forEach {
            it.displayPlayWindow(isShow, isAnimator)
        }
        twoCastView?.dismissFillView()
    }

    override fun expandWindow(cid: Int, isExpand: Boolean) {
        // Has an effect only in three-window mode; the cid is resolved to a window id as
        // elsewhere.
        val priorityWinId = getPriorityWinId(cid)
        (twoCastView as? LCThreeCastView)?.expandWindow(priorityWinId, isExpand)
    }

    override fun refreshWindow() {
        (twoCastView as? LCThreeCastView)?.rectifyWindow()
        twoCastView?.onWindowLayout()
    }

    override fun uninitPlayWindow() {
        // A copy is taken because closeCastWindow empties the list, and the extra plugins still
        // have to be destroyed below.
        val otherPlugins = otherPluginList.toList()
        closeCastWindow()
        twoCastView?.onDestroy()
        comPlugin.onDestroy()
        otherPlugins.forEach {
            it.onDestroy()
        }
        otherPluginList.clear()
        // Clearing the observer lists means no listener hears any event that arrives after
        // teardown.
        playObservers.clear()
        playWindowObservers.clear()
    }

}
