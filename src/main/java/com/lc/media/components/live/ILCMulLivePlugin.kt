package com.lc.media.components.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * Defaults of selectWinId are read from the receiver at each call, so leaving out winId targets
 * whichever window is selected at that moment. selectWinId is read-only here, and selectWindowId
 * changes the selection, which then shifts every defaulted call. Overrides inherit these defaults
 * and cannot change them. In setEnableHWDecode the defaulted winId comes before isEnable, so
 * isEnable must be passed by name to use the default.
 */
interface ILCMulLivePlugin {

    /**
     * Get select current window id
     */
    val selectWinId: Int

    /**
     * Input Views list
     * inflater is this view's LayoutInflater
     * container is this view's parent ViewGroup
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup, isSingleWindow: Boolean = false): View

    fun onPlayWindowChanged(width: Int,height: Int)

    /**
     * Set play windows observer
     */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    /**
     * Set play Observer
     */
    fun addObserver(observer: LCLiveObserver)

    /**
     * 切换视频画布
     */
    fun <C : LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>> setAdapter(coverViewAdapter: C)

    /**
     * 添加直播源
     * @param realSource LCLiveSource 直播源
     */
    fun addLiveSource(realSource: LCLiveSource)

    /**
     * 添加直播源列表
     * @param soureList List<LCLiveSource> 直播源列表
     * @param index Int 页数位置
     * @param isMaximized boolean 是否最大化显示
     */
    fun addLiveSources(soureList: List<LCLiveSource>, index: Int, isMaximized: Boolean)

    /**
     * 准备指定窗口的直播源
     */
    fun prepareLiveSource(winId: Int, realSource: LCLiveSource)

    /**
     * winId has no selectWinId default here, so callers always name the window to remove.
     */
    fun removePlayWindow(winId: Int)

    /**
     * 选中播放窗口
     */
    fun selectWindowId(winId: Int)


    /////////////////////////////////////////////Play//////////////////////////////////////////////

    /**
     * 设置请求Id
     */
    fun setRequestId(winId: Int, requestId:String)

    /**
     * 判断是否录像
     */
    fun isRecording(winId: Int = selectWinId) : Boolean

    /**
     * 恢复放大
     */
    fun recoverEZoom( winId: Int = selectWinId)

    /**
     * 恢复所有窗口的放大
     */
    fun recoverEZooms()

    /**
     * 设置当前播放器是否只播放视频
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 切换自动追踪
     */
    fun swapAutoTrack(winId: Int = selectWinId)

    /**
     * 开启自动追踪
     * winId 播放窗口id
     */
    fun openAutoTrack(winId: Int)

    /**
     * 关闭自动追踪
     */
    fun closeAutoTrack(winId: Int)

    /**
     * 设置多窗口自动追踪
     */
    fun setMutiWindowAutoTrackEnable(winId: Int, isEnable: Boolean, trackType: Int, senceType: Int)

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
    fun openChildView(winId: Int, container: ViewGroup)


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
     * 设置窗口模式
     * @param winId Int 播放窗口Id,默认使用当前选中播放窗口
     */
    fun setMultiWindow(winId: Int = selectWinId)

    /**
     * 设置单窗口模式
     */
    fun setSingleWindow(winId: Int = selectWinId)

    /**
     * 获取当前显示界面最大化还是宫格
     */
    fun isMaximized() : Boolean

    /**
     * 获取播放窗口数量
     */
    fun getWindowCount() : Int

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
     *
     * 获取最后一次播放的视频源
     * @return LCRealSource, null表示当前无播放视频
     */
    fun getPlaySource(winId: Int = selectWinId): LCLiveSource?

    /**
     * 获取当前PS模块视频当前状态
     */
    fun getPlayState(winId: Int = selectWinId): String

    /**
     * 释放资源
     */
    fun onDestroy()

    /**
     * @param isOpenPTZ 是否开启PTZ
     */
    fun setOpenPTZ(winId: Int, isOpenPTZ: Boolean)

    /**
     * 是否冻结画面
     */
    fun isFreezeMode(): Boolean

    /**
     * 设置是否冻结画面
     */
    fun setFreezeMode(isFreezeMode: Boolean)

    /**
     * 设置是否支持PTZ长按操作PTZ
     * @param isSupport 是否支持
     */
    fun setSupportLongClick(isSupport: Boolean)

    /**
     * 判断相邻窗口是否跟随窗口改变大小
     * @param isSupport 是否支持
     */
    fun setSupportWindowModeChanged(isSupport: Boolean)

    /**
     * 设置是否支持直播切换功能（左右滑动切换）
     * @param isSupportSlide 是否支持
     */
    fun setSupportSlide(isSupportSlide: Boolean)

}
