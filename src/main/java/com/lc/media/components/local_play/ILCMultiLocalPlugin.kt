/*
 * Declares the multi-window local playback contract on top of IBaseMultiPlayPlugin, largely a
 * subset of ILCLocalPluginEx: sources, view creation, play control, audio, recording, observers
 * and cover adapters. Playback starts through playLocalStream, which accepts a main source and an
 * optional paired source, both defaulting to null. Unlike the single-window interface, setAdapter
 * here takes a non-null adapter, and there is no seek, snapshot or zoom control.
 */
package com.lc.media.components.local_play

import android.view.ViewGroup
import com.lc.media.components.base.IBaseMultiPlayPlugin
import com.lc.media.components.local_play.observer.LCLocalObserver
import com.lc.media.components.ui.adapter.LCCoverViewAdapter
import com.lc.media.components.ui.adapter.LCCoverViewAdapter.LCCoverHolder
import com.lc.media.components.ui.observer.LCPlayWindowObserver

/**
 * <p>Description 多目本地播放</p>
 *
 */
interface ILCMultiLocalPlugin: IBaseMultiPlayPlugin {

    /**
     * Nullable like the single-window version; a second, paired source is passed through
     * playLocalStream instead of here.
     */
    fun setPlaySource(source: LCLocalSource?)

    /**
     * Only the current source is exposed: there is no getPlaySource(winId) overload, so the
     * sources of other windows come from the list returned by getPlaySources.
     */
    fun getPlaySource(): LCLocalSource?

    fun getPlaySources(): ArrayList<LCLocalSource>

    /**
     * 获取当前播放的窗口Id
     */
    fun getWinId():Int

    /**
     * 创建播放View
     */
    fun onCreateView(container: ViewGroup?, gradientColor:Int?=null, winId:Int=0)

    /**
     * 销毁
     */
    fun onDestory()

    /**
     * 暂停
     */
    fun pause()

    /**
     * 继续
     */
    fun resume()

    /**
     * 结束播放
     */
    fun playStop(isKeepLastFrame: Boolean = false)

    /**
     * 异步结束播放(不阻塞)
     */
    fun playStopAsync(isByUser: Boolean)

    /**
     * 播放设备本地视频
     */
    fun playLocalStream(source: LCLocalSource?=null, pairSource: LCLocalSource?=null)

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
     * 支持手势拖动
     */
    fun supportTranslate(support: Boolean)

    /**
     * 是否处于画中画模式
     */
    fun isPipMode():Boolean

    /**
     * 设置变形
     */
    fun setQua(mQua:Int)

    /**
     * 画中画模式
     */
    fun setPipMode(isPip: Boolean, priorityWinId:Int)

    /**
     * 回复选台窗口
     */
    fun reverseQuadrant(toLeft: Boolean, isAnimator: Boolean=true)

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
     * 开始录像
     */
    fun startRecord(coverPath: String, filePath: String)

    /**
     * 是否录像中
     */
    fun isRecording():Boolean

    /**
     * 结束录像
     */
    fun stopRecord()

    /**
     * 设置切换适配器
     */
    fun <C : LCCoverViewAdapter<out LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 设置切换适配器
     */
    fun setChildAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverHolder>)
}
