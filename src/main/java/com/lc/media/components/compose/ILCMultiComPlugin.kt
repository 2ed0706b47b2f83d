/*
 * Declares a multi-window playback contract on top of IBaseMultiPlayPlugin: the caller hands a
 * container to onCreateView, configures layout, fish-eye and cover adapters, loads
 * RecordRemoteSource data, then drives playback, recording, audio, picture-in-picture and screen
 * mode. Many calls address one window by an Int winId, while others such as seek, pauseAsync and
 * setPlaySpeed take none. Events return through LCComObserver, LCPlayWindowObserver and the
 * window-changed and swap-changed lambdas.
 */
package com.lc.media.components.compose

import android.view.Surface
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.lc.media.components.base.IBaseMultiPlayPlugin
import com.lc.media.components.base.bean.LCRecordFile
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 *  @Describe
 *  LCMultiPlayComponent 支持多窗口回放链路相关
 */
interface ILCMultiComPlugin : IBaseMultiPlayPlugin {

    /**
     * 设置播放窗口容器
     * @param container ViewGroup 播放窗口容器
     * @param gradientColor Int? 播放区域渐变色
     * @param winId Int 播放窗口ID
     */
    fun onCreateView(
        container: ViewGroup,
        gradientColor: Int? = null,
        winId: Int = 0
    )

    fun setViewProportion(bEnable: Boolean)
    fun setPlayLayoutParams(params: ViewGroup.LayoutParams)
    fun setFillViewColor(color: Int)
    /**
     * 设置鱼眼模式
     * @param fishEyeMode 鱼眼模式
     */
    fun setFishEyeModeInfo(
         fishEyeMode: Int)
    fun setFishEyeColor(color: Int)
    fun setQua(mQua: Int)
    /**
     * Sets the cover of every window's child view (setAdapter sets the main cover).
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)
    fun snapPic(filePaths: List<String>)

    /**
     * Two recording overloads: a single cover and file path here, or a list of LCRecordFile in the
     * next one.
     */
    fun startRecord(coverPath: String, filePath: String)

    fun startRecord(filePaths: List<LCRecordFile>)

    fun stopRecord()

    /**
     * 创建特定的窗口对
     * @param pairCount 窗口对象
     */
    fun createPairWindow(pairCount: Int = 2)


    /**
     * 交换窗口播放数据
     * @param toLeft 是否向左交换
     * @param isAnimator 是否使用动画
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true)

    // 【加载回放数据】
    fun playRecordStream(source: RecordRemoteSource)

    // 停止播放视频流
    fun playStop(isKeepLastFrame: Boolean = false)

    // 异步停止播放视频流
    fun playStopAsync(isByUser: Boolean)

    fun setRequestId(requestId: String)

    fun getScreenMode(): Int

    fun setScreenMode(screenMode: Int)

    fun getSmallWinId(): Int

    fun isPipMode(): Boolean

    fun setPipMode(isPip: Boolean)

    /**
     * Unlike setPipMode(isPip), this also passes priorityWinId.
     */
    fun setPipMode(isPip: Boolean,priorityWinId:Int,)

    /**
     * 刷新重绘布局
     */
    fun refreshWindow()

    fun getStreamHandle(): LongArray

    /**
     * C is bounded by LCCoverViewAdapter with any holder subtype, so a concrete adapter class can
     * be passed without casting.
     */
    fun <C:LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    fun resumeAsync()

    fun pauseAsync()

    /**
     * Null when no window has this winId.
     */
    fun getPlaySource(winId:Int):RecordRemoteSource?

    fun addObserver(observer: LCComObserver)

    fun expandWindow(winId: Int, isExpand:Boolean)

    /**
     * isCallback defaults to true in both audio calls, and each returns a Boolean result.
     */
    fun playAudio(isCallback: Boolean = true): Boolean

    fun stopAudio(isCallback: Boolean = true): Boolean

    /**
     * isAnimator defaults to false here, whereas reverseQuadrant defaults it to true.
     */
    fun displayPlayWindow(winId: Int,isShow: Boolean,isAnimator:Boolean = false)

    fun addWindowObserver(observer: LCPlayWindowObserver)

    @CallSuper
    fun onDestory()

    fun continuePlay()
    /**
     * Unlike the single-window corssSeek, this has no forcePreCorssSeek parameter; endTime still
     * defaults to -1L.
     */
    fun corssSeek(
        preCorssSeek: () -> Unit,
        startTime: Long,
        endTime: Long = -1L,
    ): Boolean

    /**
     * 窗口切换监听
     */
    fun setWindowChangedListener(onWindowChanged: (usedWins: List<Int>, recyleWins: List<Int>, isSwitchPip: Boolean) -> Unit)

    /**
     * 画面交互式切换
     */
    fun setSwapChangedListener(onSwapChanged: (startWins: List<Int>, endWin: List<Int>) -> Unit)

    /**
     * 设置画面缩放支持
     */
    fun supportGestureZoom(winId:Int,support: Boolean)

    /**
     * Takes no winId, unlike supportGestureZoom, so it is not set per window.
     */
    fun supportTranslate(support: Boolean)

    /**
     * Speed is exposed as a getter and setter pair rather than a property.
     */
    fun getPlaySpeed(): Float

    fun setPlaySpeed(speed: Float)

    fun seek(playTime: Long)

    /**
     * Thumbnail calls take a winId and a non-null Surface, unlike the single-window nullable view.
     */
    fun showThumbFrameBegin(winId: Int, view: Surface, width: Int, height: Int, playRate: Int)
    fun showThumbFrameByTime(winId: Int, frameTime: Long):Boolean
    fun showThumbFrameEnd(winId: Int)

    fun getPlayState(): String?

    fun getPlaySources(): ArrayList<RecordRemoteSource?>

    fun getPlaySource(): RecordRemoteSource?

    fun getWinId():Int

    fun isRecording():Boolean
}
