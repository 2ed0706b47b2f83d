/*
 * Presenter that turns playback requests for several kinds of recording into calls on the play
 * manager from BasePlayPresenter: device-side recordings by time or by file, open-platform device
 * and cloud recordings, IP-device recordings, cloud and cloud-disk recordings, and an existing
 * stream handle. It also forwards control calls such as pause, resume, seek and thumbnail frames.
 * Its only state of its own is mFastSpeed. Most start methods overwrite mFastSpeed before
 * starting, so setPlaySpeed and getPlaySpeed work against the speed the stream was opened with.
 * The listener from getListener is notified on pause and on speed changes.
 */
package com.lc.media.components.compose.presenter

import android.text.TextUtils
import android.view.Surface
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.CloudExtraInfo
import com.lorreno.lcsdk.LCSDK_DevStreamByFileParam
import com.lorreno.lcsdk.LCSDK_DevStreamByTimeParam
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StatusCode
import com.lorreno.lcsdk.LCSDK_StreamCloudParam

/**
 * 播放控制
 */
class LCComPresenter : BasePlayPresenter<ComPlayListener>(), IComPresenter {
    /**
     * Last requested speed, starting at 1f. It is stored raw, so it may be negative after
     * setPlaySpeed(-2f) even though the manager was given 0.5. The DH, IP and handle start methods
     * leave it unchanged.
     */
    private var mFastSpeed = 1f

    companion object {
        /**
         * Log tag used by the cloud-record start method that takes the streaming-address
         * arguments.
         */
        private const val TAG = "LCComPresenter"
    }

    override fun playDevRecordStreamByTime(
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
        // The speed is recorded before the stream starts, so getPlaySpeed reports the opening
        // speed even if setPlaySpeed is never called.
        mFastSpeed = speed
        // The SDK parameter object carries only the two encryption modes and the device pid. apply
        // then hands it to the manager as the first argument, ahead of the plain values.
        LCSDK_DevStreamByTimeParam().also {
            it.encryptMode_1 = encryptMode_1
            it.encryptMode_2 = encryptMode_2
            it.devicePid = pid
        }.apply {
            // Arguments are positional and many share a type, so the order must match the
            // manager's signature exactly. The server parameter is nested: the result of
            // createSeverParameter for streamEntryAddr is passed, together with streamUrlV4, into
            // createSeverParameterV4.
            getPlayManager().playDevRecordStreamByTime(
                this,
                did,
                cid,
                bindDeviceInfo,
                decodeDid,
                streamType,
                userName,
                pwd,
                startTime,
                endTime,
                psk,
                0,
                isOpt,
                forceMts,
                isTls,
                isThrowP2pAuthErr,
                speed,
                LCSDKPlayHelper.createSeverParameterV4(
                    streamUrlV4,
                    LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ),
                salt,
                quic,
                fileType,
            )
        }
    }

    override fun showThumbFrameBegin(
        view: Surface?,
        width: Int,
        height: Int,
        playRate: Int
    ) {
        // Surface, size and rate are passed through unchanged; this presenter does no thumbnail
        // work itself.
        getPlayManager().showThumbFrameBegin(view, width, height, playRate)
    }

    override fun showThumbFrameEnd() {
        getPlayManager().showThumbFrameEnd()
    }

    override fun showThumbFrameByTime(frameTime: Long): Boolean {
        // The manager's boolean result is returned as is.
        return getPlayManager().showThumbFrameByTime(frameTime)
    }

    /**
     * 开放平台 设备侧历史录像按时间轴播放
     */
    override fun playDevRecordStreamByTime(openRecordSource: LCOpenDevTimeSource) {
        // Open-platform time-axis playback takes every value from the source object, and the speed
        // is both stored here and passed to the manager.
        mFastSpeed = openRecordSource.speed
        getPlayManager().playOPSDTimeRecordStream(
            openRecordSource.did,
            openRecordSource.cid,
            openRecordSource.pid,
            openRecordSource.recordType,
            openRecordSource.accessToken,
            openRecordSource.playToken,
            openRecordSource.playTokenKey,
            openRecordSource.psk,
            openRecordSource.isMainStream,
            openRecordSource.forceMts,
            openRecordSource.startTime,
            openRecordSource.endTime,
            openRecordSource.timeout,
            openRecordSource.authPassword,
            openRecordSource.speed,
            0,
        )
    }

