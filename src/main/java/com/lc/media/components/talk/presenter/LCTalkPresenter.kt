/*
 * Starts and controls a talk session by forwarding calls to the static methods of LCSDK_Talk.
 * startTalk first tries to reuse an existing real-time stream handle key. Only if that is not
 * allowed or fails does it build a full startMediaTalk request with a hashed psk and encryption
 * modes. Int SDK results become Booleans by comparison with RESULT_OK. onDestory stops the talk
 * through the inner stop variant and cancels the lazily created IotManager's requests.
 */
package com.lc.media.components.talk.presenter

import com.lc.lib.http.bean.IotManager
import com.lc.media.components.talk.entity.SpeechEntity
import com.lc.media.components.talk.source.LCDHTalkSource
import com.lc.media.components.talk.source.LCOpenTalkSource
import com.lc.media.components.talk.source.LCTalkSource
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.ShareMediaLink.NativeShareLink
import com.lorreno.lcsdk.Data.LCTalkConfig
import com.lorreno.lcsdk.LCSDK_Talk
import com.lorreno.lcsdk.LCSDK_TalkStreamParam

/**
 * 对讲Ppenter
 *
 */
class LCTalkPresenter(private val talkConfig: LCTalkConfig) : ITalkPresenter {
    companion object {
        const val TYPE_OF_CALL = "call"
        const val TYPE_OF_TALK = "talk"

        /**
         * The value that the int-returning SDK calls must equal for the wrapper to return true;
         * any other value gives false.
         */
        private const val RESULT_OK = 1

        /**
         * 对讲通道
         */
        private const val TALK_TO_CHANNEL = 0
        const val TALK_OF_CHANNEL = "channel"
        const val TALK_OF_DEVICE = "device"

        /**
         * 多路对讲
         */
        private const val TALK_TO_MULCHANNEL =
            5
    }

    /**
     * Created on first access, which happens either in the startMediaTalk fallback or in
     * onDestory.
     */
    private val iotManager by lazy {
        IotManager("LCTalkPresenter", false)
    }

    /**
     * 通过直连设备类型开启门子对讲
     */
    override fun startDHTalk(talkSource: LCDHTalkSource) {
        // The fields pass straight through, with no handle-key reuse and no psk hashing.
        LCSDK_Talk.startDHTalk(
            talkSource.did, talkSource.cid,
            talkSource.isTalkWithChannel, talkSource.isAutoDecideParam
        )
    }

    /**
     * 开启SDK语音识别对讲
     */
    override fun startOPSDTalk(talkSource: LCOpenTalkSource) {
        // The open-platform tokens and psk go to the SDK exactly as given, without hashing.
        LCSDK_Talk.startOPSDTalk(
            talkSource.did, talkSource.cid, talkSource.pid,
            talkSource.accessToken, talkSource.playToken, talkSource.playTokenKey,
            talkSource.psk, talkSource.talkType, talkSource.videoSampleCfg
        )
    }

    /**
     * 设备对讲
     */
    override fun startTalk(talkSource: LCTalkSource) {
        var did = talkSource.did
        var cid = talkSource.cid
        var pid = talkSource.pid

        // Bind types 1 and 2 replace did, cid and pid with the bound device's ids for the
        // handle-key lookup and reuse. The fallback below still passes talkSource.did and cid, and
        // carries the bind info in streamParam.
        if (talkSource.bindDeviceInfo.bindType == 1
            || talkSource.bindDeviceInfo.bindType == 2
        ) {
            did = talkSource.bindDeviceInfo.bindDid
            cid = talkSource.bindDeviceInfo.bindCid
            pid = talkSource.bindDeviceInfo.bindPid
        }
        //若存在可复用的handleKey,优先通过handleKey开启对讲
        val rtStreamByHandleKey =
            LCSDKPlayHelper.getRTStreamByHandleKey(did, cid)
        // The looked-up key is kept only if NativeShareLink reports it usable and the source does
        // not ask for back audio; otherwise it becomes null and the fallback runs.
        val newRTStreamByHandleKey =
            if (!isOptHandleOK(rtStreamByHandleKey)
                || talkSource.supportBackAudio
            ) {
                null
            } else {
                rtStreamByHandleKey
            }

        // A non-null result from startTalkByHandleKey means the reused stream took the talk, so no
        // new media talk is opened.
        if (newRTStreamByHandleKey != null
            && LCSDK_Talk.startTalkByHandleKey(
                newRTStreamByHandleKey,
                talkSource.talkType, did, "$cid", pid, talkConfig, talkSource.terminalId,
                talkSource.videoSampleCfg
            ) != null
        ) {
            return
        }
        // In Easy4ip mode the psk is hashed by MD5Helper alone; otherwise the helper also takes
        // did and encryptMode. A null result throws at strMd5Psk!! below.
        val strMd5Psk: String? = if (LCMediaConfig.isEasy4ip()) {
            MD5Helper.encryptPsk(talkSource.psk)
        } else {
            LCSDKPlayHelper.getMd5Psk(
                talkSource.did,
                talkSource.psk, talkSource.encryptMode
            )
        }

        val streamParam = LCSDK_TalkStreamParam()
        val encryptMode = LCSDKPlayHelper.getEncryptMode(talkSource.encryptMode)
        // isAnHeng sets the first mode to 4 while the second keeps the mapped mode, so the two
        // values can differ.
        streamParam.encryptMode_1 = if (talkSource.isAnHeng) 4 else encryptMode
        streamParam.encryptMode_2 = encryptMode
        streamParam.devicePid = talkSource.pid
        streamParam.bindDeviceInfo = talkSource.bindDeviceInfo
        streamParam.terminalId = talkSource.terminalId
        // Flags are encoded for the SDK: isMultiChannel gives 5 or 0, isSharedLinkMode gives 1 or
        // 0, and isQuic gives "1" or "0". The server parameter wraps the result built from the
        // entry address inside the V4 parameter built from streamUrlV4.
        LCSDK_Talk.startMediaTalk(
            streamParam,
            talkSource.did,
            talkSource.cid,
            talkSource.authName,
            talkSource.authPassword,
            if (talkSource.isMultiChannel) TALK_TO_MULCHANNEL else TALK_TO_CHANNEL,
            strMd5Psk!!, talkSource.forceMts,
            if (talkSource.isTalkToChannel) TALK_OF_CHANNEL else TALK_OF_DEVICE,
            talkSource.talkType, talkSource.protocolMode,
            if (talkSource.isSharedLinkMode) 1 else 0,
            talkSource.isAudioEncode,
            talkSource.isTls,
            LCSDKPlayHelper.createSeverParameterV4(
                talkSource.streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(talkSource.streamEntryAddr)
            ),
            talkSource.salt,
            talkSource.isAssistInfo,
            iotManager,
            if (talkSource.isQuic) "1" else "0",
            talkConfig,
            talkSource.videoSampleCfg
        )
    }

