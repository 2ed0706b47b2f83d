/*
 * Presenter that forwards device-recording playback commands to the play manager from
 * BasePlayPresenter. For the time and file variants it packs the encryption modes and device pid
 * into LCSDK param objects. It builds the server parameter from the entry address and the V4 URL.
 * It tracks the user-facing speed in fastSpeed: the time and file play methods seed it,
 * setPlaySpeed updates it and notifies the listener, and getPlaySpeed reports it. Pauses and speed
 * changes reach the listener before the manager is told.
 */
package com.lc.media.components.dev.presenter

import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.dev.listener.DevPlayListener
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.lcsdk.LCSDK_DevStreamByFileParam
import com.lorreno.lcsdk.LCSDK_DevStreamByTimeParam
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import kotlin.math.abs

class LCDevPresenter : BasePlayPresenter<DevPlayListener>(), IDevpresenter {
    /**
     * User-facing speed, negative for slow play, starting at 1.0. The value actually sent to the
     * SDK is derived from it in setPlaySpeed.
     */
    private var fastSpeed = 1.0f// 2 4 8 16 32 -1 -2 -4 ... -32

    override fun getBoolConfig(configType: Int): Boolean {
        return getPlayManager().getBoolConfig(configType)
    }

    override fun corssfileSeekPlay(startTime: Long, endTime: Long) {
        getPlayManager().corssfileSeekPlay(startTime, endTime)
    }

    override fun pauseAsync() {
        // The listener hears about the pause before the manager is asked to pause. With no
        // listener, only the manager call runs.
        getListener()?.run {
            onPlayPause()
        }
        getPlayManager().pauseAsync()
    }

    override fun resumeAsync() {
        getPlayManager().resumeAsync()
    }

    override fun continuePlayAsync() {
        getPlayManager().continuePlayAsync()
    }

    override fun seekAsync(playTime: Long) {
        getPlayManager().seekAsync(playTime)
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // Negative speeds mean slow motion for the SDK. For example, -4 becomes 1/4 = 0.25, while
        // 2 is sent as 2.
        val playSdkSpeed = if (speed < 0f) {
            1 / abs(speed)
        } else {
            speed
        }
        // The call is skipped when the new speed matches the stored one within 0.0001, unless
        // isRestartSpeed forces it. For example, going from 2 to 2 does nothing, while going from
        // 2 to -2 notifies (2, -2) and sends 0.5. The listener gets user-facing values, and
        // fastSpeed changes last so the event still carries the old one.
        if (abs(fastSpeed - speed) > 0.0001 || isRestartSpeed) {
            getListener()?.onPlaySpeedChanged(fastSpeed, speed)
            getPlayManager().setPlaySpeed(playSdkSpeed)
            fastSpeed = speed
        }
    }

    override fun getPlaySpeed(): Float {
        return fastSpeed
    }

    /**
     * Only the exact string "0" selects the main stream. null or any other value falls back to sub
     * stream 1.
     */
    private fun getStreamMode(streamType: String?): LCSDK_StatusCode.STREAMMODE {
        return if (streamType == "0") {
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
    }

    override fun playDevRecordStreamByTime(
        timeDevSource: LCTimeDevSource,
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindDeviceInfo: LCBindDeviceInfo,
        decodeDid: String,
        streamType: String,
        userName: String,
        pwd: String,
        startTime: Long,
        endTime: Long,
        psk: String,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?,
        fileType: Int
    ) {
        // Seeds fastSpeed with the starting speed, so getPlaySpeed and the next setPlaySpeed
        // comparison start from the speed this stream opened with.
        fastSpeed = speed
        val streamModel = LCSDK_DevStreamByTimeParam()
        streamModel.encryptMode_1 = encryptMode_1
        streamModel.encryptMode_2 = encryptMode_2
        streamModel.devicePid = pid
        // The server parameter is built from streamEntryAddr first and then wrapped with
        // streamUrlV4. A fixed 0 fills the slot after psk.
        getPlayManager().playDevRecordStreamByTime(
            streamModel, did, cid, bindDeviceInfo, decodeDid, streamType, userName, pwd,
            startTime, endTime, psk, 0, isOpt, forceMts, isTls, isThrowP2pAuthErr,
            speed, LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
            ),
            salt, quic, fileType
        )
    }

    override fun playDevRecordStreamByFile(
        fileSource: LCFileDevSource,
        encryptMode_1: Int,
        encryptMode_2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindDeviceInfo: LCBindDeviceInfo,
        decodeDid: String,
        fileName: String,
        userName: String,
        pwd: String,
        psk: String,
        offsetTime: Int,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?
    ) {
        // Seeds fastSpeed the same way as the time variant.
        fastSpeed = speed
        val streamModel = LCSDK_DevStreamByFileParam()
        streamModel.encryptMode_1 = encryptMode_1
        streamModel.encryptMode_2 = encryptMode_2
        streamModel.devicePid = pid
        // offsetTime is passed as given, with a fixed 0L after forceMts and the same nested server
        // parameter as the time variant.
        getPlayManager().playDevRecordStreamByFile(
            streamModel, did, cid, bindDeviceInfo, decodeDid, fileName, userName, pwd,
            psk, offsetTime, isOpt, forceMts, 0L, isTls, isThrowP2pAuthErr, speed,
            LCSDKPlayHelper.createSeverParameterV4(
                streamUrlV4,
                LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
            ),
            salt, quic
        )
    }

    override fun playDHDevRecordStream(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String
    ) {
        // Unlike the time and file variants, this one leaves fastSpeed unchanged. A fixed 0 goes
        // after endTime.
        val streamMode = getStreamMode(streamType)
        getPlayManager()
            .playDHDevRecordStream(
                did,
                cid,
                streamMode,
                startTime,
                endTime,
                0,
                userName,
                pwd,
                devP2PAk,
                devP2PSk
            )

    }

    override fun playIPDevRecordStream(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        localIP: String,
        localRtspPort: Int,
        localHttpPort: Int,
        isPrivate: Boolean,
        isTls: Boolean,
        startTime: Long,
        endTime: Long,
        messageTimeout: Int
    ) {
        // isMainStream is turned back into "0" or "1", so getStreamMode picks the main stream or
        // sub stream 1.
        getPlayManager()
            .playIPRecordStream(
                did,
                cid,
                getStreamMode(if (isMainStream) "0" else "1"),
                authName,
                authPassword,
                localIP,
                localRtspPort,
                localHttpPort,
                isPrivate,
                isTls,
                startTime,
                endTime,
                messageTimeout
            )

    }

    override fun getPlayLinkType(did: String, pid: String): String {
        // Stream mode 0 asks the login singleton for this device's P2P link type. Mode 3 gives
        // MTS_QUIC and any other mode gives MTS. Link types -1 and 2 both map to P2P_RELAY, and
        // unknown values map to P2P_NULL.
        val type = if (getPlayManager().getCurStreamMode() == 0) {
            when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
                -1 -> "P2P_RELAY:"
                0 -> "P2P_LOCAL:"
                1 -> "P2P_P2P:"
                2 -> "P2P_RELAY:"
                else -> "P2P_NULL:"
            }
        } else if (getPlayManager().getCurStreamMode() == 3) {
            "MTS_QUIC:"
        } else {
            "MTS:"
        }
        return type
    }

    /**
     * Returns the manager's current encryption mode, not the stream mode that getPlayLinkType
     * reads.
     */
    override fun getCurStreamMode(): Int {
        return getPlayManager().getCurrentEncryptMode()
    }
}
