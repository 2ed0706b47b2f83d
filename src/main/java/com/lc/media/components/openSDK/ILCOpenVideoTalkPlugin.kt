package com.lc.media.components.openSDK

import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.openSDK.observer.LCOpenGestureObserver
import com.lc.media.components.openSDK.observer.LCOpenLiveObserver
import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.ui.adapter.LCCoverViewAdapter

/**
 * @desc 开放平台视频对讲：实时预览、对讲、本地摄像头采集与编码
 */
interface ILCOpenVideoTalkPlugin {

    /**
     * 创建播放窗口
     */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View?

    /**
     * 添加对讲观察者
     */
    fun addTalkObserver(observer: LCOpenTalkObserver)

    /**
     * 添加播放观察者
     */
    fun addLiveObserver(observer: LCOpenLiveObserver)

    /**
     * 添加窗口手势观察者
     */
    fun addWindowObserver(observer: LCOpenGestureObserver)

    /**
     * 监听摄像头状态
     */
    fun cameraCallback(cameraCallback: (String) -> Unit)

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
     * 设置播放窗口封面
     */
    fun setAdapter(coverViewAdapter: LCCoverViewAdapter<out LCCoverViewAdapter.LCCoverHolder>)

    /**
     * 开始对讲
     */
    fun startTalk(talkSource: LCOpenTalkSource)

    /**
     * 停止对讲
     */
    fun stopTalk()

    /**
     * 对讲状态
     */
    fun getTalkState(): String

    /**
     * 播放状态
     */
    fun getPlayState(): String

    /**
     * 恢复电子放大
     */
    fun recoverEZoom()

    /**
     * 电子放大倍数
     */
    fun getEZoomScale(): Float

    /**
     * 截图
     * @param isCallback 是否回调结果
     */
    fun snapShot(isCallback: Boolean = true): Boolean

    /**
     * 开始录像
     */
    fun startRecord()

    /**
     * 停止录像
     */
    fun stopRecord()

    /**
     * 是否录像中
     */
    fun isRecording(): Boolean

    /**
     * 视频渲染开关
     */
    fun renderVideo(bEnable: Boolean)

    /**
     * 开启摄像头
     * @param surface 用于展示本地视频的Surface对象
     */
    fun openCamera(surface: Surface? = null)

    /**
     * 摄像头是否已开启
     */
    fun isOpenCamera(): Boolean

    /**
     * 关闭摄像头
     */
    fun closeCamera()

    /**
     * 切换前后摄像头
     */
    fun toggleCamera()

    /**
     * 开启本地音频采集
     */
    fun startAudioCapture()

    /**
     * 停止本地音频采集
     */
    fun stopAudioCapture()

    /**
     * 打开设备声音
     */
    fun playAudio(): Boolean

    /**
     * 关闭设备声音
     */
    fun stopAudio(): Boolean

    /**
     * 当前播放链路类型
     */
    fun getCurrentStreamMode(): String

    /**
     * 释放资源
     */
    fun uninitPlayWindow()
}
