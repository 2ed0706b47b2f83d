package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * This follows ILCMulLivePlugin but takes LCRealSource, and its swapAutoTrack, openAutoTrack,
 * closeAutoTrack and openChildView take no winId. onCreateView defaults winId to 0 rather than to
 * selectWinId. selectWinId is declared below the methods that use it as a default, which Kotlin
 * allows because defaults are evaluated at call time. As in ILCMulLivePlugin, isEnable in
 * setEnableHWDecode must be named when winId is left out.
 */
interface ILCPageLivePlugin {
    /**
     * 是否切换画面
     */
    fun setFreezeMode(isFreezeMode: Boolean)

    /**
     * Input Views list
     * inflater is this view's LayoutInflater
     * container is this view's parent ViewGroup
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup, winId: Int = 0): View

    /**
     * Set play windows observer
     */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    /**
     * 视频切换效果
     */
    fun slidePageAnimation(isNextPage: Boolean)

    /**
     * Set play Observer
     */
    fun addObserver(observer: LCLiveObserver)

    /**
     * 切换视频画布
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 添加播放源
     * @param realSource LCRealSource 播放源
     */
    fun addLiveSource(realSource: LCRealSource)

    /**
     * 添加视频源列表
     * @param soureList List<LCRealSource> 播放源列表
     * @param index Int 视频源位置
     */
    fun addLiveSources(soureList: List<LCRealSource>, index: Int)

    /**
     * 准备指定窗口的播放源
     */
    fun prepareLiveSource(winId: Int, realSource: LCRealSource)

    /**
     * There is no default window id, so the caller always passes the window to remove.
     */
    fun removePlayWindow(winId: Int)

    /////////////////////////////////////////////Play//////////////////////////////////////////////
    /**
     * Get select current window id
     */
    val selectWinId: Int

    /**
     * 设置是否支持长按操作
     * @param isSupport 是否支持
     */
    fun setSupportLongClick(isSupport: Boolean)

    /**
     * 判断是否录像
     */
    fun isRecording(winId: Int = selectWinId) : Boolean
    /**
     * 设置当前播放器是否只播放视频
     */
    fun renderVideo(bEnable: Boolean)
    /**
     * 切换自动追踪
     */
    fun swapAutoTrack()
    /**
     * 开启自动追踪
     */
    fun openAutoTrack()
    /**
     * 关闭自动追踪
     */
    fun closeAutoTrack()
    /**
     * 视频暂停后继续播放
     * winId 播放窗口id
     */
    fun continuePlay(winId: Int)
    /**
     * 开始播放
     */
    fun startPlay(winId: Int)
    /**
     * 获取拉流Handle值
     */
    fun getStreamHandle(winId: Int = selectWinId) : LongArray
    /**
     * 获取云台控制窗口
     */
    fun openChildView(container: ViewGroup)
    /**
     * 启动音频
     * @param winId Int 播放窗口Id,默认使用当前选中播放窗口
     * @param isCallback boolean 是否需要执行最后的业务逻辑，（仅供对讲功能业务使用）
     */
    fun playAudio(winId: Int = selectWinId, isCallback: Boolean = true): Unit
    /**
     * 停止音频
     * @param isCallback boolean.
     */
    fun stopAudio(winId: Int = selectWinId, isCallback: Boolean = true): Unit
    /**
     * 开始播放当前页所有视频流
     */
    fun startPlayCurPage()
    /**
     * 播放停止
     * @param winId 窗口Id.
     */
    fun playStop(winId: Int = selectWinId, isKeepLastFrame: Boolean = false): Unit
    /**
     * 全部播放停止
     * @param isKeepLastFrame 是否保留最后一帧.
     */
    fun playStopAll(isKeepLastFrame: Boolean = false): Unit
    /**
     * 抓图
     * @param filePath String 图片路径
     */
    fun snapPic(filePath: String, winId: Int = selectWinId, isCallback: Boolean = true): Boolean
    /**
     * 启动录像
     * @param coverPath String 视频封面存储路径.
     * @param filePath String 录像存储路径.
     * @param winId     Int 播放窗口Id,默认使用当前选中播放窗口.
     */
    fun startRecord(coverPath: String, filePath: String, winId: Int = selectWinId): Unit
    /**
     * 停止录像
     * @param winId Int Description.
     */
    fun stopRecord(winId: Int = selectWinId): Unit
    /**
     * 设置是否可用硬解码视频
     * @praram isEnable 是否可用
     * @praram winId 当前选中窗口
     */
    fun setEnableHWDecode(winId: Int = selectWinId, isEnable: Boolean): Boolean
    /**
     * 获取电子放大倍数
     */
    fun getEZoomScale(winId: Int): Float
    /**
     * 推荐使用getPlaySource(int winId)
     * 获取最后一次播放的视频源
     * @return LCRealSource, null表示当前无播放视频
     */
    fun getPlaySource(winId: Int = selectWinId): LCRealSource?
    /**
     * 获取当前PS模块视频当前状态
     */
    fun getPlayState(winId: Int = selectWinId): String
    /**
     * 释放资源
     */
    fun onDestroy()
    /**
     * 获取当前显示界面最大化还是宫格
     */
    fun isMaximized() : Boolean
    /**
     * 恢复放大
     */
    fun recoverEZoom(winId: Int = selectWinId)
    /**
     * 恢复所有窗口的放大
     */
    fun recoverEZooms()

    /**
     * 获取播放窗口数量
     */
    fun getWindowCount() : Int


    /**
     * 设置请求Id
     */
    fun setRequestId(winId: Int, requestId:String)

    /**
     * @param isOpenPTZ 是否开启PTZ
     */
    fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean)

    /**
     * Unlike swapAutoTrack, openAutoTrack and closeAutoTrack, this takes an explicit winId with no
     * default.
     */
    fun setMutiWindowAutoTrackEnable(winId: Int, isEnable:Boolean, trackType:Int, senceType:Int)
}
