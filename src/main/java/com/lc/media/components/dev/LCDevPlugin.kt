/*
 * Plays back recorded video from a device. It takes one of four source kinds (per-file,
 * time-range, network device or IP device) and, once the surface is ready, hands that source's
 * fields to the presenter. The class builds on the base play plugin and supplies its listener,
 * presenter and gesture callback. Its init block registers an internal observer that reacts to
 * play success, speed changes, failure, end of stream and seek completion. playSource holds the
 * current source and is reused whenever no new one is passed. Cross-file seeks on time-range
 * sources run one at a time: while one is pending, later requests are queued, and only the newest
 * is replayed after the seek succeeds.
 */
package com.lc.media.components.dev

import android.content.Context
import android.text.TextUtils
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.compose.data.CorssData
import com.lc.media.components.dev.listener.DevPlayListener
import com.lc.media.components.dev.observer.LCDevObserver
import com.lc.media.components.dev.presenter.LCDevPresenter
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_Login

/**
 * 设备录像播放插件
 * 负责设备录像的播放控制，包括按文件、按时间、大华设备及IP设备的录像播放
 */
class LCDevPlugin(context: Context) : BasePlayPlugin<LCDevObserver, DevPlayListener, LCDevPresenter>(context), ILCDevPlugin {

    companion object {
        /**
         * Log tag used by the cross-seek paths; other log calls here pass their own tags.
         */
        private const val LCDEV_TAG = "LCDevPlugin---------"

        // 播放超时时间
        private const val PLAY_TIMEOUT = 35 * 1000L
    }

    // 是否开始快速跳转
    private var isStartCorss:Boolean = false

    // 播放开始时间
    private var startPlayTime:Long = 0L

    // 保存录像快速跳转
    private val corssDatas:ArrayList<CorssData> by lazy { ArrayList() }

    /**
     * Current source, read by the playback starter when it gets a null argument, by the internal
     * observer, by the speed methods and by the debug text. Assigning a non-null source also
     * applies its windowConfig when it has one; assigning null only clears the field.
     */
    var playSource:BaseDevSource? = null
        set(value) {
            field = value
            if (value != null){
                // 更新窗口配置
                value.windowConfig?.let {
                    setWindowConfig(it)
                }
            }
        }

    /**
     * The NETSDK error text is the login SDK's error number for the current source's did, or "-1"
     * when there is no source or its did is null.
     */
    override fun createPlayListener(): DevPlayListener {
        return object : DevPlayListener(handler){
            override fun getNETSDKError(): String {
                return playSource?.did?.let { LCSDK_Login.getInstance().getErrNo(it).toString() } ?: "-1"
            }
        }
    }

    override fun createPresenter(): LCDevPresenter {
        return LCDevPresenter()
    }

    /**
     * Uses window id 0 when playWindow is still null at the time the callback is created.
     */
    override fun createGestureCallback(): LCGestureCallback {
        return LCGestureCallback(playWindow?.winId ?: 0, presenter,playListener)
    }