    /**
     * 播放声音
     */
    override fun playSound(): Boolean {
        // playSound, stopSound and the two sample-audio methods compare against RESULT_OK, while
        // the remaining controls return the SDK's Boolean unchanged.
        return LCSDK_Talk.playSound() == RESULT_OK
    }

    /**
     * 压入音视频数据
     */
    override fun pushMediaData(type: Int, data: ByteArray, softEncode: Boolean): Boolean {
        return LCSDK_Talk.pushMediaData(type, data, softEncode)
    }

    /**
     * 对讲视频静音
     */
    override fun enableTalkVideo(isEnable: Boolean): Boolean {
        return LCSDK_Talk.enableTalkVideo(isEnable)
    }

    /**
     * 对讲音频静音
     */
    override fun enableTalkMute(isEnable: Boolean): Boolean {
        return LCSDK_Talk.enableTalkMute(isEnable)
    }

    /**
     * 停止播放声音
     */
    override fun stopSound(): Boolean {
        return LCSDK_Talk.stopSound() == RESULT_OK
    }

    /**
     * 是否是分享链接
     */
    override fun isShareLink(): Boolean {
        return LCSDK_Talk.isShareLink()
    }

    /**
     * 停止讲话
     */
    override fun stopTalk() {
        // This public stop calls the no-argument SDK stop, whereas onDestory goes through
        // stopTalkByInner, which passes false.
        LCSDK_Talk.stopTalk()
    }

    internal fun stopTalkByInner() {
        LCSDK_Talk.stopTalk(false)
    }

    /**
     * 开始采集音频
     */
    override fun startSampleAudio(): Boolean {
        return LCSDK_Talk.startSampleAudio() == RESULT_OK
    }

    /**
     * 停止采集音频
     */
    override fun stopSampleAudio(): Boolean {
        return LCSDK_Talk.stopSampleAudio() == RESULT_OK
    }

    /**
     * 获得播放器句柄管理优化函数状态
     */
    override fun isOptHandleOK(handleKey: String): Boolean {
        // startTalk also calls this to decide whether a looked-up handle key may be reused; the
        // second argument is fixed at 0.
        return NativeShareLink.isOptHandleOKEx(handleKey, 0)
    }

    /**
     * 设置语音变声
     */
    override fun setSpeechChange(speechEntity: SpeechEntity): Boolean {
        return LCSDK_Talk.setSpeechChange(
            speechEntity.bStart,
            speechEntity.scEffect,
            speechEntity.scTsm
        )
    }

    /**
     * 是否需要启动软件AEC算法
     */
    override fun setSoftwareAecEnable(isEnable: Boolean): Boolean {
        return LCSDK_Talk.setSoftwareAecEnable(isEnable)
    }

    /**
     * 获取当前加密方式
     */
    override fun getCurrentEncryptMode(): Int {
        return LCSDK_Talk.getCurrentEncryptMode()
    }

    /**
     * 获取当前通信方式
     */
    override fun isP2PTalk(): Boolean {
        // Only stream mode 0 counts as P2P.
        return LCSDK_Talk.curStreamMode == 0
    }

    /**
     * 获取当前流模式
     */
    override fun getStreamMode(): Int {
        return LCSDK_Talk.curStreamMode
    }

    /**
     * 透传服务端请求ID
     */
    override fun setRequestId(requestId: String) {
        LCSDK_Talk.setRequestId(requestId)
    }

    /**
     * 释放资源
     */
    override fun onDestory() {
        // The talk is stopped before any pending IotManager requests are cancelled.
        stopTalkByInner()
        // If iotManager was never used, this access creates it only to cancel it. A LinkageError
        // raised here is printed, not rethrown.
        try {
            iotManager.cancelAll()
        } catch (e: LinkageError) {
            e.printStackTrace()
        }
    }
}
