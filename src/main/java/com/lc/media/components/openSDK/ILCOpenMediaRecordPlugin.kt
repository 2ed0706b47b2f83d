/*
 * Declares the synchronised playback contract for recorded video, where the main channel and its
 * linked channels play together and cid picks a window. onCreateView has to run before anything
 * else, and createPairWindow sets how many multi-window pairs exist. playRecordStream always takes
 * a source, unlike the live contract, which can replay its current one. Playback is then steered
 * with pauseAsync, resumeAsync, seek and setPlaySpeed, and stopRecordStream also closes the
 * multi-window play. Unlike ILCOpenMediaLivePlugin, screenMode and playState are properties,
 * isIntercepted needs a non-null event, and swaps have their own listener besides
 * setWindowChangedListener. uninitPlayWindow releases everything at the end.
 */
package com.lc.media.components.openSDK

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenRecordObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * @desc 开放平台同步录像回放，主通道与关联通道一起播放
 * 按通道号 cid 指定窗口的接口，cid 不属于任何关联通道时作用于主窗口
 */
interface ILCOpenMediaRecordPlugin {

    /**
     * 画面模式，无多窗口布局时为 3
     */
    var screenMode: Int

    /**
     * 播放状态
     */
    val playState: String

    /**
     * 创建视图，必须先调用
     * @param container 容器
     * @param gradientColor 多窗口背景渐变色
     */
    fun onCreateView(container: ViewGroup, gradientColor: Int? = null)

    /**
     * 创建多窗口播放对
     */
    fun createPairWindow(pairCount: Int)

    /**
     * 小窗口距边缘的间距，负数保持原值
     */
    fun setMargin(marginLeft: Int = -1, marginTop: Int = -1, marginRight: Int = -1, marginBottom: Int = -1)

    /**
     * 设置窗口填充颜色
     */
    fun setFillViewColor(color: Int)

    /**
     * 通道窗口是否支持手势缩放
     */
    fun supportGestureZoom(cid: Int, support: Boolean)

    /**
     * 播放回放视频
     */
    fun playRecordStream(source: LCOpenRecordSource)

    /**
     * 停止播放视频并关闭多窗口播放
     * @param isKeepLastFrame 是否保留最后一帧
     */
    fun stopRecordStream(isKeepLastFrame: Boolean = false)

    /**
     * 设置大窗口的通道
     */
    fun setMainWindow(cid: Int)

    /**
     * 子窗口是否支持移动
     */
    fun supportTranslate(support: Boolean)

    /**
     * 设置回放播放速率
     */
    fun setPlaySpeed(speed: Float)

    /**
     * 回放播放速率
     */
    fun getPlaySpeed(): Float

    /**
     * 窗口交换回调
     */
    fun setSwapChangedListener(onSwapChanged: (List<Int>, List<Int>) -> Unit)

    /**
     * 窗口变换回调
     */
    fun setWindowChangedListener(onWindowChanged: (List<Int>, List<Int>, Boolean) -> Unit)

    /**
     * 判断事件是否拦截
     */
    fun isIntercepted(event: MotionEvent): Boolean

    /**
     * 是否由外部消费智能事件
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    /**
     * 暂停回放
     */
    fun pauseAsync()

    /**
     * 恢复回放
     */
    fun resumeAsync()

    /**
     * 继续播放
     */
    fun continuePlay()

    /**
     * 跳到指定时间播放
     */
    fun seek(playTime: Int)

    /**
     * 设置整个播放视图的封面
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 设置每个播放窗口的封面
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    /**
     * 截图，路径由构造时的 configFilePath 给出
     * @param isCallback 是否回调结果
     */
    fun snapShot(isCallback: Boolean = true): Boolean

    /**
     * 视频渲染开关
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 开始录像，路径由构造时的 configVideoPath 给出
     */
    fun startRecord()

    /**
     * 是否录像中
     */
    fun isRecording(): Boolean

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 通道窗口的电子放大倍数
     */
    fun getEZoomScale(cid: Int): Float

    /**
     * 添加/移除回放观察者
     */
    fun addRecordObserver(observer: LCOpenRecordObserver)

    /**
     * Counterpart of addRecordObserver under the shared doc comment. LCOpenRecordObserver does not
     * override equals, so only the instance that was added matches; hold on to it for removal.
     */
    fun removeRecordObserver(observer: LCOpenRecordObserver)

    /**
     * 添加/移除窗口手势观察者
     */
    fun addWindowObserver(observer: LCOpenGestureObserver)

    /**
     * Counterpart of addWindowObserver. This contract takes gesture hooks through the same
     * LCOpenGestureObserver type as ILCOpenMediaLivePlugin, so one observer subclass can serve
     * both live and record windows; keep the added instance to remove it.
     */
    fun removeWindowObserver(observer: LCOpenGestureObserver)

    /**
     * 设置硬解码
     */
    fun setEnableHWDecode(isEnable: Boolean): Boolean

    /**
     * 当前播放源
     */
    fun getPlaySource(): LCOpenRecordSource?

    /**
     * 反向切割分屏
     * @param toLeft 是否切割到左侧
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean = true)

    /**
     * 设置象限
     */
    fun setQuadrant(mQua: Int)

    /**
     * 象限变化回调
     */
    fun onQuaChanged(onQuaChanged: (Int) -> Unit)

    /**
     * 恢复所有窗口的电子放大
     */
    fun recoverEZooms()

    /**
     * 恢复通道窗口的电子放大
     */
    fun recoverEZoom(cid: Int)

    /**
     * 当前播放链路类型
     */
    fun getCurrentStreamMode(): String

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
     * 是否支持窗口交换
     */
    fun setSupportWindowSwap(support: Boolean)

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
     * 释放资源
     */
    fun uninitPlayWindow()
}
