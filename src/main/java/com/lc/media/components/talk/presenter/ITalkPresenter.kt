package com.lc.media.components.talk.presenter

import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource

/**
 * 对讲Ppenter接口
 *
 */
interface ITalkPresenter {
    /**
     * 对讲模块独立开通对讲链接
     */
    fun startDHTalk(talkSource: LCDHTalkSource)

    /**
     * 开启SDK语音识别对讲
     */
    fun startOPSDTalk(talkSource: LCOpenTalkSource)

    /**
     * 开启设备对讲
     */
    fun startTalk(talkSource: LCTalkSource)

    /**
     * 播放声音
     */
    fun playSound(): Boolean

    /**
     * 压入音视频数据
     */
    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean

    /**
     * 设置语音变声
     */
    fun setSpeechChange(speechEntity: SpeechEntity): Boolean

    /**
     * 是否需要启动软件AEC算法
     */
    fun setSoftwareAecEnable(isEnable: Boolean): Boolean

    /**
     * 对讲视频静音
     */
    fun enableTalkVideo(isEnable: Boolean): Boolean

    /**
     * 对讲音频静音
     */
    fun enableTalkMute(isEnable: Boolean): Boolean

    /**
     * 停止播放声音
     */
    fun stopSound(): Boolean

    /**
     * 是否是分享链接
     */
    fun isShareLink(): Boolean

    /**
     * 停止对讲
     */
    fun stopTalk()

    /**
     * 开始采集音频
     */
    fun startSampleAudio(): Boolean

    /**
     * 停止采集音频
     */
    fun stopSampleAudio(): Boolean

    /**
     * 获得播放器句柄管理优化函数状态
     */
    fun isOptHandleOK(handleKey: String): Boolean

    /**
     * 获取当前通信方式
     */
    fun isP2PTalk(): Boolean

    /**
     * 获取当前加密方式
     */
    fun getCurrentEncryptMode(): Int

    /**
     * 获取当前流模式
     */
    fun getStreamMode(): Int

    /**
     * 透传服务端请求ID
     */
    fun setRequestId(requestId: String)

    /**
     * 释放资源
     */
    fun onDestory()
}
