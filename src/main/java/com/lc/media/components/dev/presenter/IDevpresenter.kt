/*
 * Contract for the device-playback presenter. A record stream can be started by time range, by
 * file name, for DH devices or for IP devices. Once it plays, the same object pauses, resumes,
 * seeks and changes its speed. The play methods take connection, encryption and credential values
 * as separate arguments beside any source object.
 */
package com.lc.media.components.dev.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource

interface IDevpresenter : IBasePresenter {

    fun getBoolConfig(configType: Int): Boolean

    /**
     * Returns a text label for the current link type, built from the device did and pid.
     */
    fun getPlayLinkType(did: String, pid: String): String

    fun corssfileSeekPlay(startTime: Long, endTime: Long)

    fun pauseAsync()

    fun resumeAsync()

    fun continuePlayAsync()

    fun seekAsync(playTime: Long)

    /**
     * isRestartSpeed defaults to false. In LCDevPresenter, true makes the speed be sent again even
     * when it has not changed.
     */
    fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)

    fun getPlaySpeed(): Float

    fun getCurStreamMode(): Int

    /**
     * startTime and endTime bound the requested recording. speed is the starting speed that
     * LCDevPresenter later reports from getPlaySpeed.
     */
    fun playDevRecordStreamByTime(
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
    )

    /**
     * Unlike the time variant, this one locates playback by fileName and offsetTime instead of a
     * time range, and it takes no streamType or fileType.
     */
    fun playDevRecordStreamByFile(
        fileDevSource: LCFileDevSource,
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
    )

    /**
     * The credentials and P2P keys are passed straight through. streamType picks the main or sub
     * stream in LCDevPresenter.
     */
    fun playDHDevRecordStream(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String
    )

    /**
     * isMainStream picks the stream. The local IP and ports address the device directly, and
     * messageTimeout is forwarded as given.
     */
    fun playIPDevRecordStream(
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
    )


}
