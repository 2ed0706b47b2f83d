/*
 * Implements ICloudPresenter by forwarding each request to the inherited playManager, after
 * choosing which stream call fits the supplied fields. Start calls record the requested speed in
 * fastSpeed. setPlaySpeed compares against fastSpeed to skip repeated requests and reports the old
 * and new speed to the attached CloudPlayListener. Pause informs the listener before the player;
 * the other controls and the thumbnail calls are direct delegations.
 */
package com.lc.media.components.cloud.presenter

import android.text.TextUtils
import android.view.Surface
import com.lc.media.components.base.BasePlayPresenter
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.cloud.listener.CloudPlayListener
import com.lorreno.lcsdk.Data.CloudExtraInfo
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.LCSDK_StreamCloudParam

class LCCloudPresenter : BasePlayPresenter<CloudPlayListener>(), ICloudPresenter {

    /**
     * Last speed as the caller gave it, including negative values; every start call resets it
     * without notifying the listener, and getPlaySpeed returns it.
     */
    private var fastSpeed = 1.0f



    //启动视频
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
        cloudExtraInfo: CloudExtraInfo
    ) {
        fastSpeed = speed

        // After speed, every playCloudRecordStream call here passes an empty string, the password
        // a second time and 0.
        playManager.playCloudRecordStream(
            LCSDK_StreamCloudParam().apply {
                devicePid = pid
            },
            did,
            cid,
            recordId,
            recordType,
            region,
            recordPath,
            hlsType,
            offsetTime,
            encryptMode,
            passWord,
            timeout,
            speed,
            "",
            passWord,
            0, cloudExtraInfo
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
        cloudExtraInfo: CloudExtraInfo,
        m3uPath: String?,
        uid: String?,
        ak: String?,
        fileToken: String?,
        expireTime: String?,
        streamAddr: String?,
        m3uLocalPath: String?
    ) {
        fastSpeed = speed

        // TextUtils.isEmpty counts null as empty, so the gateway call needs all four of
        // streamAddr, ak, fileToken and uid to be non-empty; m3uPath, expireTime and m3uLocalPath
        // may still be null. If any of the four is missing, it falls back to the same call as the
        // shorter overload and those fields are dropped.
        if (!TextUtils.isEmpty(streamAddr) && !TextUtils.isEmpty(ak)
            && !TextUtils.isEmpty(fileToken) && !TextUtils.isEmpty(uid)
        ) {
            //走网关流
            playManager.playCloudRecordStream(
                LCSDK_StreamCloudParam().apply {
                    devicePid = pid
                },
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                0, m3uPath, uid, ak, fileToken, expireTime, streamAddr, m3uLocalPath, cloudExtraInfo
            )
        } else {

            playManager.playCloudRecordStream(
                LCSDK_StreamCloudParam().apply {
                    devicePid = pid
                },
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                0, cloudExtraInfo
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
        cloudExtraInfo: CloudExtraInfo,
    ) {
        fastSpeed = speed
        // This is the same four-field test as in the other overload, but it reads from
        // cloudSource, whose m3u and expiry fields are passed through on the gateway path.
        if (!TextUtils.isEmpty(cloudSource.streamAddr) && !TextUtils.isEmpty(cloudSource.ak)
            && !TextUtils.isEmpty(cloudSource.fileToken) && !TextUtils.isEmpty(cloudSource.uid)
        ) {
            //走网关流
            val sdkParam = LCSDK_StreamCloudParam().apply {
                devicePid = pid;
            }
            playManager.playCloudRecordStream(
                sdkParam,
                did,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                0,
                cloudSource.m3uPath,
                cloudSource.uid,
                cloudSource.ak,
                cloudSource.fileToken,
                cloudSource.expireTime,
                cloudSource.streamAddr,
                cloudSource.m3uLocalPath,
                cloudExtraInfo
            )
        } else {

            // The fallback uses the cloud-disk call instead, which takes bindDid and no
            // LCSDK_StreamCloudParam, so pid is not forwarded here.
            playManager.playCloudDiskRecordStream(
                did,
                bindDid,
                cid,
                recordId,
                recordType,
                region,
                recordPath,
                hlsType,
                offsetTime,
                encryptMode,
                passWord,
                timeout,
                speed,
                "",
                passWord,
                cloudExtraInfo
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
        // The stream is attached with an empty string and false in fixed positions.
        playManager.PlayStreamByHandle(handle, port, "", did, cid, pid, false)

    }

    /**
     * The listener hears of the pause before the player is asked to pause; with no listener
     * attached, only the player call is made.
     */
    override fun pauseAsync() {
        listener?.onPlayPause()
        playManager.pauseAsync()
    }

    /**
     * Unlike pause, resuming sends nothing to the listener.
     */
    override fun resumeAsync() {
        playManager.resumeAsync()
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // A negative speed is read as a slowdown: -2 becomes 0.5 for the player, while the
        // listener and fastSpeed keep the raw -2.
        var playSpeed = speed
        if (playSpeed < 0) {
            playSpeed = 1.0f / Math.abs(playSpeed);
        }
        // The change test uses the raw speed, not the converted one: with fastSpeed 1.0, a request
        // of 1.00005 returns early unless isRestartSpeed is true.
        if (!(Math.abs(fastSpeed - speed) > 0.0001) && !isRestartSpeed) return

        // The listener is told before the player changes speed, and fastSpeed is updated last so
        // the listener receives the previous value.
        listener?.onPlaySpeedChanged(fastSpeed, speed)

        playManager.setPlaySpeed(playSpeed)
        fastSpeed = speed
    }

    override fun showThumbFrameBegin(view: Surface?, width: Int, height: Int, playRate: Int) {
        playManager.showThumbFrameBegin(view, width, height, playRate)
    }

    override fun showThumbFrameByTime(frameTime: Long): Boolean {
        return playManager.showThumbFrameByTime(frameTime)
    }

    override fun showThumbFrameEnd() {
        playManager.showThumbFrameEnd()
    }

    override fun getPlaySpeed(): Float {
        return fastSpeed
    }

    override fun seekAsync(playTime: Long) {
        playManager.seekAsync(playTime)
    }

    /**
     * A stream mode of 0 is treated as P2P, and the SDK link type for did and pid picks the label;
     * otherwise mode 3 gives a QUIC label and any other mode a plain MTS label. Each label ends
     * with a colon.
     */
    override fun getPlayLinkType(did: String, pid: String): String {
        // 声明返回值变量
        val playLinkType: String
        // 如果播放流模式是P2P
        if (playManager.getCurStreamMode() == 0) {
            // 获取设备P2P状态
            val linkType =
                LCSDK_Login.getInstance().getP2PLinkType(did, pid)
            // 设置返回值
            playLinkType = when (linkType) {
                1 -> {
                    "P2P_P2P:"
                }

                2 -> {
                    "P2P_RELAY:"
                }

                0 -> {
                    "P2P_LOCAL:"
                }

                // 当linkType为-1时，例如预览的时候，SDK返回了播放号码，但是服务器没有透传下来LInkType
                // 就会出现这种情况，此时，默认设置为中转流
                -1 -> {
                    "P2P_RELAY:"
                }

                else -> {
                    "P2P_NULL:"
                }
            }
        } else {
            // getCurStreamMode is queried again here rather than reusing the first result.
            playLinkType = if (playManager.getCurStreamMode() == 3) {
                "MTS_QUIC:"
            } else {
                "MTS:"
            }
        }
        // 返回设置好的值
        return playLinkType
    }

    override fun getCurStreamMode(): Int {
        return playManager.getCurrentEncryptMode()
    }


    override fun getStreamHandle(playPort: LongArray): Long {
        return playManager.getStreamHandle(playPort)
    }
}
