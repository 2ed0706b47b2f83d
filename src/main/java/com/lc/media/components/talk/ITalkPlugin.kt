/*
 * The contract for a talk plugin. Observers are registered for talk events, and startTalk and
 * stopTalk bracket a session. The other calls control sound, pushed media data, voice change and
 * the request id, and onDestory releases the plugin.
 */
package com.lc.media.components.talk

import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver

interface ITalkPlugin {
    val streamMode: Int//流模式
    val isTalking: Boolean
    val isP2PTalk:Boolean//是否为点对点对讲
    val isShareLink: Boolean//是否为共享设备直播模式
    fun addObserver(observer: LCTalkObserver)
    fun removeObserver(observer: LCTalkObserver)
    fun startTalk(talkSource: BaseTalkSource)
    fun stopTalk()
    fun getTalkState(signKey:String):String
    fun setSound(isOpen: Boolean):Boolean//真实发送声音的控制
    fun setSampleAudio(isOpen: Boolean):Boolean//总声卡
    fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean):Boolean
    fun setSpeechChange(speechEntity: SpeechEntity): Boolean
    fun setRequestId(requestId:String)
    fun onDestory()
}
