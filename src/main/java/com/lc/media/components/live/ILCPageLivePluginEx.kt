package com.lc.media.components.live

import android.view.View
import android.view.ViewGroup
import com.lc.media.components.base.IBaseMultiPlayPlugin
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.observer.LCMulPlayWindowObserver
import com.lc.media.components.live.source.LCRealSource

/**
 * @desc 分页多窗口视频播放
 */
interface ILCPageLivePluginEx : IBaseMultiPlayPlugin {
    /** 添加多分窗观察者 */
    fun addMultiWindowObserver(observer: LCMulPlayWindowObserver)

    /**
     * 宫格展示，不展示的时候显示最后一帧的画面
     */
    var screenMode: Int

    /** 第三方的Activity 创建View,只有展示检测结果时有效，及检测结果列表只能显示在原生view 地图页面等webView浮在地图之上无效
     * @param container 原生view的容器
     * @param gradientColor 添加内容的背景色（可透明），如果该参数为空原生UI 显示在 Activity 的显示范围内
     */
    fun onCastCreateView(container: ViewGroup?, gradientColor: Int? = null, winId: Int = 0): View

    /**
     * 鱼眼模式 简单七个 L_FISHEYE_MODE_NONE  无
     * 画面铺满  L_FISHEYE_MODE_STRETCH 画面铺满 拉伸
     * 二方连续 L_FISHEYE_MODE_MIRROR 2个
     * 四方连续 L_FISHEYE_MODE_MIRROR 4个
     * 六方连续 L_FISHEYE_MODE_MIRROR 6个
     * 圆加三方连续  L_FISHEYE_MODE_HORIZONTAL 5个
     * 一圆单方连续  L_FISHEYE_MODE_VERTICAL 6个
     */
    fun setFishEyeModeInfo(fishEyeMode: Int)

    /**
     * 填充背景颜色
     *
     * @param color
     */
    fun setFillViewColor(color: Int)

    /**
     * 设置鱼眼背景颜色
     */
    fun setFishEyeColor(color: Int)

    /**
     * 添加观察者
     */
    fun addObserver(observer: LCLiveObserver)

    /**
     * 获取视频流播放身份信息
     */
    fun getStreamHandle(winId: Int = selectWinId): LongArray

    /**
     * 设置宫格
     *
     * @param soureList 要播放的集合
     * @param index     宫格位置
     */
    fun addLiveSources(soureList: List<LCRealSource>, index: Int)


    /**
     * Default window for most per-window calls here. Kotlin evaluates these defaults at each call,
     * so leaving out winId targets whichever window is selected at that moment. Implementations
     * inherit these defaults and cannot declare their own.
     */
    val selectWinId: Int
    /**
     ** 添加要播放的实况视频的信息
     */
    fun prepareLiveSource(winId: Int, realSource: LCRealSource)

    /**
     * 开始播放当前页的视频
     */
    fun startPlayCurPage()

    /**
     * 播放当前集合的某一路视频
     *
     * @param winId 窗口id
     */
    fun startPlay(winId: Int)

    //播放指定窗口的视频
    fun startPlay(realSource: LCRealSource)

    /**
     * 继续播放当前集合的某一路视频
     *
     * @param winId 窗口id
     */
    fun continuePlay(winId: Int)

    /**
     * 断开播放某一路视频
     *
     * @param winId 窗口id
     */
    fun playStop(winId: Int = selectWinId, isKeepLastFrame: Boolean = false)

    /**
     * 关闭视频集合播放
     */
    fun playStopAll(isKeepLastFrame: Boolean = false)

    /**
     * 开始录像
     *
     * @param winId 窗口id
     */
    fun startRecord(coverPath: String, filePath: String, winId: Int = selectWinId)

    /**
     * 关闭录像
     *
     * @param winId 窗口id
     */
    fun stopRecord(winId: Int = selectWinId)

    /**
     * 是否正在录像
     */
    fun isRecording(winId: Int = selectWinId): Boolean

    /**
     * 是否在最大化显示
     */
    val isMaximized: Boolean
    /**
     * 拍照
     */
    fun snapPic(filePath: String, cid: Int, isCallback: Boolean = true): Boolean

    /**
     * 打开声音
     *
     * @param winId 窗口id
     */
    fun playAudio(winId: Int = selectWinId, isCallback: Boolean = true)

    /**
     * 释放声音资源
     */
    fun stopAudio(winId: Int = selectWinId, isCallback: Boolean = true)

    fun isMainTrackWindow(): Boolean
    val smallWinId: Int

    /**其他参数
     *  是否提供渲染私有数据的（解密等）
     */
    fun setRenderPrivateData(bEnable: Boolean)


    /**
     * 滑动翻页效果
     * @param isNextPage 是否滑动到下一页
     */
    fun slidePageAnimation(isNextPage: Boolean)

    /**
     * 移除某个窗口
     *
     * @param winId 窗口id
     */
    fun removePlayWindow(winId: Int)

    /**
     * 窗口展开/隐藏
     *
     * @param winId  窗口id
     * @param isShow true-显示，false-隐藏
     */
    fun displayPlayWindow(winId: Int, isShow: Boolean, isAnimator: Boolean = false)

    /**
     * 窗口展开/收起
     *
     * @param winId    窗口id
     * @param isExpand 是否展开
     */
    fun expandWindow(winId: Int, isExpand: Boolean)

    /**
     * The request id is kept per window, unlike the single-argument setRequestId on the video talk
     * plugin.
     */
    fun setRequestId(winId: Int, requestId: String)

    /**
     * The state comes back as a String rather than a typed value. With no argument it reports the
     * selected window.
     */
    fun getPlayState(winId: Int = selectWinId): String

    /**
     * Null is a valid result, so callers must check it before using the source.
     */
    fun getPlaySource(winId: Int = selectWinId): LCRealSource?

    /**
     * 设置操作版解码
     *@param isEnable  可选开启硬解码 关闭软解码
     */
    fun setEnableHWDecode(winId: Int = selectWinId, isEnable: Boolean): Boolean


    fun onDestroy()

    fun watchPointSwitch(isOn: Boolean)
    /**
     * An assignable callback that receives a window id and two floats. Interface properties have
     * no value here, so every implementation must supply an initial one.
     */
    var watchPointConfig: ((winId: Int, sx: Float, sy: Float) -> Unit)?

    val windowCount: Int
    fun refreshWindow()

    /**
     * Entries are nullable, unlike the non-null list taken by addLiveSources, so code reading this
     * list must handle null slots.
     */
    val playSources: MutableList<LCRealSource?>

    fun supportGestureZoom(winId: Int, support: Boolean)
}
