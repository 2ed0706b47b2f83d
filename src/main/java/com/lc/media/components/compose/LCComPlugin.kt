/*
 * Plays recorded video from several kinds of source on top of BasePlayPlugin: cloud records,
 * device records by file or by time, network or IP device records, and open-platform record
 * sources. Each play call first stores the source, and the setter pushes its window config. It
 * then waits for a valid surface, stops any stream that is playing, arms a load timeout on the
 * ComPlayListener, checks the required fields and hands them to LCComPresenter. The observer
 * registered in init handles presenter callbacks: it measures load time, stops recording, copies
 * speed changes back into the sources and drains queued cross-file seeks. Resume, seek and
 * continue restart from the stored source when nothing is playing, so a play call must have stored
 * a source first.
 */
package com.lc.media.components.compose

import android.content.Context
import android.text.TextUtils
import android.view.Surface
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.cloud.LCCloudSource
import com.lc.media.components.compose.data.CorssData
import com.lc.media.components.compose.listener.ComPlayListener
import com.lc.media.components.compose.observer.LCComObserver
import com.lc.media.components.compose.presenter.LCComPresenter
import com.lc.media.components.compose.source.LCOpenCloudSource
import com.lc.media.components.compose.source.LCOpenDevFileSource
import com.lc.media.components.compose.source.LCOpenDevTimeSource
import com.lc.media.components.compose.source.LCOpenRecordSource
import com.lc.media.components.dev.source.BaseDevSource
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCIPDevSource
import com.lc.media.components.dev.source.LCNetDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import com.lc.media.components.source.RecordRemoteSource
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.ex.getCloudExtraInfo
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_Login

/**
 * The presenter does the stream work; this class picks the presenter call from the stored source's
 * runtime type, and most actions are gated on the playState string ("PLAYING", "PAUSE",
 * "LOADING").
 */
class LCComPlugin constructor(context: Context) : BasePlayPlugin<LCComObserver, ComPlayListener,LCComPresenter>(context),ILCComPlugin{
    companion object{
        private val COM_PLUGIN_TAG = "LCComPlugin---------"
        /**
         * Milliseconds (35 s) passed to onPlayLoading; when it elapses, the callback marks the
         * pull result as timeout, stops play and reports failure to the listener.
         */
        private val PLAY_TIMEOUT = 35000L
    }
    /**
     * Holds the start timestamp until onPlaySuccess overwrites it with the elapsed time, e.g.
     * start 1000, success 3500 gives 2500 ms, which getDebugInfo then logs.
     */
    private var startPlayTime: Long = 0L
    /**
     * Source used by playCloudRecordStream and playDeviceRecordStream; a later call with a null
     * argument replays this stored value.
     */
    var playSource: RecordRemoteSource? = null
        set(value) {
            // The setter stores first and then applies windowConfig only when both the source and
            // its windowConfig are non-null, so assigning null leaves the window config as it was.
            field = value
            value?.windowConfig?.apply { setWindowConfig(this) }
        }
    /**
     * Source for playOpenRecordStream; continuePlay, seekAsync and resumeAsync fall back to it
     * only when playSource is neither a cloud nor a device source.
     */
    var openRecordSource: LCOpenRecordSource? = null
        set(value) {
            field = value
            value?.windowConfig?.apply { setWindowConfig(this) }
        }
    /**
     * True while a cross-file seek is in flight; later corssSeek calls are then queued instead of
     * started. onSeekSuccess and playDeviceRecordStream reset it.
     */
    private var isStartCorss = false
    // cross-file seeks requested while one is still running; the last one is replayed on seek success
    private val corssDatas: ArrayList<CorssData>  by lazy { ArrayList<CorssData>() }
    init {
        // Replaces the base observer so that presenter callbacks also update this plugin's
        // sources, timing and cross-file seek queue.
        internalObserver = object:LCComObserver(){
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                (playSource as? LCCloudSource)?.handle=0
                (playSource as? LCCloudSource)?.port=0
                // Before this, a cloud source's handle and port are zeroed, so a replay through
                // playCloudRecordStream takes the record-path branch instead of reusing the stream
                // handle.
                playSource?.apply {
                    presenter.setRenderPrivateData(this.isSupportBoundingBox)
                }
                // Converts the start timestamp into the load duration; it must run before
                // getDebugInfo, which reads the result.
                startPlayTime = (System.currentTimeMillis() - startPlayTime)
                LCLogger.d(LCComPlugin::class.java.simpleName,"onPlaySuccess:${getDebugInfo()}")
            }
            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Writes the new speed back into both sources so that a restart from the stored
                // source keeps the current speed.
                playSource?.speed = nSpeed
                openRecordSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                // Recording is stopped before the error handling, so a failed stream does not
                // leave a recording open.
                presenter.stopRecord()
                presenter.errorPlay()
            }

