/*
 * Declares the presenter that starts recorded-video playback and then controls it. Sources can be
 * device recordings by file or by time, directly connected devices, cloud storage, or an existing
 * stream handle. Device recording playback has two overloads each: one takes a source object, the
 * other takes every field separately. The first long playCloudRecordStream form adds trailing
 * optional values that default to null. pauseAsync, resumeAsync, continuePlayAsync, seekAsync and
 * setPlaySpeed change playback, while getPlaySpeed and getCurStreamMode read its state.
 */
package com.lc.media.components.compose.presenter

import com.lc.media.components.base.IBasePresenter
import com.lc.media.components.base.data.LCBindDeviceInfo
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lorreno.lcsdk.Data.CloudExtraInfo

/**
 * @Description: Compose场景Presenter
 */
interface IComPresenter :IBasePresenter{
    /**
     *播放设备录像录像
     *@param encryptMode_1 设备加密模式，0-AES,1-GCM，未加密的时候无此字段
     * @param encryptMode_2 设备传输加密模式，0-AES-128,1-AES-256,2-ChaCha20
     * @param quic 1：不走quic协议 ，其他默认走quic协议
     * @param isThrowP2pAuthErr 当使用P2P连接时，鉴权错误是否抛出到上层处理
     * @param fileName 文件名
     * */
    fun playDevRecordStreamByFile(
        encryptMode_1:Int,
        encryptMode_2:Int,
        pid:String,
        did:String,
        cid:Int,
        bindDeviceInfo: LCBindDeviceInfo,
        decodeDid:String,
        fileName:String,
        userName:String,
        pwd:String,
        psk:String,
        offsetTime:Int,
        isOpt:Int,
        forceMts:Boolean,
        isTls:Boolean,
        isThrowP2pAuthErr:Boolean,
        speed:Float,
        streamEntryAddr:String?,
        streamUrlV4:String?,
        salt:String?,
        quic:String?)
    /**跨文件按时间段seek播放
     * */
    fun corssfileSeekPlay(startTime:Long,endTime:Long)

    /**
     * Source-object counterpart of the parameter-list overload above; Kotlin picks between them by
     * argument count and types.
     */
    fun playDevRecordStreamByFile(openRecordSource: LCOpenDevFileSource)

    /**
     * Same pairing for time-based device playback; the long overload below takes a stream type,
     * start and end times and a file type instead of a file name and an offset.
     */
    fun playDevRecordStreamByTime(openRecordSource: LCOpenDevTimeSource)

    /**设备录像按时间
     * @param encryptMode_1 设备加密模式，0-AES,1-GCM，未加密的时候无此字段,建议可不传
     * @param encryptMode_2 设备传输加密模式，0-AES-128,1-AES-256,2-ChaCha20,建议可不传
     * @param quic 1：不走quic协议 ，其他默认走quic协议
     */
    fun playDevRecordStreamByTime(encryptMode_1: Int,
                                  encryptMode_2: Int,
                                  pid:String,
                                  did:String,
                                  cid:Int,
                                  bindDeviceInfo: LCBindDeviceInfo,
                                  decodeDid:String,
                                  streamType: String,
                                  userName:String,
                                  pwd:String,
                                  startTime: Long,
                                  endTime: Long,
                                  psk:String,
                                  isOpt:Int,
                                  forceMts:Boolean,
                                  isTls:Boolean,
                                  isThrowP2pAuthErr:Boolean,
                                  speed:Float,
                                  streamEntryAddr:String?,
                                  streamUrlV4:String?,
                                  salt:String?,
                                  quic:String?,
                                  fileType:Int)

    /**直连设备录像回放
     * @param isTls 开启tls连接加密开关
     */
    fun playIPDevRecordStream(did: String,
                              cid: Int,
                              isMainStream:Boolean,
                              authName: String,
                              authPassword: String,
                              localIP: String,
                              localRtspPort: Int,
                              localHttpPort: Int,
                              isPrivate:Boolean,
                              isTls:Boolean,
                              startTime: Long, endTime: Long,messageTimeout:Int)
    /**
     * 设备录像回放
     */
    fun playDHDevRecordStream(did: String,
                              cid: Int,
                              streamType: String?,
                              startTime: Long, endTime: Long,userName: String,
                              pwd: String,
                              devP2PAk:String,
                              devP2PSk:String,
    )
    /**云存储按文件
     * */
    fun playCloudRecordStream(pid: String,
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
                              playframeRate:Int,
                              cloudExtraInfo: CloudExtraInfo,
                              m3uPath:String? = null,uid:String? = null,ak:String? = null,fileToken:String? = null,expireTime:String? = null,streamAddr:String? = null,m3uLocalPath:String? = null)
    /**云存储按文件
     * */
    fun playCloudRecordStream(pid: String,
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
                              playframeRate:Int,
                              cloudExtraInfo: CloudExtraInfo)
    /**云存储按文件回放
     * */
    fun playCloudDiskRecordStream(cloudSource: LCCloudSource,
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
                                  cloudExtraInfo: CloudExtraInfo)
    /**
     * Cloud playback from a single source object, unlike the playCloudRecordStream forms that take
     * each value separately.
     */
    fun playOpenCloudRecordStream(cloudSource: LCOpenCloudSource)
    /**通过句柄播放视频流
     * */
    fun playStreamByHandle(handle:Long,port:Long,did:String, cid:Int,pid:String)

    /**
     * Arrays are passed by reference, so the playPort LongArray can carry a value back to the
     * caller alongside the returned Long; playStreamByHandle above takes a handle and a port as
     * Long values.
     */
    fun getStreamHandle(playPort:LongArray):Long
    fun continuePlayAsync()
    /**
     * isRestartSpeed defaults to false, so setPlaySpeed(2f) equals setPlaySpeed(2f, false); an
     * overriding implementation keeps this default and may not declare its own.
     */
    fun setPlaySpeed(speed:Float,isRestartSpeed:Boolean=false)
    /**获取当前播放速度
     * */
    fun getPlaySpeed():Float

    /**0 没有播放器停止 1 正在播放 摄像头
     * */
    fun getCurStreamMode():Int
    /**
     * Like continuePlayAsync, resumeAsync and seekAsync, this returns nothing, so the call itself
     * gives no result for the pause.
     */
    fun pauseAsync()
    /**
     * Takes did before pid, the reverse of the pid, did order in the playback methods; both are
     * String, so a swapped call still compiles.
     */
    fun getPlayLinkType(did: String, pid: String): String
    fun getBoolConfig(configType: Int): Boolean

    /**
     * seek播放(录像回放时)
     * */
    fun seekAsync(playTime:Long)
    /**
     * Counterpart to pauseAsync; getCurStreamMode, documented as 0 for no player or stopped and 1
     * for playing, is the query this interface offers for the resulting state.
     */
    fun resumeAsync()
}