    /**
     * 开放平台 设备侧历史录像按文件轴播放
     */
    override fun playDevRecordStreamByFile(openRecordSource: LCOpenDevFileSource) {
        mFastSpeed = openRecordSource.speed
        // The file-axis variant sends fileId and offsetTime instead of a start and end time, and
        // it does not pass isMainStream.
        getPlayManager().playOPSDFileRecordStream(
            openRecordSource.did,
            openRecordSource.cid,
            openRecordSource.pid,
            openRecordSource.recordType,
            openRecordSource.accessToken,
            openRecordSource.playToken,
            openRecordSource.playTokenKey,
            openRecordSource.psk,
            openRecordSource.forceMts,
            openRecordSource.fileId,
            openRecordSource.offsetTime,
            openRecordSource.timeout,
            openRecordSource.authPassword,
            openRecordSource.speed,
            0
        )
    }

    override fun playDevRecordStreamByFile(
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
        mFastSpeed = speed
        // Built the same way as the time variant. Here, though, the fixed 0 sits after forceMts
        // rather than after psk, so the two calls cannot be reordered by copying one onto the
        // other.
        LCSDK_DevStreamByFileParam().also {
            it.encryptMode_1 = encryptMode_1
            it.encryptMode_2 = encryptMode_2
            it.devicePid = pid
        }.apply {
            getPlayManager().playDevRecordStreamByFile(
                this,
                did,
                cid,
                bindDeviceInfo,
                decodeDid,
                fileName,
                userName,
                pwd,
                psk,
                offsetTime,
                isOpt,
                forceMts,
                0,
                isTls,
                isThrowP2pAuthErr,
                speed,
                LCSDKPlayHelper.createSeverParameterV4(
                    streamUrlV4,
                    LCSDKPlayHelper.createSeverParameter(streamEntryAddr)
                ), salt, quic
            )
        }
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
        devP2PSk: String,
    ) {
        // mFastSpeed is not updated, and the stream type text is turned into an SDK mode by
        // getStreamMode.
        getPlayManager().playDHDevRecordStream(
            did, cid,
            getStreamMode(streamType),
            startTime, endTime, 0, userName, pwd, devP2PAk, devP2PSk
        )
    }