            override fun onPlayStop(winId: Int) {
                super.onPlayStop(winId)
                presenter.stopRecord()
            }

            override fun onComPlayFinished(winId: Int) {
                super.onComPlayFinished(winId)
                presenter.stopRecord()
                // When the combined playback finishes, recording is stopped first and then play is
                // stopped.
                presenter.stopPlay(true, false)
            }

            override fun onSeekSuccess(winId: Int) {
                super.onSeekSuccess(winId)
                // Cancels the seek timeout armed in corssSeek through coressSeekTime; without it
                // the timeout would still stop play after a successful seek.
                playListener?.cancelSeekTime()
                LCLogger.d(COM_PLUGIN_TAG,"onSeekSuccess------"+corssDatas.size)
                isStartCorss = false
                // Only the last queued seek is replayed and earlier ones are dropped: three
                // requests queued during one seek lead to one new seek to the third. isStartCorss
                // is cleared first so the replay starts at once rather than being queued again.
                corssDatas.takeIf { !it.isNullOrEmpty() }?.apply {
                    corssSeek(preCorssSeek = {  }, startTime = this.last().startTime, endTime = this.last().endTime,forcePreCorssSeek = false)
                    corssDatas.clear()
                }
            }
        }
        // Registering here makes the overrides above run for every play started through this
        // plugin.
        addObserver(internalObserver!!)
    }
    override fun createPresenter(): LCComPresenter {
        return LCComPresenter()
    }
    override fun createPlayListener(): ComPlayListener {
        return object :  ComPlayListener(handler){
            override fun getNETSDKError(): String {
                // Looks up the login error number for the source's did; gives "-1" when there is
                // no source or the did is null.
                return (playSource?.did?.run { LCSDK_Login.getInstance().getErrNo(this).toString() } ?: "-1")
            }
        }
    }
    override fun createGestureCallback(): LCGestureCallback {
        // Window id 0 is used when no play window is attached yet.
        return LCGestureCallback(playWindow?.winId?:0, presenter, playListener)
    }
    /**
     * Plays open-platform record sources; a null argument replays the stored openRecordSource.
     */
    override fun playOpenRecordStream(cloudSource: LCOpenRecordSource?) {
        // With no argument and no stored source, failure is reported and nothing starts.
        if(cloudSource == null && this.openRecordSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener?.onPlayFailure(100005,"source is valid")
            return
        }
        cloudSource?.apply { openRecordSource = this }
        isSurfaceValid {
            (this.takeIf { it.playState == "PLAYING" } ?: null)?.presenter?.stopPlay()
            // The timestamp is taken before the timeout is armed, so the measured load time covers
            // validation and the stream request.
            this.startPlayTime = System.currentTimeMillis()
            this.presenter.setSEnhanceMode(this.openRecordSource!!.noiseLevel)
            this.presenter.setEnableHWDecode(this.openRecordSource!!.isSupportHardDecoding)
            (this.playListener as ComPlayListener).onPlayLoading(PLAY_TIMEOUT){
                this@LCComPlugin.presenter.setResult(AnalysisData.PullStreamResult.timeout)
                this@LCComPlugin.presenter.stopPlay(false)
                this@LCComPlugin.playListener.onPlayFailure(100001,"timeout")
            }
            // Each branch validates its own fields through isParamValid before calling the
            // presenter; only the cloud variant also needs recordRegionId. Other source types
            // throw through showExcetion.
            when (this@LCComPlugin.openRecordSource) {
                is LCOpenCloudSource ->this@LCComPlugin.isParamValid({
                    ((this@LCComPlugin.openRecordSource as LCOpenCloudSource)?.run {
                        !TextUtils.isEmpty(this.did) && this.recordRegionId != null && !TextUtils.isEmpty(
                            this.playToken
                        )
                                && !TextUtils.isEmpty(this.accessToken) && this.psk != null
                    } ?: false)
                }){
                    this@LCComPlugin.presenter.playOpenCloudRecordStream(this@LCComPlugin.openRecordSource as LCOpenCloudSource)
                }
                is LCOpenDevFileSource ->this@LCComPlugin.isParamValid(paramCheck = {
                    (this@LCComPlugin.openRecordSource as LCOpenDevFileSource)?.run {
                        !TextUtils.isEmpty(this.did) && !TextUtils.isEmpty(this.playToken)
                                && !TextUtils.isEmpty(this.accessToken) && this.psk != null
                    } ?: false
                }){
                    this@LCComPlugin.presenter.playDevRecordStreamByFile(this@LCComPlugin.openRecordSource as LCOpenDevFileSource)
                }
                is LCOpenDevTimeSource ->this@LCComPlugin.isParamValid(paramCheck = {
                    ((this@LCComPlugin.openRecordSource as LCOpenDevTimeSource) ?.run {
                        !TextUtils.isEmpty(this.did) && !TextUtils.isEmpty(this.playToken)
                                && !TextUtils.isEmpty(this.accessToken) && this.psk != null
                    } ?: false)
                }){
                    this@LCComPlugin.presenter.playDevRecordStreamByTime(this@LCComPlugin.openRecordSource as LCOpenDevTimeSource)
                }
                else -> this@LCComPlugin.showExcetion { throw IllegalArgumentException("source is invalid") }
            }
        }
    }
    /**
     * Plays a cloud record; a null argument replays the stored playSource, which is then cast to
     * LCCloudSource.
     */
    override fun playCloudRecordStream(cloudSource: LCCloudSource?) {
        if(cloudSource == null && this.playSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener?.onPlayFailure(100005,"source is valid")
            return
        }
        cloudSource?.apply { playSource = this }
        isSurfaceValid {
            (this.takeIf { it.playState == "PLAYING" }?: null)?.presenter?.stopPlay()
            (this.playSource as LCCloudSource).apply {
                // did, region, recordPath and psk must be set; the non-null assertions further
                // down rely on this check.
                this@LCComPlugin.isParamValid({
                    !TextUtils.isEmpty(this.did) && this.region != null && this.recordPath != null && this.psk != null
                }) {
                    this@LCComPlugin.startPlayTime = System.currentTimeMillis()
                    this@LCComPlugin.presenter.setSEnhanceMode(this.noiseLevel)
                    this@LCComPlugin.presenter.setEnableHWDecode(this.isSupportHardDecoding)
                    // A non-zero handle means an existing stream handle is reused through
                    // playStreamByHandle instead of opening the record path; onPlaySuccess resets
                    // handle to 0 afterwards.
                    if (this.handle != 0L) {
                        (this@LCComPlugin.playListener as ComPlayListener).onPlayLoading(PLAY_TIMEOUT){
                            this@LCComPlugin.presenter.setResult(AnalysisData.PullStreamResult.timeout)
                            this@LCComPlugin.presenter.stopPlay(false)
                            this@LCComPlugin.playListener.onPlayFailure(100001,"timeout")
                        }
                        this@LCComPlugin.presenter.playStreamByHandle(
                            this.handle,this.port, this.did,this.cid,this.pid
                        )
                    }else{
                        (this@LCComPlugin.playListener as ComPlayListener).onPlayLoading(PLAY_TIMEOUT){
                            this@LCComPlugin.presenter.setResult(AnalysisData.PullStreamResult.timeout)
                            this@LCComPlugin.presenter.stopPlay(false)
                            this@LCComPlugin.playListener.onPlayFailure(100001,"timeout")
                        }
                        // Cloud-disk records go through playCloudDiskRecordStream, which also
                        // receives the source object, the bound device id and the source's
                        // encryptMode.
                        if (this.isCloudDiskRecord) {
                            this@LCComPlugin.presenter.playCloudDiskRecordStream(
                                this, this.pid, this.did,
                                this.bindDeviceInfo.bindDid,
                                this.cid,
                                this.recordId,
                                this.cloudRecordType,
                                this.region!!, this.recordPath!!,
                                this.hlsType,
                                this.offsetTime, this.encryptMode, this.timeout,
                                this.speed,
                                this.psk!!,
                                cloudExtraInfo = this.getCloudExtraInfo()
                            )
                        }
                        else {
                            // Plain cloud records pass 0 where the disk branch passes encryptMode,
                            // and add the frame rate, m3u paths and access fields taken from the
                            // source.
                            this@LCComPlugin.presenter.playCloudRecordStream(
                                this.pid, this.did,
                                this.cid,
                                this.recordId,
                                this.cloudRecordType,
                                this.region!!, this.recordPath!!,
                                this.hlsType,
                                this.offsetTime, 0, this.timeout,
                                this.speed,
                                this.psk!!,
                                this.playframeRate,
                                cloudExtraInfo = this.getCloudExtraInfo(),
                                m3uPath = this.m3uPath,
                                uid = this.uid,
                                ak = this.ak,
                                fileToken = this.fileToken,
                                expireTime = this.expireTime,
                                streamAddr = this.streamAddr,
                                m3uLocalPath = this.m3uLocalPath
                            )
                        }
                    }
                }
            }
        }
    }
    /**
     * Plays a device record; the presenter call and the required fields depend on the concrete
     * BaseDevSource type.
     */
    override fun playDeviceRecordStream(devSource: BaseDevSource?) {
        if(devSource == null && this.playSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener?.onPlayFailure(100005,"source is valid")
            return
        }
        devSource?.apply { playSource = this }
        // Queued cross-file seeks belong to the previous stream, so they are discarded before the
        // new one starts.
        isStartCorss = false
        corssDatas.clear()
        isSurfaceValid {
            (this.takeIf { it.playState == "PLAYING" }?: null)
                ?.presenter?.stopPlay()
            (this.playListener as ComPlayListener).onPlayLoading(PLAY_TIMEOUT){
                this@LCComPlugin.presenter.setResult(AnalysisData.PullStreamResult.timeout)
                this@LCComPlugin.presenter.stopPlay(false)
                this@LCComPlugin.playListener.onPlayFailure(100001,"timeout")
            }
            // Unlike the cloud path, the timeout is armed before validation, so a failed parameter
            // check still leaves it running.
            this.startPlayTime = System.currentTimeMillis()
            this.presenter.setSEnhanceMode(this.playSource!!.noiseLevel)
            this.presenter.setEnableHWDecode(this.playSource!!.isSupportHardDecoding)
            // Dispatches on the stored source type; any other type reports failure at once instead
            // of starting a stream.
            when (val devSource = this.playSource) {
                is LCFileDevSource -> this@LCComPlugin.isParamValid({
                    devSource.run {
                        fileName != null && authName != null && psk != null && authPassword != null && !TextUtils.isEmpty(did)
                    }
                }) {
                    // The first argument is 4 when isAnHeng is set, else the same value as the
                    // second. The psk is derived with LCSDKPlayHelper.getMd5Psk or
                    // MD5Helper.encryptPsk, chosen by an LCMediaConfig flag, and the result is
                    // asserted non-null.
                    this.presenter.playDevRecordStreamByFile(
                        if(devSource.isAnHeng) 4 else {
                            LCSDKPlayHelper.getEncryptMode(devSource.encryptMode)
                        },
                        LCSDKPlayHelper.getEncryptMode(devSource.encryptMode),
                         devSource.pid,devSource.did, devSource.cid,
                         devSource.bindDeviceInfo,
                         devSource.decodeDid,
                         devSource.fileName!!, devSource.authName!!,
                         devSource.authPassword!!,
                         (if(!LCMediaConfig.isEasy4ip()) (LCSDKPlayHelper.getMd5Psk(devSource.did, devSource.psk,devSource.encryptMode)) else (MD5Helper.encryptPsk(devSource.psk)))!!,
                         devSource.offsetTime,
                         devSource.isOpt,
                         devSource.isForceMts,
                         devSource.isTls,
                         devSource.isThrowP2pAuthErr,
                         devSource.speed,streamEntryAddr = devSource.streamEntryAddr,streamUrlV4 = devSource.streamUrlV4,salt=devSource.salt,
                        if(devSource.isQuic)"1" else "0"
                    )
                }
                is LCTimeDevSource -> this@LCComPlugin.isParamValid({
                    devSource.run {
                        !TextUtils.isEmpty(did) && streamType != null && authName != null && authPassword != null && psk != null
                    }
                }) {
                    // Time-based playback sends start and end times and the stream type ("0" when
                    // null), with the same mode and psk derivation as the file branch.
                    this.presenter.playDevRecordStreamByTime(
                        if(devSource.isAnHeng) 4 else {
                            LCSDKPlayHelper.getEncryptMode(devSource.encryptMode)
                        },
                        LCSDKPlayHelper.getEncryptMode(devSource.encryptMode),
                         devSource.pid,devSource.did, devSource.cid,
                         devSource.bindDeviceInfo,
                         devSource.decodeDid ,
                         devSource.streamType ?: "0",
                         devSource.authName!!,
                         devSource.authPassword!!,
                         devSource.startPlayTime, devSource.endPlayTime,
                         (if(!LCMediaConfig.isEasy4ip()) (LCSDKPlayHelper.getMd5Psk(devSource.did, devSource.psk,devSource.encryptMode)) else (MD5Helper.encryptPsk(devSource.psk)))!!,
                         devSource.isOpt,
                         devSource.isForceMts,
                         devSource.isTls,
                         devSource.isThrowP2pAuthErr,
                         devSource.speed,streamEntryAddr = devSource.streamEntryAddr,streamUrlV4 = devSource.streamUrlV4,salt=devSource.salt,if(devSource.isQuic)"1" else "0",fileType = devSource.fileType
                    )
                }
                is LCNetDevSource -> this@LCComPlugin.isParamValid({
                    devSource.run {
                        authPassword != null && authName != null && did != null
                    }
                }){
                    // Network device sources need only the did and credentials; the P2P key pair
                    // is passed as stored.
                    this.presenter.playDHDevRecordStream(devSource.did!!,
                        devSource.cid,
                        devSource.streamType,
                        devSource.startPlayTime,
                        devSource.endPlayTime,
                        devSource.authName!!,
                        devSource.authPassword!!,
                        devSource.devP2PAk,
                        devSource.devP2PSk
                    )
                }
                is LCIPDevSource -> this@LCComPlugin.isParamValid({
                    devSource.run {
                        authPassword != null && authName != null && did != null
                    }
                }){
                    // IP device sources connect with the local IP and ports, the stream choice and
                    // the time range held in the source.
                    this.presenter.playIPDevRecordStream(devSource.did!!,
                        devSource.cid,
                        devSource.isMainStream,
                        devSource.authName!!,
                        devSource.authPassword!!,
                        devSource.localIP,
                        devSource.localRtspPort,
                        devSource.localHttpPort,
                        devSource.isPrivate,
                        devSource.isTls,
                        devSource.startTime,
                        devSource.endTime,
                        devSource.messageTimeout
                    )
                }
                else -> this@LCComPlugin.playListener.onPlayFailure(100004,"timeout")
            }
        }
    }
    /**
     * Returns [ts handle, stream handle] only for a cloud source that is PLAYING with a window;
     * otherwise returns a zero-filled pair.
     */
    override fun getStreamHandle(): LongArray {
        return this.takeIf { playSource is LCCloudSource }?.takeIf { playState == "PLAYING" }
            ?.takeIf { playWindow != null }
            ?.run {
                // Private render data is switched off before the handle is read.
                this.presenter.setRenderPrivateData(false)
                // One-element out-array that the presenter may overwrite; its first element
                // becomes the first entry of the result.
                val getTsHanle = longArrayOf(1)
                val handle = this.presenter.getStreamHandle(getTsHanle)
                longArrayOf(getTsHanle[0],handle)
            } ?: LongArray(2)
    }
    /**
     * Reads 1.0 when there is no source or no window; otherwise reads the presenter's current
     * speed.
     */
    override var playSpeed: Float
        get() = this.takeIf { (this.playSource !=null || this.openRecordSource != null) && playWindow != null }?.run {
            this.presenter.getPlaySpeed()
        } ?: 1.0F
        set(cloudSpeed) {
            // The setter does nothing without a source and a window; else it stores the speed in
            // both sources for later restarts, then applies it.
            this.takeIf { (this.playSource !=null || this.openRecordSource != null) && playWindow != null }?.apply {
                this@LCComPlugin.playSource?.speed = cloudSpeed
                this@LCComPlugin.openRecordSource?.speed = cloudSpeed
                this.presenter.setPlaySpeed(cloudSpeed)
            }
        }
    /**
     * Playing or paused continues the stream; otherwise, unless loading, it restarts from the
     * stored source.
     */
    override fun continuePlay() {
        this.takeIf { playState == "PLAYING" || playState == "PAUSE" }?.run {
            this@LCComPlugin.presenter.continuePlayAsync()
        } ?: kotlin.run {
            if(playState != "LOADING"){
                // LCCloudSource is tested before BaseDevSource; openRecordSource is used only when
                // playSource matches neither.
                when(playSource){
                    is LCCloudSource ->{
                        playCloudRecordStream()
                    }
                    is BaseDevSource->{
                        playDeviceRecordStream()
                    }
                    else ->{
                        this.takeIf { openRecordSource != null }?.run{
                            playOpenRecordStream()
                        }
                    }
                }
            }

        }
    }
    /**
     * Seeks only when playing or paused with a window; otherwise playTime is ignored and playback
     * restarts from the stored source.
     */
    override fun seekAsync(playTime: Long) {
        this.takeIf { playState == "PLAYING" || playState == "PAUSE" }?.takeIf{ playWindow != null }?.run {
            this@LCComPlugin.presenter.seekAsync(playTime)
        } ?:kotlin.run {
            if(playState != "LOADING"){
                when(playSource){
                    is LCCloudSource ->{
                        playCloudRecordStream()
                    }
                    is BaseDevSource->{
                        playDeviceRecordStream()
                    }
                    else ->{
                        this.takeIf { openRecordSource != null }?.run{
                            playOpenRecordStream()
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns true only when the source is an LCTimeDevSource, presenter.getBoolConfig(0) is true
     * and playState is PLAYING or PAUSE; otherwise nothing runs and false is returned.
     */
    override fun corssSeek(preCorssSeek:()->Unit,startTime: Long, endTime: Long, forcePreCorssSeek: Boolean):Boolean {
        if(this.takeIf { playSource is LCTimeDevSource }?.takeIf { presenter.getBoolConfig(0) }?.takeIf { playState == "PLAYING" || playState == "PAUSE" }?.run {
                // preCorssSeek runs only when forced; the queue replay in onSeekSuccess passes an
                // empty lambda with forcing off.
                if(forcePreCorssSeek)preCorssSeek()
                // An end not after the start falls back to the source's end time, e.g. start 500
                // and end 400 uses the source endTime.
                val mEndTime = if(endTime > startTime) endTime else (this.playSource as LCTimeDevSource).endTime
                LCLogger.d(COM_PLUGIN_TAG,"corssSeek------startTime:"+startTime+" endTime:"+mEndTime+" isStartCorss:"+isStartCorss)
                // While a seek is running the request is only queued; onSeekSuccess replays the
                // last one.
                if(isStartCorss){
                    corssDatas.add(CorssData(startTime,mEndTime))
                }else{
                    isStartCorss = true
                    (playListener as ComPlayListener).coressSeekTime(10000L){
                        // Runs if the seek has not succeeded within 10000 ms: play stops and a
                        // timeout failure is reported.
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(100001,"timeout")
                    }
                    presenter.corssfileSeekPlay(startTime,mEndTime)
                }
                // The non-null result of run turns into the true return below.
                true
        }!=null)return true
        return false
    }

    /**
     * Thumbnail preview works only for cloud sources; for others this call does nothing.
     */
    override fun showThumbFrameBegin(view: Surface?, width: Int, height: Int, playRate: Int) {
        if(playSource is LCCloudSource)
            presenter.showThumbFrameBegin(view,width, height,playRate)
    }

    /**
     * Returns false for sources that are not cloud sources; otherwise returns the presenter's
     * result.
     */
    override fun showThumbFrameByTime(frameTime: Long):Boolean {
        if(playSource is LCCloudSource)
            return presenter.showThumbFrameByTime(frameTime)
        return false
    }

    /**
     * Ends the thumbnail preview, again only for cloud sources.
     */
    override fun showThumbFrameEnd() {
        if(playSource is LCCloudSource)
            presenter.showThumbFrameEnd()
    }

    /**
     * Pauses only a PLAYING stream with a window; unlike the other controls there is no restart
     * fallback.
     */
    override fun pauseAsync() {
        this.takeIf { playState == "PLAYING" }?.takeIf{ playWindow != null }?.run {
            this@LCComPlugin.presenter.pauseAsync()
        }
    }
    /**
     * A paused stream is resumed; if neither loading nor playing, playback restarts from the
     * stored source.
     */
    override fun resumeAsync() {
        this.takeIf { playState == "PAUSE" }?.takeIf{ playWindow != null }?.apply {
            presenter.resumeAsync()
        } ?: kotlin.run {
            if(!(playState== "LOADING" || playState== "PLAYING")){
                when(playSource){
                    is LCCloudSource ->{
                        playCloudRecordStream()
                    }
                    is BaseDevSource->{
                        playDeviceRecordStream()
                    }
                    else ->{
                        this.takeIf { openRecordSource != null }?.run{
                            playOpenRecordStream()
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds the log line printed by onPlaySuccess: decode mode, output path, link type, protocol,
     * encryption, record kind and load time.
     */
    private fun getDebugInfo(): String {
        val count =StringBuffer()
        playSource?.apply {
            if(this is LCCloudSource){
                count.append("IOT").append("${if(playSource!!.isSupportHardDecoding) "H-" else "S-"}").append("MTS:HTTPS:${"-ENCRYPT-play"}-${"cloudRecord"}")
                    .append("-耗时:$startPlayTime")
            }else if(this is BaseDevSource){
                // Only time and file device sources add text here; other device sources leave the
                // line empty.
                when (playSource) {
                    is LCTimeDevSource -> {
                        count.append("IOT").append("${if(playSource!!.isSupportHardDecoding) "H-" else "S-"}").append("${if(playSource!!.bindDeviceInfo.bindType == 1) "NVR出流-" else "子设备出流-" }").append(this@LCComPlugin.presenter.getPlayLinkType(playSource!!.did!!,playSource!!.pid))
                            .append("${if( (playSource as LCTimeDevSource).isOpt == 1) "HTTPS:" else "RTSP:" }").append("${if( (playSource as LCTimeDevSource).encryptMode == 0) "-NO-ENCRYPT-play" else "-ENCRYPT-play" }").append("-${"timeRecord"}")
                            .append("-耗时:$startPlayTime")
                    }
                    is LCFileDevSource -> {
                        count.append("IOT").append("${if(playSource!!.isSupportHardDecoding) "H-" else "S-"}").append("${if(playSource!!.bindDeviceInfo.bindType == 1) "NVR出流-" else "子设备出流-" }").append(this@LCComPlugin.presenter.getPlayLinkType(playSource!!.did!!,playSource!!.pid))
                            .append("${if( (playSource as LCFileDevSource).isOpt == 1) "HTTPS:" else "RTSP:" }").append("${if( (playSource as LCFileDevSource).encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play" }").append("-${"fileRecord"}")
                            .append("耗时:$startPlayTime")
                    }
                    else -> {

                    }
                }
            }
        }
        // An empty string is returned when no source is stored.
        return count.toString()
    }
}
