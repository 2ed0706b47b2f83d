/*
 * Runs live (real-time) preview for one play window. A source is set through prepareLiveSource or
 * passed to playDeviceRTStream, and its runtime type picks which presenter call starts the stream.
 * An internal observer, registered at construction, clears one-shot stream-handle fields and
 * toggles render private data on each outcome. On success it also turns startPlayTime from a start
 * stamp into elapsed milliseconds for a debug log line. playDeviceRTStream arms a 35-second
 * loading timeout before starting. continuePlay either resumes a playing stream or restarts one
 * unless loading is already under way.
 */
package com.lc.media.components.live

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.live.listener.LivePlayListener
import com.lc.media.components.live.observer.LCLiveObserver
import com.lc.media.components.live.presenter.LCLivePresenter
import com.lc.media.components.live.source.LCDHLiveSource
import com.lc.media.components.live.source.LCIPLiveSource
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCOpenLiveSource
import com.lc.media.components.live.source.LCRealSource
import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.ui.live.LCLiveGestureCallback
import com.lc.media.components.utils.LCMediaConfig
import com.lc.media.components.utils.LCMediaLog
import com.lc.media.components.utils.MD5Helper
import com.lc.media.components.utils.help.LCSDKPlayHelper
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.AnalysisData
import com.lorreno.lcsdk.LCSDK_Login
import com.lorreno.lcsdk.utils.Utils