    /**
     * Only the exact text "0" selects the main stream. Anything else, including null, "" or "1",
     * falls to STREAM_SUB1.
     */
    private fun getStreamMode(streamType: String?): LCSDK_StatusCode.STREAMMODE {
        if (streamType == "0") {
            return LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            return LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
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
        // The boolean maps to the same two modes that getStreamMode produces from text.
        val streamMode =
            if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        getPlayManager().playIPRecordStream(
            did,
            cid,
            streamMode,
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

    override fun playCloudRecordStream(
        pid: String,
        did: String,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String,
        playframeRate: Int,
        cloudExtraInfo: CloudExtraInfo
    ) {
        // passWord goes into two argument positions with an empty string between them, and the
        // frame rate comes from the caller.
        mFastSpeed = speed
        val param = LCSDK_StreamCloudParam()
        param.devicePid = pid
        getPlayManager().playCloudRecordStream(
            param,
            did, cid, recordId, recordType, region,
            recordPath, hlsType, offsetTime, encryptMode, passWord, timeout,
            speed, "", passWord, playframeRate, cloudExtraInfo
        )
    }

    /**
     * 播放录像
     */
    override fun playCloudRecordStream(
        pid: String,
        did: String,
        cid: Int,
        recordId: Long,
        recordType: String, region: String, recordPath: String, hlsType: Int,
        offsetTime: Int, encryptMode: Int, timeout: Int, speed: Float,
        passWord: String,
        playframeRate: Int,
        cloudExtraInfo: CloudExtraInfo,
        m3uPath: String?,
        uid: String?,
        ak: String?,
        fileToken: String?,
        expireTime: String?,
        streamAddr: String?,
        m3uLocalPath: String?
    ) {
        mFastSpeed = speed
        val param = LCSDK_StreamCloudParam()
        param.devicePid = pid
        // The log line carries streamAddr and uid, so it shows which branch below will be taken.
        LCLogger.d(
            TAG,
            "playCloudRecordStream,streamAddr:" + streamAddr + ",uid:" + uid
        )
        // TextUtils.isEmpty is true for both null and "", so all four of streamAddr, ak, fileToken
        // and uid must hold text for the longer overload to be used. For example, if ak is null
        // the call falls back to the shorter overload, and m3uPath, expireTime and m3uLocalPath
        // are dropped; those three are never checked.
        if (!TextUtils.isEmpty(streamAddr)
            && !TextUtils.isEmpty(ak)
            && !TextUtils.isEmpty(fileToken)
            && !TextUtils.isEmpty(uid)
        ) {
            getPlayManager().playCloudRecordStream(
                param,
                did, cid, recordId, recordType, region,
                recordPath, hlsType, offsetTime, encryptMode, passWord, timeout,
                speed, "", passWord, playframeRate,
                m3uPath, uid, ak, fileToken, expireTime, streamAddr, m3uLocalPath,
                cloudExtraInfo
            )
        } else {
            getPlayManager().playCloudRecordStream(
                param,
                did, cid, recordId, recordType, region,
                recordPath, hlsType, offsetTime, encryptMode, passWord, timeout,
                speed, "", passWord, playframeRate, cloudExtraInfo
            )
        }
    }

    override fun playCloudDiskRecordStream(
        cloudSource: LCCloudSource,
        pid: String,
        did: String,
        bindDid: String?,
        cid: Int,
        recordId: Long,
        recordType: String,
        region: String,
        recordPath: String,
        hlsType: Int,
        offsetTime: Int,
        encryptMode: Int,
        timeout: Int,
        speed: Float,
        passWord: String,
        cloudExtraInfo: CloudExtraInfo
    ) {
        mFastSpeed = speed
        // The same four-field test is applied to cloudSource. If it passes, the ordinary
        // cloud-record call is used with a frame rate of 0 and the source's m3u and token values.
        // Otherwise the cloud-disk call is used, and bindDid is passed only on that path.
        if (!TextUtils.isEmpty(cloudSource.streamAddr)
            && !TextUtils.isEmpty(cloudSource.ak)
            && !TextUtils.isEmpty(cloudSource.fileToken)
            && !TextUtils.isEmpty(cloudSource.uid)
        ) {
            // The parameter object is created only on this branch; the cloud-disk call takes no
            // such object.
            val param = LCSDK_StreamCloudParam()
            param.devicePid = pid
            getPlayManager().playCloudRecordStream(
                param,
                did, cid, recordId, recordType, region,
                recordPath, hlsType, offsetTime, encryptMode, passWord, timeout,
                speed, "", passWord, 0, cloudSource.m3uPath, cloudSource.uid,
                cloudSource.ak, cloudSource.fileToken, cloudSource.expireTime,
                cloudSource.streamAddr, cloudSource.m3uLocalPath, cloudExtraInfo
            )
        } else {
            getPlayManager().playCloudDiskRecordStream(
                did, bindDid, cid, recordId, recordType, region,
                recordPath, hlsType, offsetTime, encryptMode, passWord, timeout,
                speed, "", passWord, cloudExtraInfo
            )
        }
    }

    override fun playStreamByHandle(
        handle: Long,
        port: Long,
        did: String,
        cid: Int,
        pid: String
    ) {
        // An empty string and false fill the manager's extra arguments, and the playback speed
        // state is not touched.
        getPlayManager().PlayStreamByHandle(handle, port, "", did,
            cid, pid, false)
    }

    override fun playOpenCloudRecordStream(cloudSource: LCOpenCloudSource) {
        // Open-platform cloud playback stores the source speed and forwards every field of the
        // source.
        mFastSpeed = cloudSource.speed
        getPlayManager().playOPSDCloudRecordStream(
            cloudSource.did,
            cloudSource.cid,
            cloudSource.pid,
            cloudSource.accessToken,
            cloudSource.playToken,
            cloudSource.playTokenKey,
            cloudSource.psk,
            cloudSource.recordRegionId,
            cloudSource.regionId,
            cloudSource.playframeRate,
            cloudSource.hlsType,
            cloudSource.recordType,
            cloudSource.offsetTime,
            cloudSource.speed,
            cloudSource.timeout,
            cloudSource.cloudPlayerEx
        )
    }

    override fun pauseAsync() {
        // The listener hears about the pause before the manager is asked to pause. A null listener
        // simply skips the notification.
        getListener()?.onPlayPause()
        getPlayManager().pauseAsync()
    }

    override fun continuePlayAsync() {
        // Both this and resumeAsync forward straight to the manager, and neither changes the
        // stored speed or notifies the listener.
        getPlayManager().continuePlayAsync()
    }

    override fun resumeAsync() {
        getPlayManager().resumeAsync()
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // Negative speeds become a slowdown rate: -4f gives 1 / 4 = 0.25, while 2f stays 2f. A
        // speed of 0 is not negative, so it passes through as 0.
        val rateValue = if (speed < 0) 1 / java.lang.Math.abs(speed) else speed
        // The raw requested speeds are compared within a 0.0001 tolerance to absorb float
        // rounding. For example, with a stored 2f, a request of 2.00005f changes nothing unless
        // isRestartSpeed forces the rate to be applied again.
        if (Math.abs(mFastSpeed - speed) > 0.0001 || isRestartSpeed) {
            // The listener receives the old and then the new raw value before the manager changes
            // rate. mFastSpeed is assigned last, so the old value is still available for this
            // callback.
            getListener()?.onPlaySpeedChanged(mFastSpeed, speed)
            getPlayManager().setPlaySpeed(rateValue)
            mFastSpeed = speed
        }
    }

    override fun getPlaySpeed(): Float {
        // Returns the raw stored value, which can be negative, not the rate actually handed to the
        // manager.
        return mFastSpeed
    }

    override fun seekAsync(playTime: Long) {
        // Seeks and cross-file seeks are forwarded with their times unchanged.
        getPlayManager().seekAsync(playTime)
    }

    override fun getBoolConfig(configType: Int): Boolean {
        return getPlayManager().getBoolConfig(configType)
    }

    override fun corssfileSeekPlay(startTime: Long, endTime: Long) {
        getPlayManager().corssfileSeekPlay(startTime, endTime)
    }

    override fun getPlayLinkType(did: String, pid: String): String {
        // Stream mode 0 asks the login singleton for the P2P link type of this device and pid.
        // Mode 3 yields "MTS_QUIC:" and any other mode yields "MTS:". Inside the P2P case, -1 and
        // 2 both give "P2P_RELAY:", 0 gives "P2P_LOCAL:", 1 gives "P2P_P2P:" and any other value
        // gives "P2P_NULL:". So mode 0 with link type 2 returns "P2P_RELAY:".
        return if (getPlayManager().curStreamMode == 0) {
            when (LCSDK_Login.getInstance().getP2PLinkType(did, pid)) {
                -1 -> "P2P_RELAY:"
                0 -> "P2P_LOCAL:"
                1 -> "P2P_P2P:"
                2 -> {
                    "P2P_RELAY:"
                }

                else -> "P2P_NULL:"
            }
        } else if (getPlayManager().curStreamMode == 3) {
            "MTS_QUIC:"
        } else {
            "MTS:"
        }
    }

    override fun getCurStreamMode(): Int {
        return getPlayManager().currentEncryptMode
    }

    override fun getStreamHandle(playPort: LongArray): Long {
        return getPlayManager().getStreamHandle(playPort)
    }
}
