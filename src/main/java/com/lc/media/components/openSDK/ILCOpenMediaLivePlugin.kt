/*
 * Declares the live-preview contract for a multi-lens device, where one main channel and its
 * linked channels play together and each window is addressed by its channel number cid. A caller
 * first builds the view with onCreateView inside a container. The layout can then be shaped
 * through screen mode, quadrant, margins, fill colour and cover adapters. Play starts with
 * playRtspReal, which replays the current source when given none. Events come back through the
 * live and gesture observers and the lambda callbacks, and snapshot and recording outcomes have
 * matching hooks on LCOpenLiveObserver. uninitPlayWindow releases the resources at the end.
 */
package com.lc.media.components.openSDK

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * @desc 开放平台实时预览，多目设备的主通道与关联通道一起播放
 * 按通道号 cid 指定窗口的接口，cid 不属于任何关联通道时作用于主窗口
 */
interface ILCOpenMediaLivePlugin {

    /**
     * 观察点变化回调 (winId, x, y)，三目布局有效
     */
    var pointChanged: ((Int, Float, Float) -> Unit)?

    /**
     * 当前画面模式，无多窗口布局时为 3
     */
    fun getScreenMode(): Int

    /**
     * 设置画面模式
     */
    fun setScreenMode(mode: Int)

    /**
     * 打开/关闭观察点，三目布局有效
     */
    fun setWatchPoint(isOpen: Boolean)

    /**
     * 创建视图
     * @param container 容器
     * @param gradientColor 多窗口背景渐变色
     */
    fun onCreateView(container: ViewGroup, gradientColor: Int? = null)

    /**
     * 设置大窗口的通道
     */
    fun setMainWindow(cid: Int)

    /**
     * 小窗口距边缘的间距，负数保持原值
     */
    fun setMargin(marginLeft: Int = -1, marginTop: Int = -1, marginRight: Int = -1, marginBottom: Int = -1)

    /**
     * 设置窗口填充颜色
     */
    fun setFillViewColor(color: Int)

    /**
     * 设置每个播放窗口的封面
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    /**
     * 设置整个播放视图的封面
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 设置象限
     */
    fun setQuadrant(mQua: Int)

    /**
     * 象限变化回调
     */
    fun onQuaChanged(onQuaChanged: (Int) -> Unit)

    /**
     * 窗口变换回调
     */
    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)

    /**
     * 播放实时视频。不传播放源时重新播放当前播放源
     */
    fun playRtspReal(openLiveSource: LCOpenLiveSource? = null)

    /**
     * 停止播放
     * @param isKeepLastFrame 是否保留最后一帧
     */
    fun stopRtspReal(isKeepLastFrame: Boolean = false)

    /**
     * 视频渲染开关
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 当前播放源
     */
    fun getPlaySource(): LCOpenLiveSource?

    /**
     * 播放状态
     */
    fun getPlayState(): String

    /**
     * 通道窗口的电子放大倍数
     */
    fun getEZoomScale(cid: Int): Float

    /**
     * 恢复通道窗口的电子放大
     */
    fun recoverEZoom(cid: Int)

    /**
     * 恢复所有窗口的电子放大
     */
    fun recoverEZooms()

    /**
     * 通道窗口是否支持手势缩放
     */
    fun supportGestureZoom(cid: Int, support: Boolean)

    /**
     * 是否支持窗口交换
     */
    fun setSupportWindowSwap(support: Boolean)

    /**
     * 是否录像中
     */
    fun isRecording(): Boolean

    /**
     * 截图，路径由构造时的 configFilePath 给出
     * @param isCallback 是否回调结果
     */
    fun snapShot(isCallback: Boolean = true): Boolean

    /**
     * 开始录像，路径由构造时的 configVideoPath 给出
     */
    fun startRecord()

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 设置硬解码
     */
    fun setEnableHWDecode(isEnable: Boolean): Boolean

    /**
     * 打开声音
     * @param isCallback 是否手动操作
     */
    fun playAudio(isCallback: Boolean = true): Boolean

    /**
     * 关闭声音
     * @param isCallback 是否手动操作
     */
    fun stopAudio(isCallback: Boolean = true): Boolean

    /**
     * 继续播放
     */
    fun continuePlay()

    /**
     * 添加/移除窗口手势观察者
     */
    fun addWindowObserver(observer: LCOpenGestureObserver)

    /**
     * Pairs with addWindowObserver above and shares its doc comment. The base
     * LCOpenGestureObserver does not override equals, so only the same instance that was added
     * compares equal; keep that reference to remove it.
     */
    fun removeWindowObserver(observer: LCOpenGestureObserver)

    /**
     * 添加/移除播放观察者
     */
    fun addLiveObserver(observer: LCOpenLiveObserver)

    /**
     * Pairs with addLiveObserver and shares its doc comment. LCOpenLiveObserver does not override
     * equals either, so pass the very instance that was given to addLiveObserver, not a fresh one
     * with the same overrides.
     */
    fun removeLiveObserver(observer: LCOpenLiveObserver)

    /**
     * 显示/隐藏小窗口
     */
    fun showLittleScreen(isShow: Boolean, isAnimator: Boolean = false)

    /**
     * 展开/收起通道窗口，三目布局有效
     */
    fun expandWindow(cid: Int, isExpand: Boolean)

    /**
     * 重新布局窗口
     */
    fun refreshWindow()

    /**
     * 判断事件是否拦截
     */
    fun isIntercepted(event: MotionEvent?): Boolean

    /**
     * 是否由外部消费智能事件
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    /**
     * 当前播放链路类型
     */
    fun getCurrentStreamMode(): String

    /**
     * 释放资源
     */
    fun uninitPlayWindow()
}
