/*
 * Runs a talk session by handing the work to an LCTalkPresenter built from the config, with events
 * routed through the shared LCSDK_Talk.mListener. Each observer is added both to a local list and
 * to that listener, so onDestory removes exactly the ones added here. startTalk records the
 * source, arms a timeout and dispatches by source type. getTalkState reports the listener's status
 * only for the source currently held.
 */
package com.lc.media.components.talk

import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.presenter.LCTalkPresenter
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lorreno.lcsdk.Data.LCTalkConfig
import com.lorreno.lcsdk.LCSDK_Talk
import java.util.ArrayList

class LCTalkPlugin(talkConfig: LCTalkConfig):ITalkPlugin {
    private val presenter=LCTalkPresenter(talkConfig)

    /**
     * It is registered in init, so a talk failure delivered to this observer also stops the
     * presenter.
     */
    private val internalObserver =object :LCTalkObserver(){
        override fun onTalkFailure(reason: Int) {
            super.onTalkFailure(reason)
            presenter.stopTalkByInner()
        }
    }
    private val talkObservers=ArrayList<LCTalkObserver>()
    var talkSource:BaseTalkSource?=null

    init {
        addObserver(internalObserver)
    }

    override fun addObserver(observer: LCTalkObserver) {
        talkObservers.add(observer)
        LCSDK_Talk.mListener.addObserver(observer)
    }

    override fun removeObserver(observer: LCTalkObserver) {
        talkObservers.remove(observer)
        LCSDK_Talk.mListener.deleteObserver(observer)
    }

    override fun startTalk(talkSource: BaseTalkSource) {
       // The source is stored first so that getTalkState matches its signKey even if startup then
       // fails.
       this.talkSource=talkSource
        presenter.setSoftwareAecEnable(talkSource.isSupportSoftWareAec)
        // 超时未建立对讲时按失败处理
        LCSDK_Talk.mListener.startTalk(PLAY_TIMEOUT) {
            presenter.stopTalkByInner()
            LCSDK_Talk.mListener.onTalkFailure(100001)
        }
        // The types are checked in this order. Any other BaseTalkSource is only reported as
        // failure 100005, and no presenter talk is started.
        when(talkSource){
            is LCDHTalkSource->{
                presenter.startDHTalk(talkSource)
            }
            is LCTalkSource ->{
                presenter.startTalk(talkSource)
            }
            else ->{
                LCSDK_Talk.mListener.onTalkFailure(100005)
            }
        }

    }
    internal fun enableTalkVideo(isEnable:Boolean):Boolean{
        return presenter.enableTalkVideo(isEnable)
    }
    internal fun enableTalkMute(isEnable:Boolean):Boolean{
        return presenter.enableTalkMute(isEnable)
    }

    override fun stopTalk() {
        // Clearing talkSource afterwards makes getTalkState return "STOPPED" for every signKey.
        presenter.stopTalk()
        talkSource=null
    }
    override val streamMode: Int
        get() = presenter.getStreamMode()


    override val isTalking: Boolean
        get() =LCSDK_Talk.mListener.talkStatus== "TALKING"

    override fun getTalkState(signKey:String):String{
        // A null talkSource never equals the non-null signKey, so with no session this also yields
        // "STOPPED".
        return if (talkSource?.signKey==signKey){
            LCSDK_Talk.mListener.talkStatus
        }else{
            "STOPPED"
        }
    }

    override fun setSound(isOpen: Boolean):Boolean {
        return if (isOpen){
            presenter.playSound()
        }else{
            presenter.stopSound()
        }
    }

    override fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean):Boolean {
        return presenter.pushMediaData(type, data, softEncode)
    }

    override val isShareLink: Boolean
        get() = presenter.isShareLink()

    override fun setSampleAudio(isOpen: Boolean):Boolean {
        return if (isOpen){
            presenter.startSampleAudio()
        }else{
            presenter.stopSampleAudio()
        }
    }

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return presenter.setSpeechChange(speechEntity)
    }

    override val isP2PTalk: Boolean
        get() = presenter.isP2PTalk()

    override fun setRequestId(requestId: String) {
        presenter.setRequestId(requestId)
    }


    override fun onDestory() {
        presenter.onDestory()
        // This removes every observer added through addObserver, including the internal one, so
        // later failures no longer stop the presenter.
        for (observer in talkObservers) {
            LCSDK_Talk.mListener.deleteObserver(observer)
        }
        talkObservers.clear()
        talkSource=null
    }

    companion object {
        private const val PLAY_TIMEOUT: Long =25*1000
    }

}
