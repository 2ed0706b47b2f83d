/*
 * Plays a cloud-stored recording into a play window: playCloudRecordStream checks the
 * LCCloudSource, sets a 25-second loading timeout, then asks the presenter to start a
 * handle-based, cloud-disk or regular cloud-record stream. The observer set up in init handles
 * presenter callbacks. On success it clears handle and port, applies bounding-box rendering and
 * logs the start-up time. On failure or finish it stops recording and playback. playSource is
 * shared state: assigning it applies its window config, and speed changes are written back into
 * it. Seek, pause, speed and stream-handle calls are passed on only when playState and playWindow
 * allow them, and resumeAsync replays the stored source when nothing is paused, loading or
 * playing.
 */
package com.lc.media.components.cloud

import android.content.Context
import android.text.TextUtils
import android.view.Surface
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.cloud.listener.CloudPlayListener
import com.lc.media.components.cloud.observer.LCCloudObserver
import com.lc.media.components.cloud.presenter.LCCloudPresenter
import com.lc.media.components.ui.LCGestureCallback
import com.lc.media.components.utils.ex.getCloudExtraInfo
import com.lorreno.common.log.LCLogger
import com.lorreno.lcsdk.Data.AnalysisData

/**
 * desc:云录播放插件
 *
 */
class LCCloudPlugin(context: Context) :
    BasePlayPlugin<LCCloudObserver, CloudPlayListener, LCCloudPresenter>(context), ILCCloudPlugin {
    /**
     * 当前播放的云录信息
     */
    var playSource: LCCloudSource? = null
        set(value) {
            field = value
            // Assigning a source with a windowConfig applies that config to the window at once;
            // assigning null, or a source without a config, leaves the current window config as it
            // is.
            value?.let {
                it.windowConfig?.let { config ->
                    setWindowConfig(config)
                }
            }
        }

    /**
     * Holds the start timestamp from playCloudRecordStream, and after onPlaySuccess holds the
     * elapsed time instead. For example, a start at 1000 and success at 3500 leave 2500.
     */
    private var startPlayTime: Long = 0

    init {
        internalObserver = object : LCCloudObserver() {
            override fun onPlaySuccess(winId: Int) {
                super.onPlaySuccess(winId)
                // Zeroing handle and port means the next playCloudRecordStream on this source
                // skips the handle branch and starts by region and recordPath.
                playSource?.handle = 0
                playSource?.port = 0
                playSource?.let {
                    presenter.setRenderPrivateData(it.isSupportBoundingBox)
                }
                startPlayTime = System.currentTimeMillis() - startPlayTime
                LCLogger.d("LCCloudPlugin", "onPlaySuccess:" + getDebugInfo())
            }

            override fun onPlaySpeedChanged(winId: Int, oSpeed: Float, nSpeed: Float) {
                super.onPlaySpeedChanged(winId, oSpeed, nSpeed)
                // Keeping the source speed current means a replay through resumeAsync passes the
                // new speed to the presenter.
                playSource?.speed = nSpeed
            }

            override fun onPlayFailure(winId: Int, code: Int, info: String?) {
                super.onPlayFailure(winId, code, info)
                presenter.stopRecord()
                presenter.errorPlay()
                // Like success, a failure clears handle and port, so a retry uses the path-based
                // branch.
                playSource?.handle = 0
                playSource?.port = 0
            }

            override fun onCloudPlayFinished(winId: Int) {
                super.onCloudPlayFinished(winId)
                // Reaching the end of the recording stops any running local recording before
                // playback is stopped.
                presenter.stopRecord()
                presenter.stopPlay(true, false)
            }
        }
        addObserver(internalObserver!!)
    }

    override fun createPresenter(): LCCloudPresenter {
        return LCCloudPresenter()
    }

    override fun createPlayListener(): CloudPlayListener {
        return CloudPlayListener(handler)
    }

    override fun createGestureCallback(): LCGestureCallback {
        return LCGestureCallback(
            playWindow?.winId ?: 0,
            presenter,
            playListener
        )
    }

    override fun playCloudRecordStream(cloudSource: LCCloudSource?) {
        // A null argument keeps the source already stored, which is how resumeAsync replays. Only
        // when both are null does it report 100005 and return without touching the presenter.
        if (cloudSource == null && playSource == null) {
            showExcetion { throw NullPointerException("no playSource") }
            playListener.onPlayFailure(
                100005,
                "source is valid"
            )
            return
        }
        cloudSource?.let {
            playSource = it
        }
        isSurfaceValid {
            // A stream that is already playing is stopped before the new one starts in the same
            // window.
            if (playState == "PLAYING") {
                presenter.stopPlay()
            }
            // Copying the property into a local val lets the checks below smart-cast it to
            // non-null, which a mutable var property would not allow.
            val playSource = playSource
            // The source must have a non-empty did and non-null region, recordPath and psk before
            // any presenter call is made.
            isParamValid({
                !TextUtils.isEmpty(playSource?.did)
                        && playSource?.region != null
                        && playSource.recordPath != null
                        && playSource.psk != null
            }, {
                startPlayTime = System.currentTimeMillis()
                presenter.setSEnhanceMode(playSource!!.noiseLevel)
                presenter.setEnableHWDecode(playSource.isSupportHardDecoding)
                // A nonzero handle selects playback by handle and port, and region, recordPath and
                // psk are not sent on this path.
                if (playSource.handle != 0L) {
                    // If the loading callback fires after PLAY_TIMEOUT, it records a timeout
                    // result, stops playback and reports code 100001.
                    playListener.onPlayLoading(PLAY_TIMEOUT) {
                        presenter.setResult(AnalysisData.PullStreamResult.timeout)
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(
                            100001,
                            "timeout"
                        )
                    }
                    presenter.playStreamByHandle(
                        playSource.handle,
                        playSource.port,
                        playSource.did,
                        playSource.cid,
                        playSource.pid
                    )
                } else {
                    playListener.onPlayLoading(PLAY_TIMEOUT) {
                        presenter.setResult(AnalysisData.PullStreamResult.timeout)
                        presenter.stopPlay(false)
                        playListener.onPlayFailure(
                            100001,
                            "timeout"
                        )
                    }
                    // The cloud-disk branch passes the source itself, the bound device did and
                    // encryptMode. The regular branch passes 0 in that encryption slot and adds
                    // the m3u8 storage parameters.
                    if (playSource.isCloudDiskRecord) {
                        presenter.playCloudDiskRecordStream(
                            playSource,
                            playSource.pid,
                            playSource.did,
                            playSource.bindDeviceInfo.bindDid,
                            playSource.cid,
                            playSource.recordId,
                            playSource.cloudRecordType,
                            playSource.region!!,
                            playSource.recordPath!!,
                            playSource.hlsType,
                            playSource.offsetTime,
                            playSource.encryptMode,
                            playSource.timeout,
                            playSource.speed,
                            playSource.psk!!,
                            playSource.getCloudExtraInfo()
                        )
                    } else {
                        presenter.playCloudRecordStream(
                            playSource.pid,
                            playSource.did,
                            playSource.cid,
                            playSource.recordId,
                            playSource.cloudRecordType,
                            playSource.region!!,
                            playSource.recordPath!!,
                            playSource.hlsType,
                            playSource.offsetTime,
                            0,
                            playSource.timeout,
                            playSource.speed,
                            playSource.psk!!,
                            playSource.getCloudExtraInfo(),
                            playSource.m3uPath,
                            playSource.uid,
                            playSource.ak,
                            playSource.fileToken,
                            playSource.expireTime,
                            playSource.streamAddr,
                            playSource.m3uLocalPath
                        )
                    }
                }
            })
        }
    }

    override fun showThumbFrameBegin(view: Surface?, width: Int, height: Int, playRate: Int) {
        presenter.showThumbFrameBegin(view, width, height, playRate)
    }

    override fun showThumbFrameByTime(frameTime: Long): Boolean {
        return presenter.showThumbFrameByTime(frameTime)
    }

    override fun showThumbFrameEnd() {
        presenter.showThumbFrameEnd()
    }

    override fun getStreamHandle(): LongArray {
        // While playing, it turns off bounding-box render data and returns two values: res[0]
        // (prefilled with 1, which the presenter may overwrite) and the handle. Otherwise it
        // returns the single value 2.
        if (playState == "PLAYING" && playWindow != null) {
            presenter.setRenderPrivateData(false)
            val res = longArrayOf(1)
            val streamHandle = presenter.getStreamHandle(res)
            return longArrayOf(res[0], streamHandle)
        }
        showExcetion {
            throw RuntimeException("window is not playing")
        }
        return longArrayOf(2)
    }

    override fun setPlaySpeed(cloudSpeed: Float) {
        // Without a source or a window the requested speed is dropped, and neither the source nor
        // the presenter changes.
        if (playSource != null && playWindow != null) {
            playSource?.let {
                it.speed = cloudSpeed
            }
            presenter.setPlaySpeed(cloudSpeed)
        }
    }

    override fun getPlaySpeed(): Float {
        return if (playSource != null && playWindow != null) {
            presenter.getPlaySpeed()
        } else {
            // With no source or window, normal speed 1 is reported.
            1f
        }
    }

    override fun seekAsync(playTime: Long) {
        if (playState == "PLAYING" && playWindow != null) {
            presenter.seekAsync(playTime)
        } else {
            showExcetion { throw RuntimeException("current not playing") }
        }
    }

    override fun pauseAsync() {
        if (playState == "PLAYING" && playWindow != null) {
            presenter.pauseAsync()
        } else {
            showExcetion { throw RuntimeException("current not playing") }
        }
    }

    override fun resumeAsync() {
        // A paused stream resumes in place, and a loading or playing stream is left alone. Any
        // other state replays from the stored playSource.
        if (playState == "PAUSE" && playWindow != null) {
            presenter.resumeAsync()
        } else if (playState != "LOADING" && playState != "PLAYING") {
            playCloudRecordStream()
        }
    }

    /**
     * Builds a log tag from the decode mode, stream mode 4 and the elapsed time. For example,
     * hardware decoding, mode 4 and 2500 give "IOTH-AH-MTS:HTTPS:ENCRYPT-play耗时:2500". Without a
     * source the string is empty.
     */
    private fun getDebugInfo(): String {
        val sb = StringBuffer()
        playSource?.let {
            sb.run {
                append("IOT")
                append(if (it.isSupportHardDecoding) "H-" else "S-")
                append(if (presenter.getCurStreamMode() == 4) "AH-" else "No-AH-")
                append("MTS:HTTPS:ENCRYPT-play")
                append("耗时:" + startPlayTime)
            }
        }
        return sb.toString()
    }

    companion object {
        /**
         * 25 * 1000 gives 25000 milliseconds, which is passed to every onPlayLoading call as the
         * loading timeout.
         */
        private const val PLAY_TIMEOUT: Long = 25 * 1000 // 播放超时时间,单位毫秒
    }
}
