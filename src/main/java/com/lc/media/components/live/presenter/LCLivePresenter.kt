package com.lc.media.components.live.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_StreamRTParam

/**
 * Live play calls of one window. Each maps onto the play window of the same name; the stream mode
 * is the main stream or sub stream 1.
 */
class LCLivePresenter : BasePlayPresenter<LivePlayListener>() {

    private fun getStreamMode(isMainStream: Boolean): LCSDK_StatusCode.STREAMMODE {
        return if (isMainStream) {
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
    }

    /**
     * 云端/P2P 实时取流。The bound device, mixed-stream state and sample configs come from source;
     * the stream entry and V4 addresses ("host:port") become the proxy server parameter.
     */
    fun playRealTimeStream(
        source: LCLiveSource,
        encryptMode1: Int,
        encryptMode2: Int,
        pid: String,
        did: String,
        cid: Int,
        imageSize: Int,
        userName: String,
        password: String,
        isMainStream: Boolean,
        psk: String,
        protocolMode: Int,
        forceMts: Boolean,
        isSharedLink: Boolean,
        isSkipAuth: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String
    ) {
        val rtParam = LCSDK_StreamRTParam()
        rtParam.encryptMode_1 = encryptMode1
        rtParam.encryptMode_2 = encryptMode2
        rtParam.devicePid = pid
        rtParam.imageSize = imageSize
        playManager.playRealTimeStream(
            rtParam, did, cid, source.bindDeviceInfo, source.decodeDid, userName, password,
            getStreamMode(isMainStream), source.mixStreamNum, source.isMixStream, source.isMixStreamCid,
            psk, protocolMode, forceMts, if (isSharedLink) 1 else 0, isSkipAuth, isTls, isThrowP2pAuthErr,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
            ),
            salt, quic, source.audioSampleCfg, source.videoSampleCfg
        )
    }

    /**
     * 按已打开码流的句柄播放
     */
    fun playStreamByHandle(handle: Long, port: Long, url: String, did: String, cid: Int, pid: String, forceMts: Boolean) {
        playManager.PlayStreamByHandle(handle, port, url, did, cid, pid, forceMts)
    }

    /**
     * 局域网 IP 直连取流
     */
    fun playIPRTStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        localIP: String,
        localRtspPort: Int,
        localHttpPort: Int,
        isPrivate: Boolean,
        isTls: Boolean
    ) {
        playManager.playIPRTStream(
            did, cid, getStreamMode(isMainStream), authName, authPassword,
            localIP, localRtspPort, localHttpPort, isPrivate, isTls
        )
    }

    /**
     * NetSDK 登录取流
     */
    fun playDHRTStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        devP2PAk: String,
        devP2PSk: String
    ) {
        playManager.playDHRTStream(did, cid, getStreamMode(isMainStream), authName, authPassword, devP2PAk, devP2PSk)
    }

    /**
     * 开放平台取流，不重试
     */
    fun playOPSDStrean(source: LCOpenLiveSource) {
        playManager.playOPSDStream(
            source.did, source.cid, source.pid, source.accessToken, source.playToken,
            source.playTokenKey, source.psk, source.imageSize, source.forceMts, source.isMainStream,
            source.authPassword, source.videoSampleCfg, source.audioSampleCfg, 0
        )
    }

    /**
     * @param mainAndSub receives the play port in its first element
     * @return the stream handle, 0 when the player is released
     */
    fun getStreamHandle(mainAndSub: LongArray): Long {
        return playManager.getStreamHandle(mainAndSub)
    }

    fun continuePlayAsync() {
        playManager.continuePlayAsync()
    }

    /**
     * Stream mode 0 reports the P2P link kind, mode 3 QUIC and any other mode MTS, as the device
     * playback presenter does.
     */
    fun getPlayLinkType(did: String, pid: String): String {
        return if (playManager.getCurStreamMode() == 0) {
            when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
                -1 -> "P2P_RELAY:"
                0 -> "P2P_LOCAL:"
                1 -> "P2P_P2P:"
                2 -> "P2P_RELAY:"
                else -> "P2P_NULL:"
            }
        } else if (playManager.getCurStreamMode() == 3) {
            "MTS_QUIC:"
        } else {
            "MTS:"
        }
    }
}