    /**
     * The internal observer is built here and registered with addObserver at the end of this
     * block, so its handlers see every callback that flows through the observer list.
     */
    init {
        // 初始化内部监听器
        internalObserver = object : LCDevObserver() {

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // 开始播放成功后，配置渲染特性
                playSource?.apply {
                    // Passes the source's isSupportBoundingBox flag to the renderer as
                    // private-data support.
                    presenter.setRenderPrivateData(isSupportBoundingBox)
                }

                // 计算起播耗时
                startPlayTime = System.currentTimeMillis() - startPlayTime
                LCLogger.d("LCDevPlugin","onPlaySuccess:${getDebugInfo()}")
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Keeps the source's speed in step with the player, because the file and
                // time-range starts pass playSource.speed along, so a restart resumes at the last
                // reported speed.
                playSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, errorCode: Int, errorInfo: String?) {
                super.onPlayFailure(winId, errorCode, errorInfo)
                // Recording is stopped before the presenter is marked as errored, so a failed
                // stream does not leave a recording running.
                presenter.stopRecord()
                presenter.errorPlay()
            }

            override fun onDevPlayFinished(winId: Int) {
                super.onDevPlayFinished(winId)
                // 播放完成后停止录制
                presenter.stopRecord()
                // The stream ended normally: the last frame stays, without a stop callback (as in
                // the cloud and compose plugins).
                presenter.stopPlay(true, false)
            }

            override fun onSeekSuccess(winId: Int) {
                super.onSeekSuccess(winId)
                LCLogger.d(LCDEV_TAG,"onSeekSuccess------${corssDatas.size}")
                playListener.cancelSeekTime() // 取消超时检测

                // 重置快速跳转标志并执行跳转
                isStartCorss = false
                // Only the newest queued range is replayed and older ones are dropped. For
                // example, with queued A, B, C, only C is sought and then the list is emptied.
                // isStartCorss is reset just above, so this corssSeek starts a fresh seek with its
                // own timeout instead of being queued again. The list is cleared even if corssSeek
                // returns false.
                corssDatas.takeIf { it.isNotEmpty() }?.let {
                    corssSeek(it.last().startTime,it.last().endTime)
                    it.clear()
                }
            }
        }
        addObserver(internalObserver!!)
    }

    /**
     * 播放设备录像流
     * @param devSource 设备数据源。为空时使用当前的playSource
     */
    override fun playDeviceRecordStream(devSource: BaseDevSource?) {
        // Reports code 100005 when neither an argument nor a stored source exists, and starts
        // nothing.
        if (devSource == null && playSource == null){
            showExcetion { throw NullPointerException("no playSource") }
            playListener.onPlayFailure(100005,"source is valid")
            return
        }

        // A non-null argument replaces the stored source through its setter, which also applies
        // the new window configuration.
        devSource?.let {
            playSource = it
        }

        // 确保初始状态正确
        isStartCorss = false
        // Clears any pending cross-seek state, so ranges queued during the previous stream are not
        // replayed into the new one.
        corssDatas.clear()

        // Everything below runs inside the isSurfaceValid callback and reads playSource at that
        // moment, not at call time.
        isSurfaceValid { // Surface可用后开始播放
            // A stream that is already playing is stopped before the new one starts.
            if (getPlayState() == "PLAYING") {
                presenter.stopPlay()
            }

            // 设置加载超时
            (playListener as DevPlayListener).onPlayLoading(PLAY_TIMEOUT) {
                // Timeout path: records a timeout pull result, stops the play and reports code
                // 100001 after PLAY_TIMEOUT (35 s).
                presenter.setResult(AnalysisData.PullStreamResult.timeout)
                presenter.stopPlay(false)
                playListener.onPlayFailure(100001,"timeout")
            }
            // Start timestamp; onPlaySuccess turns it into the startup duration.
            startPlayTime = System.currentTimeMillis()

            // Noise level and hardware decoding are applied for every source type before the type
            // dispatch below.
            presenter.setSEnhanceMode(playSource!!.noiseLevel)
            presenter.setEnableHWDecode(playSource!!.isSupportHardDecoding)
            // Dispatches on the concrete source type. Any type not listed reports code 100004.
            when (playSource) {
                is LCFileDevSource -> { // 文件播放
                    // The first lambda lists the fields a file start needs: fileName, authName,
                    // psk, authPassword and a non-empty did. The second lambda relies on those
                    // fields through its !! casts.
                    isParamValid( { // 参数验证
                        playSource != null && (playSource as LCFileDevSource).let {
                            it.fileName != null && it.authName != null && it.psk != null &&
                                    it.authPassword != null && !TextUtils.isEmpty(it.did)
                        }
                    }, {
                        // 根据不同平台获取密码
                        val token = if (!LCMediaConfig.isEasy4ip() ) {
                            // The token depends on the platform. Outside Easy4ip it is derived
                            // from did, psk and encryptMode through the play helper. On Easy4ip it
                            // is MD5Helper's encryption of psk alone. token!! requires a non-null
                            // result.
                            LCSDKPlayHelper.getMd5Psk(
                                (playSource as LCFileDevSource).did,
                                (playSource as LCFileDevSource).psk,
                                (playSource as LCFileDevSource).encryptMode
                            )
                        } else {
                            MD5Helper.encryptPsk((playSource as LCFileDevSource).psk)
                        }
                        // The mapped encryptMode fills both mode slots, except that isAnHeng puts
                        // 4 in the first one. getDebugInfo reports "AH-" when the presenter's
                        // current stream mode is 4.
                        val encryptMode = LCSDKPlayHelper.getEncryptMode((playSource as LCFileDevSource).encryptMode)
                        LCLogger.e("306846","按文件播放录像 quic = ${(playSource as LCFileDevSource).isQuic}")
                        // isQuic is passed as the string "1" or "0"; offsetTime sets where
                        // playback starts within the file.
                        presenter.playDevRecordStreamByFile(
                            playSource as LCFileDevSource,
                            if ((playSource as LCFileDevSource).isAnHeng) 4 else encryptMode,
                            encryptMode,
                            (playSource as LCFileDevSource).pid,
                            (playSource as LCFileDevSource).did,
                            (playSource as LCFileDevSource).cid,
                            (playSource as LCFileDevSource).bindDeviceInfo,
                            (playSource as LCFileDevSource).decodeDid,
                            (playSource as LCFileDevSource).fileName!!,
                            (playSource as LCFileDevSource).authName!!,
                            (playSource as LCFileDevSource).authPassword!!,
                            token!!,
                            (playSource as LCFileDevSource).offsetTime,
                            (playSource as LCFileDevSource).isOpt,
                            (playSource as LCFileDevSource).isForceMts,
                            (playSource as LCFileDevSource).isTls,
                            (playSource as LCFileDevSource).isThrowP2pAuthErr,
                            (playSource as LCFileDevSource).speed,
                            (playSource as LCFileDevSource).streamEntryAddr,
                            (playSource as LCFileDevSource).streamUrlV4,
                            (playSource as LCFileDevSource).salt,
                            if ((playSource as LCFileDevSource).isQuic) "1" else "0"
                        )
                    })
                }

                is LCTimeDevSource -> { // 时间段播放
                    // A time-range start needs a non-empty did and non-null streamType, authName,
                    // authPassword and psk. Unlike the file branch, it needs no fileName.
                    isParamValid ({ // 参数验证
                        playSource != null && (playSource as LCTimeDevSource).let {
                            !TextUtils.isEmpty(it.did) && it.streamType != null &&
                                    it.authName != null && it.authPassword != null && it.psk != null
                        }
                    }, {
                        // Same platform-dependent token derivation as the file branch.
                        val token = if (!LCMediaConfig.isEasy4ip() ) {
                            LCSDKPlayHelper.getMd5Psk(
                                (playSource as LCTimeDevSource).did,
                                (playSource as LCTimeDevSource).psk,
                                (playSource as LCTimeDevSource).encryptMode
                            )
                        } else {
                            MD5Helper.encryptPsk((playSource as LCTimeDevSource).psk)
                        }

                        val encryptMode = LCSDKPlayHelper.getEncryptMode((playSource as LCTimeDevSource).encryptMode)
                        LCLogger.e("306846","按时间播放录像 quic = ${(playSource as LCTimeDevSource).isQuic}")
                        // Plays the source's startPlayTime to endPlayTime window and passes
                        // fileType as the last argument; everything else mirrors the file start.
                        presenter.playDevRecordStreamByTime(
                            (playSource as LCTimeDevSource),
                            if ((playSource as LCTimeDevSource).isAnHeng) 4 else encryptMode,
                            encryptMode,
                            (playSource as LCTimeDevSource).pid,
                            (playSource as LCTimeDevSource).did,
                            (playSource as LCTimeDevSource).cid,
                            (playSource as LCTimeDevSource).bindDeviceInfo,
                            (playSource as LCTimeDevSource).decodeDid,
                            (playSource as LCTimeDevSource).streamType ?: "0",
                            (playSource as LCTimeDevSource).authName!!,
                            (playSource as LCTimeDevSource).authPassword!!,
                            (playSource as LCTimeDevSource).startPlayTime,
                            (playSource as LCTimeDevSource).endPlayTime,
                            token!!,
                            (playSource as LCTimeDevSource).isOpt,
                            (playSource as LCTimeDevSource).isForceMts,
                            (playSource as LCTimeDevSource).isTls,
                            (playSource as LCTimeDevSource).isThrowP2pAuthErr,
                            (playSource as LCTimeDevSource).speed,
                            (playSource as LCTimeDevSource).streamEntryAddr,
                            (playSource as LCTimeDevSource).streamUrlV4,
                            (playSource as LCTimeDevSource).salt,
                            if ((playSource as LCTimeDevSource).isQuic) "1" else "0",
                            (playSource as LCTimeDevSource).fileType
                        )
                    })

                }

                is LCNetDevSource -> { // 大华播放
                    // A network-device start needs only authPassword, authName and did. It builds
                    // no token, passes no speed and sends the device's P2P key pair instead.
                    isParamValid({
                        playSource != null && (playSource as LCNetDevSource).let {
                            it.authPassword != null && it.authName != null && it.did != null
                        }
                    }, {
                        presenter.playDHDevRecordStream(
                            (playSource as LCNetDevSource).did!!,
                            (playSource as LCNetDevSource).cid,
                            (playSource as LCNetDevSource).streamType,
                            (playSource as LCNetDevSource).startPlayTime,
                            (playSource as LCNetDevSource).endPlayTime,
                            (playSource as LCNetDevSource).authName!!,
                            (playSource as LCNetDevSource).authPassword!!,
                            (playSource as LCNetDevSource).devP2PAk,
                            (playSource as LCNetDevSource).devP2PSk
                        )

                    })
                }

                is LCIPDevSource -> { // IP设备播放
                    // An IP-device start needs the same three fields. It connects through the
                    // local IP and its RTSP and HTTP ports, using messageTimeout for the exchange.
                    isParamValid({
                        playSource != null && (playSource as LCIPDevSource).let {
                            it.authPassword != null && it.authName != null && it.did != null
                        }
                    }, {
                        presenter.playIPDevRecordStream(
                            (playSource as LCIPDevSource).did!!,
                            (playSource as LCIPDevSource).cid,
                            (playSource as LCIPDevSource).isMainStream,
                            (playSource as LCIPDevSource).authName!!,
                            (playSource as LCIPDevSource).authPassword!!,
                            (playSource as LCIPDevSource).localIP,
                            (playSource as LCIPDevSource).localRtspPort,
                            (playSource as LCIPDevSource).localHttpPort,
                            (playSource as LCIPDevSource).isPrivate,
                            (playSource as LCIPDevSource).isTls,
                            (playSource as LCIPDevSource).startTime,
                            (playSource as LCIPDevSource).endTime,
                            (playSource as LCIPDevSource).messageTimeout
                        )
                    })
                }
                else -> {
                    // Reached for any source type other than the four handled above.
                    playListener.onPlayFailure(100004,"timeout")
                }
            }
        }

    }

    /**
     * 设置播放速度
     * @param devSpeed 播放速度
     */
    override fun setPlaySpeed(devSpeed: Float) {
       // The speed is stored and applied only when both a source and a play window exist;
       // otherwise the call is silently ignored.
       playSource?.let { _ ->
           playWindow?.let {
               playSource?.speed = devSpeed
               presenter.setPlaySpeed(devSpeed)
           }
       }
    }

    /**
     * 获取播放速度
     * @return 播放速度
     */
    override fun getPlaySpeed():Float{
        // Reads the speed from the presenter only when both a source and a window exist; otherwise
        // it returns 1.0.
        playSource?.let { _ ->
            playWindow?.let {
                return presenter.getPlaySpeed()
            }
        }
        return 1.0f
    }

    /**
     * 异步设置播放位置
     * @param playTime 播放时间点
     */
    override fun seekAsync(playTime:Long){
        ((getPlayState() == "PLAYING" || getPlayState() == "PAUSE") && playWindow != null).let {
            // Seeking is allowed only in PLAYING or PAUSE with a window present.
            if (it){
                presenter.seekAsync(playTime)
            }else{
                showExcetion { throw RuntimeException("current not playing") }
            }
        }
    }

    /**
     * 跨文件Seek播放（用于时间段录像跳转）
     * @param startTime 开始时间戳
     * @param inEndTime 结束时间戳
     */
    override fun corssSeek(startTime: Long, inEndTime: Long):Boolean {
        // A cross-file seek is supported only for a time-range source whose presenter returns true
        // from getBoolConfig(0).
        val isSupper = playSource is LCTimeDevSource && playSource?.let { presenter.getBoolConfig(0) } == true
        if (isSupper &&
            (getPlayState() == "PLAYING" || getPlayState() == "PAUSE")
        ) {
            var endTime = inEndTime
            // An end at or before the start falls back to the source's endTime. For example, start
            // 5000 and end 5000 use playSource.endTime.
            if (endTime<= startTime){
                endTime = playSource!!.endTime
            }
            LCLogger.d(LCDEV_TAG, "corssSeek------startTime:$startTime endTime:$endTime isStartCorss:$isStartCorss")
            // While a seek is pending, the range is queued and true is returned without seeking;
            // onSeekSuccess replays the newest queued range.
            if (isStartCorss) {
                corssDatas.add(CorssData(startTime, endTime))
                return isSupper
            } else {
                // The first request sets the pending flag and arms a 10 s guard that stops the
                // play and reports 100001 if no seek success arrives.
                isStartCorss = true
                (playListener as DevPlayListener).coressSeekTime(10000L){
                    presenter.stopPlay(false)
                    playListener.onPlayFailure(100001,"timeout")
                }
                presenter.corssfileSeekPlay(startTime,endTime)
            }
            return isSupper
        }
        // Returned when the seek is unsupported or the state is neither playing nor paused;
        // nothing is queued.
        return false
    }

    /**
     * 异步暂停播放
     */
    override fun pauseAsync() {
        ((getPlayState() == "PLAYING") && playWindow != null).let {
            // Pausing is allowed only from PLAYING with a window present.
            if (it){
                presenter.pauseAsync()
            }else{
                showExcetion { throw RuntimeException("current not playing") }
            }
        }
    }

    /**
     * 异步恢复播放
     */
    override fun resumeAsync() {
        ((getPlayState() == "PAUSE") && playWindow != null).let {
            // Resumes only from PAUSE with a window present. In PAUSE without a window, control
            // falls to the restart path below.
            if (it){
                presenter.resumeAsync()
            }else{
                // Any state other than PLAYING or LOADING restarts playback from the stored
                // source, so a stopped or failed player is restarted by resume.
                if (getPlayState() != "PLAYING" && getPlayState() != "LOADING") {
                    playDeviceRecordStream()
                }
            }
        }
    }

    /**
     * 继续播放
     * 当前不在播放或暂停且不在加载中时，重新开始播放
     */
    override fun continuePlay(){
        (getPlayState() == "PLAYING" || getPlayState() == "PAUSE").let {
            // Unlike resume, this path does not check for a window; both PLAYING and PAUSE go to
            // continuePlayAsync.
            if (it){
                presenter.continuePlayAsync()
            }else{
                // Restarts from the stored source unless a load is already in progress.
                if (getPlayState() != "LOADING") {
                    playDeviceRecordStream()
                }
            }
        }
    }

    /**
     * 获取调试信息
     * @return 包含播放状态和配置信息的字符串
     */
    private fun getDebugInfo(): String {
        // Builds a text only for time-range and file sources; other source types get an empty
        // string. did!! requires the source to have a did. isOpt equal to 1 reads as HTTPS and any
        // non-zero encryptMode as encrypted, giving for example "IOTH-No-AH-<link
        // type>RTSP:ENCRYPT-play-timeRecord" followed by the startup-time label and 2500.
        val debugInfo = StringBuffer()
        if (
            playSource is LCTimeDevSource
        ){
            debugInfo.append("IOT")
                .append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                .append(if (presenter.getCurStreamMode() == 4) "AH-" else "No-AH-")
                .append(presenter.getPlayLinkType(playSource!!.did!!,playSource!!.pid))
                .append(if ((playSource as LCTimeDevSource).isOpt == 1) "HTTPS:" else "RTSP:")
                .append(if ((playSource as LCTimeDevSource).encryptMode != 0) "ENCRYPT-play" else "NO-ENCRYPT-play")
                .append("-timeRecord")
                .append("耗时:"+startPlayTime)
        }else if (playSource is LCFileDevSource){
            debugInfo.append("IOT")
                .append(if (playSource!!.isSupportHardDecoding) "H-" else "S-")
                .append(if (presenter.getCurStreamMode() == 4) "AH-" else "No-AH-")
                .append(presenter.getPlayLinkType(playSource!!.did!!,playSource!!.pid))
                .append(if ((playSource as LCFileDevSource).isOpt == 1 ) "HTTPS:" else "RTSP:")
                .append(if ((playSource as LCFileDevSource).encryptMode != 0) "ENCRYPT-play" else "NO-ENCRYPT-play")
                .append("-fileRecord")
                .append("耗时:"+startPlayTime)
        }
        // When called from onPlaySuccess, the startup-time value is the elapsed duration, not a
        // timestamp.
        return debugInfo.toString()
    }
}