open class LCLivePlugin(context: Context) : BasePlayPlugin<LCLiveObserver, LivePlayListener, LCLivePresenter>(context),
    ILCLivePlugin {

    companion object {
        private const val TAG = "LCLivePlugin"
        /**
         * 35 * 1000L = 35000 ms, handed to onPlayLoading. If that time passes, the timeout
         * callback stops play and reports failure code 100001.
         */
        private const val PLAY_TIMEOUT = 35 * 1000L
    }

    /**
     * The setter stores the value even when it is null. A non-null source pushes its window
     * config, when it has one, into the plugin.
     */
    var playSource: LCRealSource? = null
        set(value) {
            field = value
            // Assigning null clears the source but keeps whatever window config was applied
            // before.
            value ?: return
            value.getWindowConfig()?.let { setWindowConfig(it) }
        }

    /**
     * playDeviceRTStream sets this to a wall-clock start in milliseconds, and onPlaySuccess
     * overwrites it with the elapsed time. For example, a start of 1000 and a success at 3500
     * leave 2500, which getDebugInfo prints.
     */
    private var startPlayTime: Long = 0

    init {
        // The observer must be assigned before addObserver below, which dereferences it with !!.
        internalObserver = object : LCLiveObserver() {
            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)

                // After stopping any recording and marking the error, a live source's
                // streamHandler and playport are zeroed. The next playDeviceRTStream then opens a
                // fresh stream instead of reusing the handle.
                presenter.stopRecord()
                presenter.errorPlay()
                (playSource as? LCLiveSource)?.apply {
                    streamHandler = 0
                    playport = 0
                }
            }

            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)

                (playSource as? LCLiveSource)?.apply {
                    // The handle is also cleared after success, so a stored handle feeds at most
                    // one playStreamByHandle call.
                    streamHandler = 0
                    playport = 0
                    // Private render data such as bounding boxes is enabled only when the source
                    // supports it.
                    presenter.setRenderPrivateData(isSupportBoundingBox)
                }

                (playSource as? LCOpenLiveSource)?.apply {
                    // Open sources drive the same switch from targetDetectFrame.
                    presenter.setRenderPrivateData(targetDetectFrame)
                }
                startPlayTime = System.currentTimeMillis() - startPlayTime
                LCLogger.d(TAG, "onPlaySuccess:${getDebugInfo()}")

            }
        }
        addObserver(internalObserver!!)
    }

    override fun createPlayListener() = object : LivePlayListener(handler) {
        override fun getNETSDKError(): String {
            // Reports the login error number for the current source's did, or "-1" when there is
            // no source or no did.
            return playSource?.getDid()?.let { did -> LCSDK_Login.getInstance().getErrNo(did).toString() } ?: "-1"
        }
    }

    override fun createPresenter(): LCLivePresenter {
        return LCLivePresenter()
    }

    override fun createGestureCallback(): LCLiveGestureCallback {
        // The window id is read once at creation and falls back to 0 when no window is attached.
        return LCLiveGestureCallback(playWindow?.winId ?: 0, presenter, playListener)
    }

    /**
     * Stores the source, which applies its window config, and reports prepared without starting
     * playback.
     */
    override fun prepareLiveSource(realSource: LCRealSource) {
            this.playSource = realSource
            playListener.onPrepareSuccess()

    }

    override fun setRenderPrivateData(bEnable: Boolean) {
        presenter.setRenderPrivateData(bEnable)
    }

    /**
     * A null argument reuses the stored source. When both are null, showExcetion runs, failure
     * 100005 is reported and nothing else happens.
     */
    override fun playDeviceRTStream(realSource: LCRealSource?) {
        if (realSource == null && playSource == null) {
            showExcetion {
                throw NullPointerException("no playSource")
            }
            playListener.onPlayFailure(100005, "source is valid")
            return
        }

        // The stored source is replaced only when an argument is given.
        realSource?.let { this.playSource = it }

        isSurfaceValid {
            // A stream already playing is stopped before a new one starts on the same window.
            if (playState == "PLAYING") {
                presenter.stopPlay()
            }

            (playListener as LivePlayListener).onPlayLoading(PLAY_TIMEOUT) {
                presenter.setResult(AnalysisData.PullStreamResult.timeout)
                presenter.stopPlay(false)
                playListener.onPlayFailure(100001, "timeout")
            }

            startPlayTime = System.currentTimeMillis()
            presenter.setSEnhanceMode(playSource!!.getNoiseLevel())
            presenter.setEnableHWDecode(playSource!!.isSupportHardDecoding)

            // Matching on a local copy lets smart casts work. Branches are tried in order, so a
            // source matching several types takes the first. A source of any other type starts
            // nothing, and only the timeout ends the loading.
            when (val _playSource = playSource) {
                is LCIPLiveSource -> {
                    // LAN playback needs auth name, psk and password to be non-null, and a
                    // non-empty did and local IP. psk is checked here but not passed on.
                    isParamValid({ _playSource.authName != null && _playSource.psk != null && _playSource.authPassword != null && !TextUtils.isEmpty(_playSource.getDid()) && !TextUtils.isEmpty(_playSource.localIP) }) {
                        presenter.playIPRTStream(
                            _playSource.getDid(),
                            _playSource.getCid(),
                            _playSource.isMainStream,
                            _playSource.authName!!,
                            _playSource.authPassword!!,
                            _playSource.localIP,
                            _playSource.localRtspPort,
                            _playSource.localHttpPort,
                            _playSource.isPrivate,
                            _playSource.isTls
                        )
                    }
                }

                is LCDHLiveSource -> {
                    // The same checks as the LAN case apply, minus the local IP; the device's P2P
                    // key pair is passed instead.
                    isParamValid({ _playSource.authName != null && _playSource.psk != null && _playSource.authPassword != null && !TextUtils.isEmpty(_playSource.getDid()) }) {
                        presenter.playDHRTStream(
                            _playSource.getDid(),
                            _playSource.getCid(),
                            _playSource.isMainStream,
                            _playSource.authName!!,
                            _playSource.authPassword!!,
                            _playSource.devP2PAk,
                            _playSource.devP2PSk
                        )
                    }
                }

                is LCLiveSource -> {
                    LCMediaLog.showLog{Log.e("LCLivePlugin----306846",_playSource.toString())}
                    // Here the did is only null-checked, so an empty did passes.
                    isParamValid({ _playSource.authName != null && _playSource.psk != null && _playSource.authPassword != null && _playSource.getDid() != null }) {
                        // The converted encrypt mode is used by both the handle path and the
                        // fresh-stream path.
                        val encryptMode = LCSDKPlayHelper.getEncryptMode(_playSource.getEncryptMode())

                        // A non-zero streamHandler means an existing stream is reused through
                        // playStreamByHandle.
                        if (_playSource.streamHandler != 0L) {
                            var did = _playSource.getDid()
                            var cid = _playSource.getCid()
                            // When a bind did exists and differs from the source's own did, the
                            // URL targets the bind device's did and cid. The presenter still
                            // receives the source's own ids.
                            if (!TextUtils.isEmpty(_playSource.getBindDeviceInfo().bindDid)) {
                                if (_playSource.getBindDeviceInfo().bindDid != _playSource.getDid()) {
                                    did = _playSource.getBindDeviceInfo().bindDid
                                    cid = _playSource.getBindDeviceInfo().bindCid
                                }
                            }
                            // The stream-type argument is 1 for the sub stream and 0 for the main
                            // stream.
                            val url = Utils.buildOptionalP2PUri(
                                did,
                                cid,
                                if (!_playSource.isMainStream()) 1 else 0,
                                encryptMode,
                                _playSource.isSharedLinkMode(),
                                0, _playSource.imageSize, 1
                            )
                            presenter.playStreamByHandle(
                                _playSource.streamHandler,
                                _playSource.playport,
                                url,
                                _playSource.getDid(),
                                _playSource.getCid(),
                                _playSource.getPid(),
                                _playSource.getForceMts()
                            )
                        } else {
                            // The psk hash depends on LCMediaConfig.isEasy4ip: MD5Helper in that
                            // mode, otherwise the helper that also uses did and encrypt mode.
                            val md5Psk = if (!LCMediaConfig.isEasy4ip()) {
                                LCSDKPlayHelper.getMd5Psk(
                                    _playSource.getDid(),
                                    _playSource.psk,
                                    _playSource.getEncryptMode()
                                )
                            } else {
                                MD5Helper.encryptPsk(_playSource.psk)

                            }
                            // The first mode argument becomes 4 for isAnHeng sources and otherwise
                            // repeats encryptMode. md5Psk!! throws if the helper returned null.
                            // isQuic is sent as the string "1" or "0".
                            presenter.playRealTimeStream(
                                _playSource, if (_playSource.isAnHeng) 4 else encryptMode,
                                encryptMode,
                                _playSource.getPid(),
                                _playSource.getDid(),
                                _playSource.getCid(),
                                _playSource.imageSize,
                                _playSource.authName!!,
                                _playSource.authPassword!!,
                                _playSource.isMainStream,
                                md5Psk!!,
                                _playSource.getProtocolMode(),
                                _playSource.getForceMts(),
                                _playSource.isSharedLinkMode(),
                                _playSource.isSkipAuth,
                                _playSource.isTls,
                                _playSource.isThrowP2pAuthErr(),
                                _playSource.streamEntryAddr,
                                _playSource.streamUrlV4,
                                _playSource.salt,
                                if (_playSource.isQuic) "1" else "0"
                            )


                        }
                    }
                }

                is LCOpenLiveSource ->{
                    // Open-platform playback requires a non-empty did, playToken and accessToken,
                    // then passes the whole source.
                    isParamValid({ !TextUtils.isEmpty(_playSource.getDid()) && !TextUtils.isEmpty(_playSource.playToken) && !TextUtils.isEmpty(_playSource.accessToken) }) {
                        presenter.playOPSDStrean(_playSource)
                    }
                }
            }
        }
    }

    /**
     * Returns [playPort, streamHandle] only while playing with a window, and turns off private
     * render data first. Otherwise showExcetion runs and two zeros are returned.
     */
    override fun getStreamHandle(): LongArray {
        if (playState == "PLAYING" && playWindow != null) {

            presenter.setRenderPrivateData(false)

            // A one-element array serves as an out-parameter that the presenter fills with the
            // port.
            val playPort = LongArray(1)

            val streamHandle = presenter.getStreamHandle(playPort)

            return longArrayOf(playPort[0], streamHandle)
        }
        showExcetion {
            throw RuntimeException("window is not playing")
        }
        return LongArray(2)
    }

    override fun setOpenPTZ(isOpenPTZ: Boolean) {
        // The flag reaches the gesture callback only when it is an LCLiveGestureCallback.
        LCMediaLogger.log(Log.INFO, TAG, "setOpenPTZ:$isOpenPTZ  winId:$winId")
        (gestureCallback as? LCLiveGestureCallback)?.isOpenPTZ = isOpenPTZ
    }

    /**
     * PLAYING resumes asynchronously, and LOADING does nothing. Any other state restarts through
     * playDeviceRTStream called with no argument.
     */
    override fun continuePlay(){
        if (playState == "PLAYING") {
            presenter.continuePlayAsync()
            return
        }
        if (playState != "LOADING") {
            playDeviceRTStream()
        }
    }

    /**
     * Builds a one-line summary: hard or soft decode, mixed stream or not, NVR or sub-device
     * output (bindType 1 means NVR), link type, and main "-0" or sub "-1", followed by the elapsed
     * time. For example, a hard-decoded, non-mixed, sub-device, main-stream source with
     * protocolMode 0 and encryptMode 0 yields
     * "IOTH-非混流-子设备出流-<link>RTSP:NO-ENCRYPT-play-0耗时:2500".
     */
    private fun getDebugInfo(): String {
        val buffer = StringBuffer()
        // Sources of other types leave the buffer empty, so an empty string is returned.
        when (playSource) {
            is LCIPLiveSource -> {
                buffer.append("IOT").append(if ((playSource as LCIPLiveSource).isSupportHardDecoding) "H-" else "S-")
                    .append(if ((playSource as LCIPLiveSource).isMixStream) "混流-" else "非混流-")
                    .append(if ((playSource as LCIPLiveSource).bindDeviceInfo.bindType == 1) "NVR出流-" else "子设备出流-")

                    .append(presenter.getPlayLinkType((playSource as LCIPLiveSource).getDid()!!, (playSource as LCIPLiveSource).getPid()))
                    .append(if ((playSource as LCIPLiveSource).isMainStream) "-0" else "-1")
                    .append("耗时:${startPlayTime}")
            }
            is LCDHLiveSource -> {
                buffer.append("IOT").append(if ((playSource as LCDHLiveSource).isSupportHardDecoding) "H-" else "S-")
                    .append(if ((playSource as LCDHLiveSource).isMixStream) "混流-" else "非混流-")
                    .append(if ((playSource as LCDHLiveSource).bindDeviceInfo.bindType == 1) "NVR出流-" else "子设备出流-")
                    .append(presenter.getPlayLinkType((playSource as LCDHLiveSource).getDid()!!, (playSource as LCDHLiveSource).getPid()))
                    .append(if ((playSource as LCDHLiveSource).isMainStream) "-0" else "-1")
                    .append("耗时:${startPlayTime}")
            }
            is LCLiveSource -> {
                buffer.append("IOT").append(if ((playSource as LCLiveSource).isSupportHardDecoding) "H-" else "S-")
                    .append(if ((playSource as LCLiveSource).isMixStream) "混流-" else "非混流-")
                    .append(if ((playSource as LCLiveSource).bindDeviceInfo.bindType == 1) "NVR出流-" else "子设备出流-")
                    .append(presenter.getPlayLinkType((playSource as LCLiveSource).getDid()!!, (playSource as LCLiveSource).getPid()))
                    .append(if ((playSource as LCLiveSource).protocolMode == 1) "HTTPS:" else "RTSP:")
                    .append(if ((playSource as LCLiveSource).encryptMode == 0) "NO-ENCRYPT-play" else "ENCRYPT-play")
                    .append(if ((playSource as LCLiveSource).isMainStream) "-0" else "-1")
                    .append("耗时:${startPlayTime}")
            }
        }
        return buffer.toString()
    }

}
