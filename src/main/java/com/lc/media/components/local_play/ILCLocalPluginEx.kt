/*
 * Declares the contract for a local-file player that drives play windows addressed by an integer
 * winId. It covers per-window sources, creating the view in a container, stop, pause, resume and
 * seek, snapshots, recording and audio. It also covers window layout: electronic zoom, expanding,
 * showing and swapping windows, picture-in-picture and gesture support. Callers register
 * observers, listeners and cover adapters to receive play and window events and to supply overlay
 * views. Several methods have default arguments, so Kotlin callers may leave out winId, callback
 * flags or animation flags.
 */
package com.lc.media.components.local_play

import android.view.MotionEvent
import android.view.ViewGroup
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter.LCCoverHolder
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * <p>Description 本地播放</p>
 *
 */
interface ILCLocalPluginEx {

    /**
     * The parameter is nullable, so passing null is part of the contract; the getPlaySource
     * overloads below read sources back, either for the current window or for a given winId.
     */
    fun setPlaySource(source: LCLocalSource?)

    /**
     * 设置视频比例铺满不变型
     * bEnable true以原始视频比例铺满画面 false拉钛铺满窗口
     */
    fun setViewProportion(bEnable: Boolean)

    /**
     * 设置是否渲染视频
     * bEnable true成功
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 获取电子放大倍数
     */
    fun getEZoomScale(winId: Int):Float

    /**
     * 设置魚眼窗口扶手颜色
     */
    fun setFishEyeColor(color:Int)

    /**
     * 设置当前展开的窗口
     */
    fun expandWindow(winId: Int, isExpand:Boolean)

    /**
     * 显示或隐藏播放窗口
     */
    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean = false)

    /**
     * 恢复当前窗口的电子放大状态
     */
    fun recoverEZoom(winId: Int)

    /**
     * 恢复当前所有窗口的电子放大状态
     */
    fun recoverEZooms()

    /**
     * 获取当前窗口的播放源
     */
    fun getPlaySource(): LCLocalSource?
    fun getPlaySource(winId: Int): LCLocalSource?
    fun getPlaySources(): ArrayList<LCLocalSource>

    /**
     * 获取当前播放的窗口Id
     */
    fun getWinId():Int

    /**
     * 获取小窗口的最新播放Id
     */
    fun getSmallWinId():Int

    /**
     * 是否小窗口的最新播放Id
     */
    fun isSmallWinId(winId: Int):Boolean

    /**
     * 设置回复选台窗口
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean=true)

    /**
     * 创建播放View
     */
    fun onCreateView(container: ViewGroup?, gradientColor:Int?=null, winId:Int=0)

    /**
     * 销毁
     */
    fun onDestory()

    /**
     * 播放结束
     */
    fun playStop(isKeepLastFrame: Boolean = false)

    /**
     * 异步结束播放(不阻塞)
     */
    fun playStopAsync(isByUser: Boolean)

    /**
     * 播放暂停
     */
    fun pause()

    /**
     * 播放继续
     */
    fun resume()

    /**
     * 快进到一段播放
     * playTime 秒
     */
    fun seekAsync(playTime: Long)

    /**
     * 抓取图片
     * filePath 文件保存路径
     */
    fun snapPic(filePath: String, isCallback:Boolean=true):Boolean

    /**
     * 开始录像
     */
    fun startRecord(coverPath: String, filePath: String)

    /**
     * 是否录像中
     */
    fun isRecording(): Boolean

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 播放设备本地视频
     */
    fun playLocalFile(source: LCLocalSource?)

    /**
     * 开启声音
     */
    fun playAudio(isCallback:Boolean=true):Boolean

    /**
     * 关闭声音
     */
    fun stopAudio(isCallback:Boolean=true):Boolean

    /**
     * 请求Id
     */
    fun setRequestId(requestId:String)

    /**
     * 设置拖动拉伸监听
     */
    fun setWindowChangedListener(onWindowChanged: ((fromIndexs:List<Int>, toIndexs:List<Int>, swappable:Boolean)->Unit)?)

    /**
     * 支持窗口滑动或者交换
     */
    fun setSwapChangedListener(onSwapChanged: ((fromIndexs:List<Int>, toIndexs:List<Int>)->Unit)?)

    /**
     * 刷新窗口
     */
    fun refreshWindow()

    /**
     * 支持窗口滑动或者交换
     */
    fun setSupportWindowSwap(support: Boolean)

    /**
     * 支持手动缩放
     */
    fun supportGestureZoom(support: Boolean)

    /**
     * 支持手势拖动
     */
    fun supportTranslate(support: Boolean)

    /**
     * 开启全融合
     */
    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    /**
     * 开启画中画模式
     */
    fun setPipMode(isPip: Boolean)
    /**
     * Overload that adds a priorityWinId window id to the switch; ILCMultiLocalPlugin declares
     * only this two-argument form, not the single-argument one above.
     */
    fun setPipMode(isPip: Boolean, priorityWinId:Int)

    /**
     * 是否处于画中画模式
     */
    fun isPipMode():Boolean

    /**
     * 设置变形
     */
    fun setQua(mQua:Int)

    /**
     * 获取播放状态
     */
    fun getPlayState():String

    /**
     * 增加回调
     */
    fun addObserver(observer: LCLocalObserver)

    /**
     * 增加窗口回调
     */
    fun addWindowObserver(observer: LCPlayWindowObserver)

    /**
     * 职责链事件拦截
     */
    fun isIntercepted(event: MotionEvent?):Boolean

    /**
     * 设置切换适配器，PlaySource的BindDeviceInfo可作为参数
     */
    fun <C : LCCoverViewAdapter<out LCCoverHolder>> setAdapter(coverViewAdapter: C?)

    /**
     * 设置组件内部的切换适配器
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverHolder>)

    /**
     * 播放模式
     */
    fun getScreenMode(): Int

    /**
     * Paired with getScreenMode above; the mode is a plain Int and this interface defines no mode
     * values, so the valid values are up to the implementation.
     */
    fun setScreenMode(mode: Int)
}
