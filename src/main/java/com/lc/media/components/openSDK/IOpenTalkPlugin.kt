package com.lc.media.components.openSDK

import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCOpenTalkSource

/**
 * @desc 开放平台对讲
 */
interface IOpenTalkPlugin {

    /**
     * 添加对讲观察者
     */
    fun addTalkObserver(observer: LCOpenTalkObserver)

    /**
     * 开始对讲
     */
    fun startTalk(talkSource: LCOpenTalkSource)

    /**
     * 停止对讲
     */
    fun stopTalk()

    /**
     * 是否在对讲中
     */
    fun isTalking(): Boolean

    /**
     * 对讲状态
     */
    fun getTalkState(): String

    /**
     * 打开设备声音
     */
    fun playAudio(): Boolean

    /**
     * 关闭设备声音
     */
    fun stopAudio(): Boolean

    /**
     * 开启本地音频采集
     */
    fun startSampleAudio(): Boolean

    /**
     * 停止本地音频采集
     */
    fun stopSampleAudio(): Boolean

    /**
     * 变声
     */
    fun setSpeechChange(speechEntity: SpeechEntity): Boolean

    /**
     * 是否为p2p对讲
     */
    fun isP2PTalk(): Boolean

    /**
     * 对讲的流模式
     */
    fun getStreamMode(): Int

    /**
     * 释放资源
     */
    fun onDestory()
}
