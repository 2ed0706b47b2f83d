/*
 * Declares the playback operations for cloud recordings: starting a stream from record parameters,
 * from a cloud-disk source or from an existing stream handle, then controlling it with pause,
 * resume, seek and speed, and querying link type, stream mode and stream handle. The second
 * playCloudRecordStream overload adds optional gateway fields that default to null, so callers may
 * omit them.
 */
package com.lc.media.components.cloud.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.cloud.LCCloudSource
import com.lorreno.lcsdk.Data.CloudExtraInfo

interface ICloudPresenter : IBasePresenter {
    fun playStreamByHandle(
        handle: Long,
        port: Long,
        did: String,
        cid: Int,
        pid: String
    )


    //启动视频
    fun playCloudRecordStream(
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
    )


    /**
     * In LCCloudPresenter these extra fields select the gateway stream only when streamAddr, ak,
     * fileToken and uid are all non-empty.
     */
    fun playCloudRecordStream(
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
        m3uPath: String? = null,
        uid: String? = null,
        ak: String? = null,
        fileToken: String? = null,
        expireTime: String? = null,
        streamAddr: String? = null,
        m3uLocalPath: String? = null
    )

    fun playCloudDiskRecordStream(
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
    )

    fun pauseAsync()

    fun resumeAsync()

    /**
     * isRestartSpeed lets a caller reapply a speed equal to the current one; by default it is
     * false.
     */
    fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean = false)

    fun getPlaySpeed(): Float

    fun seekAsync(playTime: Long)

    fun getPlayLinkType(did: String, pid: String): String

    fun getCurStreamMode(): Int

    fun getStreamHandle(playPort: LongArray): Long
}
