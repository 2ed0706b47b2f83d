/*
 * Declares the contract for a two-way video talk session. Callers register an LCTalkObserver,
 * start and stop the talk with an LCTalkSource, and separately control the device uplink sound
 * track, local audio capture and the camera, which can render to an optional Surface. Camera
 * events come back through a string-message callback, while talk status is read from properties
 * or, for peer-to-peer talk, looked up per sign key as a nullable string.
 */
package com.lc.media.components.live

import android.view.Surface
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.source.LCTalkSource

/**
 * @desc 视频对讲
 */
interface ILCVideoTalkPlugin {

    /**
     * 添加观察者
     */
    fun addObserver(observer: LCTalkObserver)

    /**
     * 设备上行音轨控制
     * isOpen：true-开启，false-关闭
     */
    fun setSound(isOpen: Boolean): Boolean

    /**
     * 视频对讲
     */
    fun startTalk(talkSource: LCTalkSource)

    /**
     * 断开对讲
     */
    fun stopTalk()

    /**
     * 设置视频录像存储路径
     */
    fun setVideoRecordPath(path: String)

    /**
     * 设置音频录制存储路径
     */
    fun setAudioRecordPath(path: String)

    /**
     * 开启音频录制
     */
    fun startAudioCapture()

    /**
     * 语音录制停止
     */
    fun stopAudioCapture()

    /**
     * 是否在对讲中
     */
    val isTalking: Boolean

    /**
     * Takes one request id for the whole talk session, unlike the paged live plugin, whose
     * setRequestId is keyed by window id.
     */
    fun setRequestId(requestId: String)

    /**
     * 摄像头是否已开启
     */
    val isOpenCamera: Boolean

    /**
     * 开启摄像头
     *
     * @param surface 用于展示本地视频的Surface对象
     */
    fun openCamera(surface: Surface? = null)

    /**
     * 监听摄像头状态
     */
    fun cameraCallback(cameraCallback: (msg: String) -> Unit)

    /**
     * 是否为p2p对讲
     */
    val isP2PTalk: Boolean

    /**
     * 翻转摄像头
     */
    fun cameraFliping()

    /**
     * 关闭摄像头
     */
    fun closeCamera()

    /**
     * 当前p2p对讲的状态
     */
    fun getTalkState(signKey: String): String?

    val streamMode: Int
}
