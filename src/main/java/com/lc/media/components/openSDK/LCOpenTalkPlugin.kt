/*
 * Wraps LCTalkPresenter for two-way talk and passes the SDK's talk events on to registered
 * LCOpenTalkObserver instances. Construction registers internalObserver with LCSDK_Talk.mListener,
 * which relays each event to every observer; onTalkStart is reported as loading, and a failure
 * first stops the presenter. startTalk sets a 25 s timeout that stops talk and reports failure
 * code 100001, then starts the presenter with the source. Talk state is read from the shared
 * listener, and onDestory releases the presenter, clears the observers and unregisters the
 * internal observer.
 */
package com.lc.media.components.openSDK

import com.lc.media.components.openSDK.observer.LCOpenTalkObserver
import com.lc.media.components.source.BaseTalkSource
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.observer.LCTalkObserver
import com.lc.media.components.talk.presenter.LCTalkPresenter
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lorreno.lcsdk.Data.LCTalkConfig
import com.lorreno.lcsdk.LCSDK_Talk

/**
 * @description 对讲实现对象
 */
class LCOpenTalkPlugin : IOpenTalkPlugin {

    companion object {
        /**
         * Timeout in milliseconds (25000 = 25 s) handed to the listener's timeout watch in
         * startTalk.
         */
        private const val PLAY_TIMEOUT = 25000L
    }

    /**
     * 对讲的数据源配置
     */
    var talkSource: BaseTalkSource? = null
    /**
     * One presenter per plugin; every talk control call below goes through it.
     */
    private val presenter = LCTalkPresenter(LCTalkConfig(""))
    /**
     * Kept in order of registration, with no duplicate check, so an observer added twice is called
     * twice; onDestory clears the list.
     */
    private val talkObservers = mutableListOf<LCOpenTalkObserver>()

    /**
     * 对讲的内部回调
     */
    private val internalObserver = object : LCTalkObserver() {

        // Start is reported to observers as loading; success comes later through onTalkSuccess.
        override fun onTalkStart() {
            super.onTalkStart()
            talkObservers.forEach {
                it.onTalkLoading()
            }
        }

        override fun onTalkSuccess() {
            super.onTalkSuccess()
            talkObservers.forEach {
                it.onTalkSuccess()
            }
        }

        override fun onTalkFailure(code: Int) {
            super.onTalkFailure(code)
            // The presenter is stopped before observers are told about the failure.
            presenter.stopTalkByInner()
            talkObservers.forEach {
                it.onTalkFailure(code)
            }
        }

        override fun onTalkStop() {
            super.onTalkStop()
            talkObservers.forEach {
                it.onTalkStop()
            }
        }

        override fun onDataLength(length: Int) {
            super.onDataLength(length)
            talkObservers.forEach {
                it.onDataLength(length)
            }
        }

        override fun onSaveSoundDb(soundDb: Int) {
            super.onSaveSoundDb(soundDb)
            talkObservers.forEach {
                it.onSaveSoundDb(soundDb)
            }
        }

        override fun onTalkLogMessage(logMessage: String) {
            super.onTalkLogMessage(logMessage)
            talkObservers.forEach {
                it.onTalkLogMessage(logMessage)
            }
        }

        override fun onTalkStreamLogInfo(streamLog: String) {
            super.onTalkStreamLogInfo(streamLog)
            talkObservers.forEach {
                it.onTalkStreamLogInfo(streamLog)
            }
        }
    }

    init {
        // Each instance registers itself with the shared listener; only onDestory removes it.
        LCSDK_Talk.mListener.addObserver(internalObserver)
    }

    override fun addTalkObserver(observer: LCOpenTalkObserver) {
        talkObservers.add(observer)
    }

    override fun startTalk(talkSource: LCOpenTalkSource) {
        // The cast throws ClassCastException if the source is not a BaseTalkSource.
        this.talkSource = talkSource as BaseTalkSource
        // Set before startOPSDTalk so the echo-cancellation choice applies to this session.
        presenter.setSoftwareAecEnable(talkSource.isSupportSoftWareAec)
        // 对讲超时监听
        LCSDK_Talk.mListener.startTalk(PLAY_TIMEOUT) {
            // 超时后停止对讲并回调失败
            presenter.stopTalkByInner()
            // Reports the timeout through the shared listener rather than calling talkObservers
            // directly.
            LCSDK_Talk.mListener.onTalkFailure(100001)
        }
        // Started only after the timeout watch is set up.
        presenter.startOPSDTalk(talkSource)
    }

    /**
     * 设置对讲视频是否开启
     */
    internal fun enableTalkVideo(isEnable: Boolean): Boolean {
        return presenter.enableTalkVideo(isEnable)
    }

    /**
     * 对讲静音
     */
    internal fun enableTalkMute(isEnable: Boolean): Boolean {
        return presenter.enableTalkMute(isEnable)
    }

    override fun stopTalk() {
        presenter.stopTalk()
        // Only the source is cleared; the observers stay registered for the next startTalk.
        talkSource = null
    }

    override fun isTalking(): Boolean {
        // True only when the listener's status string equals TALKING.
        return LCSDK_Talk.mListener.talkStatus == "TALKING"
    }

    override fun getTalkState(): String {
        return LCSDK_Talk.mListener.talkStatus
    }

    override fun playAudio(): Boolean {
        return presenter.playSound()
    }

    override fun stopAudio(): Boolean {
        return presenter.stopSound()
    }

    /**
     * 音视频数据输入，兼容硬编软编码的音视频数据
     * @param type 数据类型
     * @param data 音视频裸流数据
     * @param softEncode 原始数据是否需要软编码
     */
    internal fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return presenter.pushMediaData(type, data, softEncode)
    }

    override fun startSampleAudio(): Boolean {
        return presenter.startSampleAudio()
    }

    override fun stopSampleAudio(): Boolean {
        return presenter.stopSampleAudio()
    }

    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return presenter.setSpeechChange(speechEntity)
    }

    override fun isP2PTalk(): Boolean {
        return presenter.isP2PTalk()
    }

    override fun getStreamMode(): Int{
        return presenter.getStreamMode()
    }

    /**
     * Order: release the presenter, drop the observers, unregister from the shared listener, then
     * clear the source.
     */
    override fun onDestory() {
        presenter.onDestory()
        talkObservers.clear()
        LCSDK_Talk.mListener.deleteObserver(internalObserver)
        talkSource = null
    }

}
